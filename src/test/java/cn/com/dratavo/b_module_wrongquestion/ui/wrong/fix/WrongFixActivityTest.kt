/*
 * Tests revising a wrong question in WrongFixActivity. The open helper waits for the three reason
 * tags, and pickYears turns the date dialog's year wheel by hand and confirms. The first test
 * picks a reason, types a text and moves the date a year ahead. It checks the revise request's
 * content, tag ids and time, then that the book lists the question as revised. The second test
 * expects a toast with no reason picked and a refused earlier date, with no request sent.
 */
package cn.com.dratavo.b_module_wrongquestion.ui.wrong.fix

import android.content.Intent
import android.widget.TextView
import cn.com.dratavo.a_common.app.widget.FilterView
import cn.com.dratavo.a_common.app.widget.media.InputTextView
import cn.com.dratavo.b_module_wrongquestion.R
import cn.com.dratavo.b_module_wrongquestion.WrongTesting
import cn.com.dratavo.b_module_wrongquestion.find
import cn.com.dratavo.b_module_wrongquestion.start
import cn.com.dratavo.b_module_wrongquestion.viewmodel.VmWrong
import cn.com.dratavo.smarthomeworkforstudent.AppTesting
import com.zhy.view.flowlayout.TagFlowLayout
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.util.Calendar

/** Job 11: a wrong question is revised with a reason, a text and a date; the book shows it as revised afterwards. */
@RunWith(RobolectricTestRunner::class)
class WrongFixActivityTest {

    private fun open(id: String): WrongFixActivity {
        val a = start<WrongFixActivity>(Intent().putExtra("wrongQuestionId", id))
        // Waiting for all three reason tags lets callers click one at once.
        AppTesting.waitUntil { a.find<FilterView>(R.id.filterView).find<TagFlowLayout>(R.id.tagFlowLayout).childCount == 3 }
        return a
    }

    private fun WrongFixActivity.reason(name: String) =
        WrongTesting.clickTag(find<FilterView>(R.id.filterView).find(R.id.tagFlowLayout), name)

    /** opens the date picker, turns the year wheel by [years] and confirms */
    private fun WrongFixActivity.pickYears(years: Int) {
        find<TextView>(R.id.tv_date_value).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        val wheel = dialog.find<android.widget.NumberPicker>(R.id.np_year)
        val old = wheel.value
        // old + years can fall outside the wheel's range, so the listener gets wheel.value as
        // NumberPicker stored it, not the raw sum.
        wheel.value = old + years
        // The listener is called by hand because setting value does not call it.
        shadowOf(wheel).onValueChangeListener.onValueChange(wheel, old, wheel.value)
        dialog.find<TextView>(R.id.dialog_submit).performClick()
    }

    @Test
    fun revisionIsStoredAndShownAsRevised() {
        WrongTesting.signIn(WrongTesting.maths)
        val id = "wq_hw-1_q-1-4_stu-1"
        val a = open(id)
        a.reason("Misread the question")
        a.find<InputTextView>(R.id.inputTextView).setText("Divide both sides by 3: x = 4")
        a.pickYears(1)
        // The expected year comes from the device calendar, so the check follows the current year.
        val next = Calendar.getInstance().get(Calendar.YEAR) + 1
        assertTrue(a.find<TextView>(R.id.tv_date_value).text.startsWith("$next-"))
        a.find<TextView>(R.id.tv_submit).performClick()
        AppTesting.waitUntil { a.isFinishing }

        val sent = AppTesting.server.submissions("revise").last { it.get("wrongQuestionId").asString == id }
        assertEquals("Divide both sides by 3: x = 4", sent.get("reviseContent").asString)
        // tagIds is compared as JSON text: an array holding only the chosen reason's id.
        assertEquals("[\"rs-read\"]", sent.get("tagIds").toString())
        assertTrue(sent.get("reviseTime").asString.startsWith("$next-"))

        val vm = VmWrong()
        vm.wrongList(1)
        AppTesting.waitUntil { vm.wrongListResultLiveData.value != null }
        // The book's list must now report reviseStatus 1 for this question.
        assertEquals("1", vm.wrongListResultLiveData.value!!.result!!.page.data.first { it.wrongQuestionId == id }.reviseStatus)
    }

    @Test
    fun refusesNoReasonAndAPastDate() {
        WrongTesting.signIn(WrongTesting.english)
        val a = open("wq_hw-2_q-2-1_stu-1")
        // The date field starts with today's date, and it is kept to show that a refused change
        // leaves it as it was.
        val today = a.find<TextView>(R.id.tv_date_value).text.toString()
        // Submitting with no reason picked is refused with this toast.
        a.find<TextView>(R.id.tv_submit).performClick()
        assertEquals("请选择错因分类", WrongTesting.toast())

        // Moving back a year makes the date earlier than now, so the change is refused and the
        // field keeps today's value.
        a.pickYears(-1)
        assertEquals("订正日期不能早于当前时间", WrongTesting.toast())
        assertEquals(today, a.find<TextView>(R.id.tv_date_value).text.toString())
        assertFalse(a.isFinishing)
        // The refusals sent no revise request for this question.
        assertTrue(AppTesting.server.submissions("revise").none { it.get("wrongQuestionId").asString == "wq_hw-2_q-2-1_stu-1" })
    }
}
