/*
 * Tests the home tab's homework list against the test server: the overview line, a reload after a
 * hand-in, filtering by lesson, loading the next page at the end of the list, and choosing a term.
 * setUp signs in and caches a lesson, and then each test opens the main screen through openHome,
 * which also sets the activity field used to read started intents. Changes to the server's shared
 * store are made under synchronized(store) and undone in finally, because the store outlives a
 * test and the other tests count the seeded homework.
 */
package cn.com.dratavo.b_module_home.ui.main

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.com.dratavo.a_common.app.event.LiveBus
import cn.com.dratavo.a_common.app.util.CacheUtil
import cn.com.dratavo.a_common.app.widget.popup.TeachYearDialog
import cn.com.dratavo.a_common.data.model.bean.base.SchoolYearBean
import cn.com.dratavo.a_common.data.model.bean.base.LessonBean
import cn.com.dratavo.a_common.data.model.bean.homeworkdetail.HomeworkDetailReqBean
import cn.com.dratavo.b_module_home.R
import cn.com.dratavo.b_module_home.ui.HomeTesting
import cn.com.dratavo.b_module_home.ui.HomeTesting.tap
import cn.com.dratavo.b_module_home.ui.detail.HomeworkDetailActivity
import cn.com.dratavo.b_module_main.ui.activity.MainActivity
import cn.com.dratavo.b_module_main.ui.activity.MainScreen
import cn.com.dratavo.smarthomeworkforstudent.AppTesting
import com.chad.library.adapter.base.BaseQuickAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import schoolserver.Homework
import schoolserver.jo
import java.time.Duration

/** Job 6: the home tab lists the signed-in student's homework with its overview, by lesson, page by page. */
@RunWith(RobolectricTestRunner::class)
class HomeworkMainFragmentTest {

    /**
     * Runs after each test, so screens opened through MainScreen do not carry into the next test.
     */
    @After
    fun closeMain() = MainScreen.closeAll()

    /**
     * This field is set by openHome, and tests read started intents from it, so openHome must run
     * first.
     */
    private lateinit var activity: MainActivity

    /**
     * Sign-in and the cached lesson must be in place before MainScreen.open creates the home
     * fragment.
     */
    @Before
    fun setUp() {
        AppTesting.signIn()
        CacheUtil.saveLesson(LessonBean())
    }

    /**
     * single() fails if there is no HomeworkMainFragment or more than one.
     */
    private fun openHome(): HomeworkMainFragment {
        activity = MainScreen.open()
        return activity.supportFragmentManager.fragments.filterIsInstance<HomeworkMainFragment>().single()
    }

    /**
     * Names are returned in adapter order, and the assertions compare them as lists, so order
     * matters.
     */
    private fun HomeworkMainFragment.names() = homeworkAdapter.data.map { it.name }

    /** picks a lesson in the lesson popup */
    private fun HomeworkMainFragment.chooseLesson(name: String) {
        // This click opens lessonPopupWindow, whose list loads on its own; that is why the wait on
        // the named lesson comes before the tap.
        requireView().findViewById<View>(R.id.tv_class_name)!!.performClick()
        val adapter = lessonPopupWindow!!.contentView.findViewById<RecyclerView>(R.id.recyclerView)!!.adapter as BaseQuickAdapter<LessonBean, *>
        AppTesting.waitUntil { adapter.data.any { it.lessonName == name } }
        // indexOfFirst would give -1 for a missing name, but the wait above has already ensured
        // the name is present.
        adapter.tap(adapter.data.indexOfFirst { it.lessonName == name })
    }

