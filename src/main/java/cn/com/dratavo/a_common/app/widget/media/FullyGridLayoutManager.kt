/*
 * A GridLayoutManager that refuses vertical scrolling, leaving the scroll to a scrolling parent
 * that holds the grid.
 */
package cn.com.dratavo.a_common.app.widget.media

import android.content.Context
import androidx.recyclerview.widget.GridLayoutManager

/**
 * 放在可滚动父布局里的网格：不自己滚动，高度随内容撑开（RecyclerView 按 wrap_content 量出全部行）
 */
class FullyGridLayoutManager(context: Context, spanCount: Int, orientation: Int, reverseLayout: Boolean) :
    GridLayoutManager(context, spanCount, orientation, reverseLayout) {

    override fun canScrollVertically() = false
}
