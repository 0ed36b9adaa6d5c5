/*
 * Hides the soft keyboard for the window holding the given view; a null view does nothing.
 */
package cn.com.dratavo.a_common.app.util

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

/**
 * 软键盘工具
 */
object SoftInputUtils {
    fun hideSoftInput(context: Context, view: View?) {
        if (view == null) return
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }
}
