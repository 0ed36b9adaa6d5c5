/*
 * Drives the student app from the home tab's test list into a test report, then into one subject's
 * marked paper, and then into a single question's detail, checking what each screen shows from the
 * test server's data. Each screen is built by hand from the intent the previous screen fired,
 * which is read through Robolectric's shadows. The steps must therefore run in this order, because
 * a screen's intent exists only after the tap on the screen before it. Sign-in and the cached
 * lesson come first, and the @After hook calls MainScreen.closeAll once the test ends.
 */
package cn.com.dratavo.b_module_home.ui.detail

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.com.dratavo.a_common.app.event.LiveBus
import cn.com.dratavo.a_common.app.util.CacheUtil
import cn.com.dratavo.a_common.app.widget.TitleBar
import cn.com.dratavo.a_common.data.model.bean.base.LessonBean
import cn.com.dratavo.b_module_home.R
import cn.com.dratavo.b_module_home.ui.HomeTesting
import cn.com.dratavo.b_module_home.ui.HomeTesting.tap
import cn.com.dratavo.b_module_home.ui.HomeworkSingleDetailActivity
import cn.com.dratavo.b_module_home.ui.main.HomeworkMainFragment
import cn.com.dratavo.b_module_home.ui.widget.DotScrollView
import cn.com.dratavo.b_module_main.ui.activity.MainScreen
import cn.com.dratavo.smarthomeworkforstudent.AppTesting
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration

/** Job 8: the test list of the home tab opens a test's report with the scores and levels the school published, and a subject's marked paper with its wall and question details. */
@RunWith(RobolectricTestRunner::class)
class TestDetailActivityTest {

    /**
     * Every screen in this class is opened through MainScreen, so this one call is the whole
     * cleanup.
     */
    @After
    fun closeMain() = MainScreen.closeAll()

    @Test
    fun testListOpensTheReportWithPublishedScores() {
        AppTesting.signIn()
        // The lesson is cached before MainScreen.open, because the home fragment is created during
        // open and reads the cache from then on.
        CacheUtil.saveLesson(LessonBean())
        val main = MainScreen.open()
        // single() fails if the main screen hosts no HomeworkMainFragment or more than one.
        val home = main.supportFragmentManager.fragments.filterIsInstance<HomeworkMainFragment>().single()
        // The test list loads from the server after this click, so the next line waits for it
        // instead of asserting at once.
        home.requireView().findViewById<View>(R.id.tv_tab_test)!!.performClick()
        AppTesting.waitUntil { home.testAdapter.data.isNotEmpty() }
        // single() also checks that the seed holds exactly one test for this student.
        assertEquals("Midterm exam", home.testAdapter.data.single().quizName)

        // The tap does not show a screen under Robolectric; it records an intent on main's shadow,
        // and nextStartedActivity takes that intent off the queue.
        home.testAdapter.tap(0)
        val intent = shadowOf(main).nextStartedActivity
        // The report is built from that exact intent, so the test it shows comes from the tapped
        // row.
        val report = MainScreen.start(TestDetailActivity::class.java, intent)
        // Two subjects are expected: maths with a score and English without one.
        AppTesting.waitUntil { report.testItemList.size == 2 }
        val list = report.findViewById<RecyclerView>(R.id.recyclerView)!!
        // Rows are laid out on the main looper, so each poll idles it for 20 ms. Three children
        // means the first child plus the two subject rows.
        AppTesting.waitUntil { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); list.childCount >= 3 }
        // Row i is child i + 1, because the first child is not a subject row; for example, row(1,
        // …) reads child 2, the English row.
        fun row(i: Int, id: Int) = list.getChildAt(i + 1).findViewById<TextView>(id)!!.text.toString()
        assertEquals(listOf("Junior Maths", "86", "B"), listOf(row(0, R.id.tv_lesson), row(0, R.id.tv_score), row(0, R.id.tv_level)))
        // English has no published score or level, so both texts are empty strings.
        assertEquals(listOf("Junior English", "", ""), listOf(row(1, R.id.tv_lesson), row(1, R.id.tv_score), row(1, R.id.tv_level)))
        assertEquals(View.VISIBLE, report.findViewById<TextView>(R.id.label_score)!!.visibility)

