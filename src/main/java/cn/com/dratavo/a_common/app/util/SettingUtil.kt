/*
 * Reads and writes a theme color in the default shared preferences. It also turns a color into a
 * state list that applies in every state, and hides an activity's soft keyboard.
 */
package cn.com.dratavo.a_common.app.util

import android.app.Activity
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.preference.PreferenceManager
import android.view.inputmethod.InputMethodManager
import androidx.core.content.ContextCompat
import cn.com.dratavo.a_common.R

object SettingUtil {

    fun getColor(context: Context): Int {
        val sp = PreferenceManager.getDefaultSharedPreferences(context)
        val defColor = ContextCompat.getColor(context, R.color.colorPrimary)
        val color = sp.getInt("color", defColor)
        // A stored color is accepted only if it is zero or fully opaque. A half-transparent
        // 0x80FF0000, for example, falls back to the primary color.
        return if (color == 0 || Color.alpha(color) == 255) color else defColor
    }

    fun setColor(context: Context, i: Int) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("color", i).apply()
    }

    fun getOneColorStateList(context: Context): ColorStateList {
        val colors = intArrayOf(getColor(context))
        val states = arrayOfNulls<IntArray>(1)
        // An empty state set matches any view state, so the single color applies in every state.
        states[0] = IntArray(0)
        return ColorStateList(states, colors)
    }

    fun getOneColorStateList(i: Int): ColorStateList {
        val colors = intArrayOf(i)
        val states = arrayOfNulls<IntArray>(1)
        states[0] = IntArray(0)
        return ColorStateList(states, colors)
    }

    fun hideSoftKeyboard(activity: Activity?) {
        if (activity != null) {
            val view = activity.currentFocus
            // The window token comes from the focused view, so nothing is hidden when there is no
            // activity or no focused view.
            if (view != null) {
                val imm =
                    activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(
                    view.windowToken, InputMethodManager.HIDE_NOT_ALWAYS
                )
            }
        }
    }
}
