/*
 * Shows a centered loading box with a message that cannot be cancelled, choosing between two
 * layouts by ENV.isPocketPhone; show(message) replaces the text before showing, so one instance
 * can be reused.
 */
package cn.com.dratavo.a_common.app.widget.dialog

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import cn.com.dratavo.a_common.R
import cn.com.dratavo.a_common.app.config.ENV

class LoadingDialog(context: Context, message: String) : Dialog(context, R.style.NormalDialog) {

    private val rootView: View

    init {
            rootView = LayoutInflater.from(this.context).inflate(
                if (ENV.isPocketPhone) R.layout.dialog_loading_progress else R.layout.dialog_loading,
                null
            )
        rootView.findViewById<TextView>(R.id.loading_tips).text = message
        setContentView(rootView)
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        // getDimension returns pixels as a float, and truncating it gives one value for both width
        // and height, making a square window.
        val wh = context.resources.getDimension(R.dimen.dp_150).toInt()
        window?.setLayout(wh, wh)
        window?.setGravity(Gravity.CENTER)
    }

    fun show(message: String) {
        rootView.findViewById<TextView>(R.id.loading_tips).text = message
        super.show()
    }

}
