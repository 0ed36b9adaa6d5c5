/*
 * Shows a wrap-content popup whose share and download taps go to the caller's callbacks, and
 * reports dismissal through dismissCallback. On API 24 the drop-down position is computed by hand;
 * otherwise the framework places it.
 */
package cn.com.dratavo.a_common.app.widget.popup

import android.content.Context
import android.os.Build
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import cn.com.dratavo.a_common.R
import me.hgj.jetpackmvvm.ext.view.setOnClickListenerNoRepeat

class SharePopupWindow(
    context: Context,
    shareCallback: () -> Unit,
    downloadCallback: () -> Unit,
    dismissCallback: () -> Unit,
) : PopupWindow() {
    init {
        val view = LayoutInflater.from(context).inflate(
            R.layout.activity_web_pdf_share_pop, null
        )
        contentView = view
        width = ViewGroup.LayoutParams.WRAP_CONTENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        // Focusable plus outside-touchable lets an outside tap close the popup, which also fires
        // the dismiss listener below.
        isFocusable = true
        isOutsideTouchable = true

        // Share and download taps leave the popup open; the callback decides whether to dismiss.
        view.findViewById<View>(R.id.ll_share).setOnClickListenerNoRepeat {
            shareCallback.invoke()
        }

        view.findViewById<View>(R.id.ll_download).setOnClickListenerNoRepeat {
            downloadCallback.invoke()

        }

        // Tapping the container dismisses, so dismissCallback runs.
        view.findViewById<View>(R.id.container).setOnClickListenerNoRepeat {
            dismiss()
        }

        setOnDismissListener {
            dismissCallback.invoke()
        }
    }

    override fun showAsDropDown(anchorView: View?, xoff: Int, yoff: Int) {
        // On API 24 the popup is placed below the anchor manually
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N) {
            val location = IntArray(2)
            // Throws if the anchor is null on this path.
            anchorView!!.getLocationInWindow(location)
            // y is the anchor's window top plus its height plus yoff, e.g. 200 + 48 + 10 gives
            // 258; x is just xoff.
            showAtLocation(
                anchorView, Gravity.NO_GRAVITY, xoff, location[1] + anchorView.height + yoff
            )
        } else {
            super.showAsDropDown(anchorView, xoff, yoff)
        }
    }

    fun showPopupWindow(v: View) {
        // Zero offsets are passed through the override above.
        this.showAsDropDown(v)
    }
}
