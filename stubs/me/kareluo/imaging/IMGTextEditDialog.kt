// Stand-in for Imaging's IMGTextEditDialog (me.kareluo.imaging): a dialog to type a text and pick its colour;
// "完成" hands an IMGText to the callback (onTextClear when the text is empty).
package me.kareluo.imaging

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import me.kareluo.imaging.core.IMGText
import me.kareluo.imaging.view.IMGColorGroup

class IMGTextEditDialog(context: Context, private val callback: Callback) : Dialog(context) {

    interface Callback {
        fun onText(text: IMGText)
        fun onShow()
        fun onDismiss()
        fun onTextClear()
    }

    private val editText = EditText(context)
    private val colors = IMGColorGroup(context)

    init {
        val d = context.resources.displayMetrics.density
        val pad = (16 * d).toInt()
        val root = LinearLayout(context)
        root.orientation = LinearLayout.VERTICAL
        root.setPadding(pad, pad, pad, pad)
        root.setBackgroundColor(0xCC000000.toInt())
        val bar = LinearLayout(context)
        bar.addView(button("取消", Gravity.START) { dismiss() }, LinearLayout.LayoutParams(0, -2, 1f))
        bar.addView(button("完成", Gravity.END) { done() }, LinearLayout.LayoutParams(0, -2, 1f))
        root.addView(bar)
        editText.setTextColor(Color.WHITE)
        editText.textSize = 20f
        editText.minLines = 3
        editText.gravity = Gravity.TOP or Gravity.START
        editText.background = null
        root.addView(editText, LinearLayout.LayoutParams(-1, -2))
        colors.fillIfEmpty()
        colors.setOnCheckedChangeListener { _, _ -> editText.setTextColor(colors.getCheckColor()) }
        editText.setTextColor(colors.getCheckColor())
        root.addView(colors)
        setContentView(root)
        window?.apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE or WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        }
        setOnShowListener { editText.requestFocus(); callback.onShow() }
        setOnDismissListener { callback.onDismiss() }
    }

    private fun button(text: String, gravity: Int, onClick: () -> Unit) = TextView(context).apply {
        this.text = text
        this.gravity = gravity
        setTextColor(Color.WHITE)
        textSize = 16f
        setOnClickListener { onClick() }
    }

    private fun done() {
        val text = editText.text.toString()
        if (text.isBlank()) callback.onTextClear() else callback.onText(IMGText(text, colors.getCheckColor()))
        editText.setText("")
        dismiss()
    }
}
