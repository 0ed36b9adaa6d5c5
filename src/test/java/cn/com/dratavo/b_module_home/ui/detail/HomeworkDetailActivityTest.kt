/*
 * Covers HomeworkDetailActivity: its pages with the student's pen strokes, the paper/report
 * switch, moving to the next homework, the review wall and a homework that is refused. setUp signs
 * in and binds FileDownloader's service, since the stroke files are downloaded before the pages
 * show them. Several waits also run the main looper for 50 ms on each poll, so that delayed
 * main-thread work gets its turn.
 */
package cn.com.dratavo.b_module_home.ui.detail

import android.os.Looper
import android.view.View
import android.widget.TextView
import cn.com.dratavo.a_common.app.widget.TitleBar
import cn.com.dratavo.b_module_home.R
import cn.com.dratavo.b_module_home.ui.HomeTesting
import cn.com.dratavo.b_module_home.ui.widget.DotFooterView
import cn.com.dratavo.b_module_home.ui.widget.DotScrollView
import cn.com.dratavo.b_module_main.ui.activity.MainScreen
import cn.com.dratavo.smarthomeworkforstudent.AppTesting
import org.junit.Assert.assertEquals
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File
import java.time.Duration
import org.robolectric.Shadows.shadowOf

/** Job 7: a homework's detail shows its pages with the student's strokes, switches paper/report and moves to the next homework. */
@RunWith(RobolectricTestRunner::class)
class HomeworkDetailActivityTest {

    @Before
    fun setUp() {
        AppTesting.signIn()
        HomeTesting.hostDownloadService()
    }

    @After
    fun close() = MainScreen.closeAll()

    @Test
    fun pagesStrokesSwitchAndNext() {
        synchronized(AppTesting.server.store) {
            AppTesting.server.store.addStroke("stu-1", "1.1.1.2", listOf(intArrayOf(150, 120, 0), intArrayOf(160, 125, 1), intArrayOf(170, 130, 2)))
        }
        val activity = HomeTesting.openDetail("hw-2", "Past tense worksheet")
        // Page views keyed by page number as a string; hw-2 has two of them.
        val pages = activity.findViewById<DotScrollView>(R.id.dotScrollView)!!.dotPageViewHashMap
        AppTesting.waitUntil { pages.size == 2 }
        // Page 1's submit file list fills only after main-looper work runs, hence the idle on each
        // poll.
        AppTesting.waitUntil { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); pages["1"]!!.pageBean.submitFilePathList.isNotEmpty() }
        val strokeFile = pages["1"]!!.pageBean.submitFilePathList.single()
        // The file is written asynchronously, so the test waits for it to exist and hold data
        // before reading it.
        AppTesting.waitUntil { File(strokeFile).let { it.exists() && it.length() > 0 } }
        assertEquals("{150,120,0}_{160,125,1}_{170,130,2}", File(strokeFile).readText())

        val switch = activity.findViewById<TextView>(R.id.tv_switch)!!
        // Allows up to 20 seconds for the switch to appear; clicking it then swaps between the two
        // labels.
        AppTesting.waitUntil(20_000) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); switch.visibility == View.VISIBLE }
        assertEquals("查看报告", switch.text.toString())
        switch.performClick()
        assertEquals("查看卷面", switch.text.toString())

        val next = activity.findViewById<DotFooterView>(R.id.foot_view)!!.getNextTv()
        // Next works only once hw-2's data is in and the listener is set; clicking it loads hw-1
        // under its own title.
        AppTesting.waitUntil { activity.homeworkDetailBean?.base?.id == "hw-2" && next.hasOnClickListeners() }
        next.performClick()
        AppTesting.waitUntil { activity.homeworkDetailBean?.base?.id == "hw-1" }
        assertEquals("Fractions practice", activity.findViewById<TitleBar>(R.id.include_top)!!.title)
    }

    @Test
    fun reviewedHomeworkShowsItsWallAndAnotherSchoolsHomeworkIsRefused() {
        val activity = HomeTesting.openDetail("hw-1", "Fractions practice", "les-math")
        val wall = activity.supportFragmentManager.fragments.filterIsInstance<HomeworkDetailWallFragment>().single()
        AppTesting.waitUntil { wall.mViewModel.homeWorkWallData.value != null }
        val shown = wall.mViewModel.homeWorkWallData.value!!.result!!
        // hw-1's wall shows one good answer, one typical mistake and a single wall question
        // numbered 4.
        assertEquals(listOf("1", "1", "4"), listOf(shown.goodAnswerNumber, shown.typicalMistakeNumber, shown.homeworkWallQuestionList!!.single().seqNumName))

        // hw-b1 belongs to another school. Once its detail reply arrives, the page-state view
        // shows the deleted-homework tip.
        val other = HomeTesting.openDetail("hw-b1", "Number line")
        AppTesting.waitUntil { other.mViewModel.homeworkDetailInfoLiveData.value != null }
        assertEquals("作业已被删除", HomeTesting.shownTips(other.window.decorView))
    }
}
