/*
 * Shows a centered agreement prompt that cannot be cancelled, with two clickable links that open
 * WebViewActivity pages, plus disagree and agree buttons. Each button runs its lambda first and
 * then dismisses, so the caller's action runs while the dialog is still showing.
 */
package cn.com.dratavo.a_common.app.widget.dialog

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager

import androidx.core.content.ContextCompat

import cn.com.dratavo.a_common.R
import cn.com.dratavo.a_common.ui.base.WebViewActivity

import com.blankj.utilcode.util.SpanUtils

import me.hgj.jetpackmvvm.ext.view.setOnClickListenerNoRepeat

class ProtocolDialog(context: Context, actionDisagree: () -> Unit, actionAgree: () -> Unit) : Dialog(context, R.style.NormalDialog) {
    init {
        LayoutInflater.from(context).inflate(R.layout.dialog_protocol, null).let {view ->
            SpanUtils.with(view.findViewById(R.id.tv_protocol)).apply {
                append("您可通过阅读完整的")
                // setClickSpan colors the text appended just before it, and false turns off the
                // underline; the TextView gets nothing until create runs.
                append("《用户协议》").setClickSpan(ContextCompat.getColor(context, R.color.color_38C3A1),false) {
                    WebViewActivity.launch(context,"用户协议", "https://h5.example/student/userAgreement.html")
                }
                append("和")
                append("《隐私政策》").setClickSpan(ContextCompat.getColor(context, R.color.color_38C3A1),false) {
                    WebViewActivity.launch(context,"隐私政策", "https://h5.example/student/privacyPolicy.html")
                }
                append("来了解详细信息。")
            }.create()

            view.findViewById<View>(R.id.tv_disagree).setOnClickListenerNoRepeat {
                actionDisagree.invoke()
                dismiss()
            }
            view.findViewById<View>(R.id.btn_agree).setOnClickListenerNoRepeat {
                actionAgree.invoke()
                dismiss()
            }
            setContentView(view)
        }

        // The width is 80% of the display width, so 1080 px gives 864 px; if no display is found,
        // the layout size is left as it was.
        window?.windowManager?.defaultDisplay?.let { display ->
            window?.setLayout((display.width * 0.8).toInt(), WindowManager.LayoutParams.WRAP_CONTENT)
        }

        // Back presses and outside taps are ignored, so only the two buttons close the dialog.
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        window?.setGravity(Gravity.CENTER)
    }
}
