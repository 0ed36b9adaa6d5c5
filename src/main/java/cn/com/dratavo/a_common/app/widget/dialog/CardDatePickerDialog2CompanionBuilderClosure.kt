/*
 * Each invocation returns a fresh CardDatePickerDialog2.Builder for the captured context, so it
 * can be passed wherever a builder factory is expected.
 */
package cn.com.dratavo.a_common.app.widget.dialog

import android.content.Context

internal class CardDatePickerDialog2CompanionBuilderClosure(
    private val context: Context
) : () -> CardDatePickerDialog2.Builder {
    override fun invoke(): CardDatePickerDialog2.Builder {
        return CardDatePickerDialog2.Builder(context)
    }
}