    @Test
    fun listsHomeworkByLessonWithOverviewAndOpensDetail() {
        val home = openHome()
        // The seed holds three homework items for this student, in the order asserted next.
        AppTesting.waitUntil { home.names().size == 3 }
        assertEquals(listOf("Equations quiz", "Past tense worksheet", "Fractions practice"), home.names())
        val overview = home.requireView().findViewById<TextView>(R.id.tv_overview)!!
        // The expected text counts 3 homework with 2 handed in, and it uses full-width spaces, so
        // it must match character for character.
        AppTesting.waitUntil { overview.text.toString() == "作业3份　已提交2份　平均得分率52%" }

        // strokes on a bound paper hand a homework in: the dot preview's refresh loads the list again
        val store = AppTesting.server.store
        // The returned element is the one finally removes from the submissions array, leaving the
        // seed unchanged.
        val handedIn = synchronized(store) { Homework.submission(store, "hw-3", "stu-1", true)!! }
        // try/finally restores the store even when the wait times out, because the other tests
        // expect 2 of 3 handed in.
        try {
            LiveBus.get().postEvent("homework_list_refresh", true)
            // the overview and the list are two requests: wait for both
            AppTesting.waitUntil { overview.text.startsWith("作业3份　已提交3份") && home.homeworkAdapter.data.first { it.id == "hw-3" }.submitStatus == "1" }
        } finally {
            // Removing this exact element leaves the seeded submissions untouched.
            synchronized(store) { store.db.getAsJsonArray("submissions").remove(handedIn) }
        }

        // Junior Maths keeps its two items in order, and Past tense worksheet drops out.
        home.chooseLesson("Junior Maths")
        AppTesting.waitUntil { home.names() == listOf("Equations quiz", "Fractions practice") }
        assertEquals("Junior Maths", home.requireView().findViewById<TextView>(R.id.tv_class_name)!!.text.toString())

        // Row 1 of the filtered list is Fractions practice, whose id hw-1 is checked below.
        home.homeworkAdapter.tap(1)
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(HomeworkDetailActivity::class.java.name, started.component?.className)
        // The detail screen receives its homework as the serializable extra "reqHomeworkBean".
        assertEquals("hw-1", (started.getSerializableExtra("reqHomeworkBean") as HomeworkDetailReqBean).homeworkId)
    }

    @Test
    fun scrollingToTheEndLoadsTheNextPage() {
        val store = AppTesting.server.store
        // Adds 25 extra items on cls-a1 with an old publish time, which together with the 3 seeded
        // makes 28.
        synchronized(store) { repeat(25) { store.add("homework", jo("id" to "hw-p$it", "name" to "Drill $it", "classIds" to listOf("cls-a1"), "publishTime" to "2020-01-01 00:00:00")) } }
        try {
            val home = openHome()
            // The first page stops at 20, so more than 20 items are needed for a second page.
            AppTesting.waitUntil { home.names().size == 20 }
            val list = home.requireView().findViewById<RecyclerView>(R.id.recyclerView)!!
            // Scrolling to the last loaded row is what asks for the next page, and idling 20 ms
            // per poll lets the list react.
            list.scrollToPosition(home.homeworkAdapter.itemCount - 1)
            // 20 + 8 = 28: the second page holds the rest.
            AppTesting.waitUntil { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); home.names().size == 28 }
            // Checks one seeded item and one added item without fixing where they fall.
            assertTrue(home.names().containsAll(listOf("Fractions practice", "Drill 24")))
        } finally {
            // Removes every hw-p item even if an assertion failed, so other tests still see three
            // homework.
            synchronized(store) { store.db.getAsJsonArray("homework").removeAll { it.asJsonObject.get("id").asString.startsWith("hw-p") } }
        }
    }

    @Test
    fun choosingATermRefreshesTheListAndALessonWithoutHomeworkShowsTheEmptyState() {
        val home = openHome()
        AppTesting.waitUntil { home.names().size == 3 }
        // The term dialog is shown directly on the activity, with no button involved.
        val dialog = TeachYearDialog(activity).apply { show() }
        val years = dialog.findViewById<RecyclerView>(R.id.recyclerView)!!.adapter as BaseQuickAdapter<*, *>
        AppTesting.waitUntil { years.data.isNotEmpty() }
        // Picking the first year fills recyclerView2 with its terms, and Spring term is then
        // chosen by name.
        years.tap(0)
        val terms = dialog.findViewById<RecyclerView>(R.id.recyclerView2)!!.adapter as BaseQuickAdapter<SchoolYearBean.TermBean, *>
        terms.tap(terms.data.indexOfFirst { it.termName == "Spring term" })
        // In the seed, Spring term holds only Equations quiz.
        AppTesting.waitUntil { home.names() == listOf("Equations quiz") }

        home.chooseLesson("Junior English")
        // Junior English has no homework in Spring term, so the list shows the "暂无数据" tip and its
        // adapter is empty.
        AppTesting.waitUntil { HomeTesting.shownTips(home.requireView()) == "暂无数据" }
        assertEquals(0, home.homeworkAdapter.data.size)
    }
}
