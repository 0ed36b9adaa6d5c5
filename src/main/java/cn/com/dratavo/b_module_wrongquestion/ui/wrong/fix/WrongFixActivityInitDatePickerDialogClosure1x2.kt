/*
 * Cancel callback for the correction date picker: it only closes the dialog and leaves the
 * activity's date fields unchanged.
 */
package cn.com.dratavo.b_module_wrongquestion.ui.wrong.fix

import cn.com.dratavo.a_common.app.widget.dialog.CardDatePickerDialog2

internal object WrongFixActivityInitDatePickerDialogClosure1x2 : Function1<CardDatePickerDialog2, Unit> {
    override fun invoke(dialog: CardDatePickerDialog2) {
        dialog.dismiss()
    }
}
