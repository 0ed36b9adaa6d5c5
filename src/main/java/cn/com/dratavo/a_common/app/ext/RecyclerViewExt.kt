/*
 * Reports true to block a tap on a RecyclerView while it scrolls or within 300 ms of the last tap
 * it allowed.
 */
package cn.com.dratavo.a_common.app.ext

import androidx.recyclerview.widget.RecyclerView

/**
 * One timestamp shared by every RecyclerView, so a tap on one list also throttles taps on the
 * others.
 */
private var lastClickTime = 0L
fun RecyclerView.isScrolling(): Boolean {
    val isScroll = scrollState != RecyclerView.SCROLL_STATE_IDLE
    if (isScroll) return true
    val curClickTime = System.currentTimeMillis()
    if (curClickTime - lastClickTime < 300) return true
    lastClickTime = curClickTime
    return false
}