        // 查看报告 on maths opens his marked paper of the test, without the homework's report tabs, wall and report button
        HomeTesting.hostDownloadService()
        // Child 1 is row 0, the maths row. The download service is hosted just before this line,
        // ahead of the paper's start.
        list.getChildAt(1).findViewById<View>(R.id.tv_action)!!.performClick()
        val paper = MainScreen.start(HomeworkDetailActivity::class.java, shadowOf(report).nextStartedActivity)
        // Pages fill this map as they load, so key "1" can be missing at first; the wait below
        // uses ?. for that reason.
        val pages = paper.findViewById<DotScrollView>(R.id.dotScrollView)!!.dotPageViewHashMap
        // The wait has two stages: first the page's submitted path appears, then the file at that
        // path must exist and be non-empty.
        AppTesting.waitUntil { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); pages["1"]?.pageBean?.submitFilePathList?.isNotEmpty() == true }
        val strokeFile = File(pages["1"]!!.pageBean.submitFilePathList.single())
        AppTesting.waitUntil { strokeFile.exists() && strokeFile.length() > 0 }
        // The file is compared as exact text, so any change to how strokes are written fails here.
        assertEquals("{220,120,0}_{240,130,1}_{260,140,2}_{150,420,0}_{400,460,1}_{650,500,2}", strokeFile.readText())
        // The title joins the test name and the subject with a hyphen.
        assertEquals("Midterm exam-Junior Maths", paper.findViewById<TitleBar>(R.id.include_top)!!.title)
        // Mapping the three ids keeps a single assertion whose list positions follow the id order.
        assertEquals(listOf(View.GONE, View.GONE, View.GONE), listOf(R.id.ll_tab, R.id.ll_content_wall, R.id.tv_switch).map { paper.findViewById<View>(it)!!.visibility })

        // the paper's wall is empty and no toast says it is missing; 本题详情 on question 2 loads his answer and the 举一反三 button
        val wall = paper.supportFragmentManager.fragments.filterIsInstance<HomeworkDetailWallFragment>().single()
        // The LiveData holds null until the wall request answers, so non-null marks the answer,
        // whether it succeeded or not.
        AppTesting.waitUntil { wall.mViewModel.homeWorkWallData.value != null }
        assertTrue(wall.mViewModel.homeWorkWallData.value!!.isSuccess())
        // Because the wall has already answered, any toast from that request would already be
        // recorded here.
        assertNotEquals("作业不存在", AppTesting.lastToast())
        // Posts the second question (index 1) on this bus key; the BottomSeqDialog looked up next
        // must come from this event.
        LiveBus.get().postEvent("homework_detail_click_seq", paper.homeworkDetailBean!!.getQuestionList()!![1])
        // Idling the main looper lets the dialog fragment be added before findFragmentByTag runs.
        shadowOf(Looper.getMainLooper()).idle()
        paper.supportFragmentManager.findFragmentByTag("BottomSeqDialog")!!.requireView().findViewById<View>(R.id.tv_detail)!!.performClick()
        // The same pattern as before: the paper's started intent builds the single-question
        // screen.
        val single = MainScreen.start(HomeworkSingleDetailActivity::class.java, shadowOf(paper).nextStartedActivity)
        // ll_train becoming visible is the sign that the detail has loaded, so the LiveData is
        // read only after it.
        AppTesting.waitUntil { single.findViewById<View>(R.id.ll_train)!!.visibility == View.VISIBLE }
        // single() expects exactly one answer area for this question.
        val answer = single.mViewModel.singleQuestionDetailLiveData.value!!.result!!.questionDetail.getQuestionAreaList().single()
        assertEquals("q-qp1-2", answer.pageAreaId)
        // startsWith allows extra text after the path, and the URL itself serves as the failure
        // message.
        assertTrue(answer.submitAnswerFileUrl, answer.submitAnswerFileUrl.startsWith("img/stu-1/3.1.1.1.png"))
    }
}
