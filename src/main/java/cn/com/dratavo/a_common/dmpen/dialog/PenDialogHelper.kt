/*
 * Shows the pen list dialog and returns it, or returns null when called within one second of the
 * last accepted call. Touching outside does not close the dialog, and the back key closes it by
 * dismissing the fragment.
 */
package cn.com.dratavo.a_common.dmpen.dialog

import android.view.KeyEvent
import androidx.fragment.app.FragmentManager

object PenDialogHelper {
    private var lastTime = 0L
    private const val TAG_FRAGMENT = "penListDialog"
    fun showDialog(fragmentManager: FragmentManager): PenDialogFragment? {
        //1s内重复调用直接忽略
        if (System.currentTimeMillis() - lastTime < 1000) return null
        lastTime = System.currentTimeMillis()
        val dialogFragment = PenDialogFragment()
        // showNow commits the transaction right away, so dialog is set by the next lines; it would
        // still be null before this call.
        dialogFragment.showNow(fragmentManager, TAG_FRAGMENT)
        dialogFragment.isCancelable = false
        dialogFragment.dialog?.setCancelable(false)
        dialogFragment.dialog?.setCanceledOnTouchOutside(false)
        dialogFragment.dialog?.setOnKeyListener { _, keyCode, _ ->
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                dialogFragment.dismiss()
                true
            } else {
                false
            }
        }
        return dialogFragment
    }
}
