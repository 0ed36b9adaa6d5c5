// Stand-in for JetpackMvvm (me.hgj.jetpackmvvm): one click handler for several views, ignoring repeated clicks.
package me.hgj.jetpackmvvm.ext.util

import android.view.View
import me.hgj.jetpackmvvm.ext.view.setOnClickListenerNoRepeat

fun setOnclickNoRepeat(vararg views: View?, interval: Long = 500, onClick: (View) -> Unit) =
    views.setOnclickNoRepeat(interval, onClick)

@JvmName("setOnclickNoRepeatOnArray")
fun Array<out View?>.setOnclickNoRepeat(interval: Long = 500, onClick: (View) -> Unit) {
    forEach { it?.setOnClickListenerNoRepeat(interval, onClick) }
}
