/*
 * Tracks which adapter positions are on screen and reports the change when scrolling settles or
 * the RecyclerView is laid out again. Both triggers call update, which rebuilds the visible range
 * from the LinearLayoutManager and diffs it against the set stored on the previous call.
 */
package cn.com.dratavo.a_common.app.widget.recyclerview

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * 列表停止滑动（或重新布局）后，报告新进入屏幕和离开屏幕的条目位置
 */
class RecycleViewItemVisibleHelper {
    interface OnScrollStatusListener {
        fun onSelectEnterPosition(vararg postions: Int)
        fun onSelectExitPosition(vararg postions: Int)
    }

    /**
     * Positions on screen at the last update; the base for the next diff.
     */
    private var visible = emptySet<Int>()

    fun setOnScrollStatusListener(recyclerView: RecyclerView, listener: OnScrollStatusListener) {
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) update(recyclerView, listener)
            }
        })
        // Layout changes catch data or size changes that happen without a scroll.
        recyclerView.addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ -> update(recyclerView, listener) }
    }

    private fun update(recyclerView: RecyclerView, listener: OnScrollStatusListener) {
        // Other layout managers are ignored, and the stored set is left as it was.
        val manager = recyclerView.layoutManager as? LinearLayoutManager ?: return
        val first = manager.findFirstVisibleItemPosition()
        // first < 0 means no visible item, so every stored position is reported as exited.
        // Example: 3..7 before and 5..9 now gives entered 8, 9 and exited 3, 4.
        val now = if (first < 0) emptySet() else (first..manager.findLastVisibleItemPosition()).toSet()
        val entered = now - visible
        val exited = visible - now
        visible = now
        if (entered.isNotEmpty()) listener.onSelectEnterPosition(*entered.toIntArray())
        if (exited.isNotEmpty()) listener.onSelectExitPosition(*exited.toIntArray())
    }
}
