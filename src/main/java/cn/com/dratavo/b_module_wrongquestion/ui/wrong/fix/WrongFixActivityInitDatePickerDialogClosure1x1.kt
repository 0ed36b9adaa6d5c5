/*
 * Handles confirmation in the correction date picker. A picked day earlier than now is rejected
 * with a toast. Otherwise the picked date and time are copied into the activity's fields, its date
 * text is refreshed and the dialog is closed.
 */
package cn.com.dratavo.b_module_wrongquestion.ui.wrong.fix

import cn.com.dratavo.a_common.app.util.ToastUtil
import cn.com.dratavo.a_common.app.widget.dialog.CardDatePickerDialog2
import java.util.Calendar

internal class WrongFixActivityInitDatePickerDialogClosure1x1(private val activity: WrongFixActivity) :
    Function2<CardDatePickerDialog2, Long, Unit> {
    override fun invoke(dialog: CardDatePickerDialog2, timeInMillis: Long) {
        val cal: Calendar = Calendar.getInstance()
        cal.timeInMillis = timeInMillis
        val y: Int = cal.get(Calendar.YEAR)
        // Calendar months are zero-based, so +1 and zero padding turn month index 2 into "03",
        // giving a y-03-dd string for the check.
        val m: String = String.format("%02d", cal.get(Calendar.MONTH) + 1)
        val d: String = String.format("%02d", cal.get(Calendar.DAY_OF_MONTH))
        // On rejection the dialog is left open, so the user can pick again.
        if (activity.isEarlierThanCurrentTime("$y-$m-$d")) {
            ToastUtil.show("订正日期不能早于当前时间")
            return
        }

        val cal2: Calendar = Calendar.getInstance()
        cal2.timeInMillis = timeInMillis
        activity.year = cal2.get(Calendar.YEAR)
        // This stores the zero-based month, unlike the padded string checked above.
        activity.month = cal2.get(Calendar.MONTH)
        activity.day = cal2.get(Calendar.DAY_OF_MONTH)
        activity.hour = cal2.get(Calendar.HOUR_OF_DAY)
        activity.minute = cal2.get(Calendar.MINUTE)
        activity.updateDateTextView()
        dialog.dismiss()
    }
}
