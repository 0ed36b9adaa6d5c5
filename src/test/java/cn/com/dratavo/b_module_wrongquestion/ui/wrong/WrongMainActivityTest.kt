/*
 * Walks the wrong-question book through a subject change and a filter change. With Maths chosen it
 * waits for the total and checks the homework names. It then opens FilterMoreActivity from the
 * started intent, picks the Careless reason and confirms, expecting one question left. Last it
 * picks English from the subject popup and expects only English homework, an updated lesson label
 * and an empty cached reason filter.
 */
package cn.com.dratavo.b_module_wrongquestion.ui.wrong

import android.content.Intent
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.com.dratavo.a_common.app.util.CacheUtil
import cn.com.dratavo.a_common.app.widget.FilterView
import cn.com.dratavo.b_module_wrongquestion.R
import cn.com.dratavo.b_module_wrongquestion.WrongTesting
import cn.com.dratavo.b_module_wrongquestion.find
import cn.com.dratavo.b_module_wrongquestion.start
import cn.com.dratavo.b_module_wrongquestion.adapter.WrongListAdapter
import cn.com.dratavo.b_module_wrongquestion.ui.wrong.filter.FilterMoreActivity
import cn.com.dratavo.smarthomeworkforstudent.AppTesting
import com.zhy.view.flowlayout.TagFlowLayout
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Job 11: the wrong-question book lists the chosen subject's wrong questions and narrows them by the filters. */
@RunWith(RobolectricTestRunner::class)
class WrongMainActivityTest {

    /**
     * Both helpers read the screen on each call, so they can be polled inside waitUntil.
     */
    private fun WrongMainActivity.shown() = (find<RecyclerView>(R.id.recyclerView).adapter as WrongListAdapter).data
    private fun WrongMainActivity.count() = find<TextView>(R.id.tv_number_wrong).text.toString()

    @Test
    fun listsBySubjectAndFiltersByReason() {
        WrongTesting.signIn(WrongTesting.maths)
        val activity = start<WrongMainActivity>()
        // The expected total text carries the count of 3 Maths wrong questions.
        AppTesting.waitUntil { activity.count() == "共3道错题" }
        assertTrue(activity.find<TextView>(R.id.tv_lesson).text.endsWith("Maths"))
        assertEquals(setOf("Fractions practice"), activity.shown().map { it.homeworkName }.toSet())

        // more filters: wrong reason "Careless"
        activity.find<TextView>(R.id.tv_wrong_main_filter_more).performClick()
        val intent: Intent = shadowOf(activity).nextStartedActivity
        val filter = start<FilterMoreActivity>(intent)
        val cause = filter.find<FilterView>(R.id.filterView4WrongCause)
        // Four tags are expected, and clicking before they exist would throw, because first finds
        // no match.
        AppTesting.waitUntil { cause.find<TagFlowLayout>(R.id.tagFlowLayout).childCount == 4 }
        WrongTesting.clickTag(cause.find(R.id.tagFlowLayout), "Careless")
        filter.find<TextView>(R.id.tv_confirm).performClick()
        // The test passes no result back, so the main list must pick up the filter on its own
        // after confirm.
        AppTesting.waitUntil { activity.shown().size == 1 }
        assertEquals("wq_hw-1_q-1-1_stu-1", activity.shown()[0].wrongQuestionId)

        // another subject from the subject menu: its own wrong questions, the filters reset
        activity.find<TextView>(R.id.tv_lesson).performClick()
        // The popup is read straight from the activity, and rows() lays out its content so the
        // rows exist.
        val menu = activity.subjectPopupWindow!!.contentView.find<RecyclerView>(R.id.recyclerView)
        AppTesting.waitUntil { WrongTesting.rows(menu).size >= 2 }
        // endsWith is used as for the lesson label, because the row text may hold more than the
        // subject name.
        WrongTesting.rows(menu).first { r -> WrongTesting.texts(r).any { it.endsWith("English") } }.performClick()
        AppTesting.waitUntil { activity.shown().none { it.homeworkName == "Fractions practice" } }
        assertTrue(activity.shown().all { it.homeworkName == "Past tense worksheet" })
        assertTrue(activity.find<TextView>(R.id.tv_lesson).text.endsWith("English"))
        // Changing subject must also clear the reasons chosen in the cached filter.
        assertEquals(emptyList<String>(), CacheUtil.studyFilterBean.reasonIds)
    }
}
