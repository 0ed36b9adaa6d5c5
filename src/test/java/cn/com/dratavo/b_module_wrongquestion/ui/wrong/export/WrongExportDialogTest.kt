/*
 * Tests exporting wrong questions and the star book. The export test opens the export dialog from
 * the book and checks the default range of 1 to 3. It turns the picker wheels to a reversed range
 * and checks that it is refused. It then fixes the range to 1 to 2, confirms, and expects an
 * export request for 2 questions and a record saying 2 questions exported. The star test stars one
 * question at top rating and finds it in WrongStarActivity. It then filters by a rating no
 * question has and expects the export to be refused.
 */
package cn.com.dratavo.b_module_wrongquestion.ui.wrong.export

import android.os.Looper
import android.view.MotionEvent
import android.widget.NumberPicker
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import cn.com.dratavo.a_common.app.widget.StarRatingBar
import cn.com.dratavo.b_module_wrongquestion.R
import cn.com.dratavo.b_module_wrongquestion.WrongTesting
import cn.com.dratavo.b_module_wrongquestion.find
import cn.com.dratavo.b_module_wrongquestion.start
import cn.com.dratavo.b_module_wrongquestion.adapter.WrongExportRecordAdapter
import cn.com.dratavo.b_module_wrongquestion.adapter.WrongListAdapter
import cn.com.dratavo.b_module_wrongquestion.ui.wrong.WrongMainActivity
import cn.com.dratavo.b_module_wrongquestion.ui.wrong.WrongStarActivity
import cn.com.dratavo.smarthomeworkforstudent.AppTesting
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/** Job 11: exporting wrong questions (count picker, record); the star book. */
@RunWith(RobolectricTestRunner::class)
class WrongExportDialogTest {

    /**
     * Setting NumberPicker.value does not call its OnValueChangeListener, so the listener is
     * called by hand with the old and new values, as a real turn would.
     */
    private fun turn(wheel: NumberPicker, to: Int) {
        val old = wheel.value
        wheel.value = to
        shadowOf(wheel).onValueChangeListener.onValueChange(wheel, old, to)
    }

    @Test
    fun exportsThePickedRangeAndRecordsIt() {
        WrongTesting.signIn(WrongTesting.maths)
        val main = start<WrongMainActivity>()
        AppTesting.waitUntil { main.find<TextView>(R.id.tv_number_wrong).text.toString() == "共3道错题" }
        main.find<TextView>(R.id.tv_wrong_export).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        val range = dialog.find<ExportNumView>(R.id.exportNumView)
        // With three wrong questions the range starts as 1 to 3.
        assertEquals(1 to 3, range.currentMin to range.currentMax)

        // Clicking the range view opens a second dialog, the picker, which becomes the latest
        // dialog.
        range.performClick()
        val picker = ShadowDialog.getLatestDialog()
        turn(picker.find(R.id.minPicker), 3)
        // A min of 3 over a max of 2 is a reversed range, and the tip shows as soon as the
        // listener sees it.
        turn(picker.find(R.id.maxPicker), 2)
        assertEquals("选择数据有误", picker.find<TextView>(R.id.tv_tips).text.toString())
        picker.find<TextView>(R.id.dialog_submit).performClick()
        assertEquals("选择数据有误", WrongTesting.toast())   // a reversed range is refused
        // The refused picker stays open so the range can be corrected.
        assertTrue(picker.isShowing)
        // Setting min back to 1 gives 1 to 2, a valid range.
        turn(picker.find(R.id.minPicker), 1)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        picker.find<TextView>(R.id.dialog_submit).performClick()
        // Submit writes the picked range back into the ExportNumView.
        assertEquals(1 to 2, range.currentMin to range.currentMax)

        dialog.find<TextView>(R.id.tv_confirm).performClick()
        AppTesting.waitUntil { !dialog.isShowing }
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(WrongExportRecordActivity::class.java.name, intent.component?.className)
        // processNum is the size of the range: 2 - 1 + 1 = 2 questions.
        assertEquals(2, AppTesting.server.submissions("export").last().get("processNum").asInt)

        val record = start<WrongExportRecordActivity>(intent)
        val adapter = record.find<RecyclerView>(R.id.rv_record).adapter as WrongExportRecordAdapter
        AppTesting.waitUntil { adapter.data.isNotEmpty() }
        // The first record counts the same 2 questions.
        assertEquals("2", adapter.data[0].expTotalNum)
        assertTrue(adapter.data[0].isExportSuccess)
    }

    @Test
    fun starredQuestionJoinsTheStarBookAndAnEmptyStarListExportsNothing() {
        WrongTesting.signIn(WrongTesting.maths)
        val main = start<WrongMainActivity>()
        val list = main.find<RecyclerView>(R.id.recyclerView)
        AppTesting.waitUntil { (list.adapter as WrongListAdapter).data.size == 3 }
        val id = "wq_hw-1_q-1-3_stu-1"
        // This list has no header row, so the adapter index is the row index.
        val row = WrongTesting.rows(list)[(list.adapter as WrongListAdapter).data.indexOfFirst { it.wrongQuestionId == id }]
        // An ACTION_UP at x = 10000 lands past the last star, giving the highest rating, which the
        // request carries as starType 5.
        row.find<StarRatingBar>(R.id.filterRationBar).onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10_000f, 1f, 0))
        AppTesting.waitUntil { AppTesting.server.submissions("star").any { it.get("wrongQuestionId").asString == id } }
        assertEquals("5", AppTesting.server.submissions("star").last().get("starType").asString)

        val star = start<WrongStarActivity>()
        val starred = (star.find<RecyclerView>(R.id.recyclerView).adapter as WrongListAdapter).data
        AppTesting.waitUntil { starred.any { it.wrongQuestionId == id } }
        // Every question in the star book carries a starType.
        assertTrue(starred.all { it.starType.isNotEmpty() })

        // a star rating nobody gave: the list is empty and there is nothing to export
        val w = ContextCompat.getDrawable(star, R.mipmap.ic_wrong_start_nor_big)!!.intrinsicWidth
        // Each step along the bar is taken as a star width w plus a gap of w / 4 * 3. Two steps
        // plus one pixel lands just inside the third star: for w = 40 the gap is 30, the step 70,
        // and x = 141.
        val third = 2 * (w + w / 4 * 3) + 1f
        star.find<StarRatingBar>(R.id.filterRationBar).onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, third, 1f, 0))
        AppTesting.waitUntil { starred.isEmpty() }
        star.find<TextView>(R.id.tv_wrong_export).performClick()
        // Exporting from the empty list is refused with this toast.
        assertEquals("没有错题可导出哦~", WrongTesting.toast())
    }
}
