package cn.com.dratavo.b_module_home.ui.detail

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.com.dratavo.a_common.app.util.CacheUtil
import cn.com.dratavo.a_common.data.model.bean.base.LessonBean
import cn.com.dratavo.b_module_home.R
import cn.com.dratavo.b_module_home.ui.HomeTesting.tap
import cn.com.dratavo.b_module_home.ui.main.HomeworkMainFragment
import cn.com.dratavo.b_module_main.ui.activity.MainScreen
import cn.com.dratavo.smarthomeworkforstudent.AppTesting
import org.junit.Assert.assertEquals
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Job 8: the test list of the home tab opens a test's report with the scores and levels the school published. */
@RunWith(RobolectricTestRunner::class)
class TestDetailActivityTest {

    @After
    fun closeMain() = MainScreen.closeAll()

    @Test
    fun testListOpensTheReportWithPublishedScores() {
        AppTesting.signIn()
        CacheUtil.saveLesson(LessonBean())
        val main = MainScreen.open()
        val home = main.supportFragmentManager.fragments.filterIsInstance<HomeworkMainFragment>().single()
        home.requireView().findViewById<View>(R.id.tv_tab_test)!!.performClick()
        AppTesting.waitUntil { home.testAdapter.data.isNotEmpty() }
        assertEquals("Midterm exam", home.testAdapter.data.single().quizName)

        home.testAdapter.tap(0)
        val intent = shadowOf(main).nextStartedActivity
        val report = MainScreen.start(TestDetailActivity::class.java, intent)
        AppTesting.waitUntil { report.testItemList.size == 2 }
        val list = report.findViewById<RecyclerView>(R.id.recyclerView)!!
        AppTesting.waitUntil { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); list.childCount >= 3 }
        fun row(i: Int, id: Int) = list.getChildAt(i + 1).findViewById<TextView>(id)!!.text.toString()
        assertEquals(listOf("Junior Maths", "86", "B"), listOf(row(0, R.id.tv_lesson), row(0, R.id.tv_score), row(0, R.id.tv_level)))
        assertEquals(listOf("Junior English", "", ""), listOf(row(1, R.id.tv_lesson), row(1, R.id.tv_score), row(1, R.id.tv_level)))
        assertEquals(View.VISIBLE, report.findViewById<TextView>(R.id.label_score)!!.visibility)
    }
}
