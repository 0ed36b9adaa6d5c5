/*
 * A ViewPager that shows a "no more" toast when the user swipes right on the first page or left on
 * the last page. Every event still reaches ViewPager, so paging works as normal.
 */
package cn.com.dratavo.a_common.ui.video

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration

import androidx.viewpager.widget.ViewPager

import cn.com.dratavo.a_common.app.util.ToastUtil

class VideoViewPager @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null
) : ViewPager(context, attributeSet) {
    /**
     * -1 means no start x has been recorded yet.
     */
    private var downX = -1f

    private val scaledTouchSlop = ViewConfiguration.get(context).scaledTouchSlop
    override fun onTouchEvent(ev: MotionEvent): Boolean {
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                downX = ev.x
            }

            MotionEvent.ACTION_MOVE -> {
                // If no down x was seen, the first move stands in as the start.
                if (downX < 0) {
                    downX = ev.x
                }
            }

            MotionEvent.ACTION_UP -> {
                val x = ev.x
                // 在第一页右滑或最后一页左滑时提示没有更多
                if (currentItem <= 0 && x - downX > scaledTouchSlop) {
                    ToastUtil.showShort("没有更多微课")
                } else if (currentItem >= (adapter?.count
                        ?: 1) - 1 && downX - x > scaledTouchSlop
                ) {
                    ToastUtil.showShort("没有更多微课")
                }
                downX = -1f
            }
        }
        return super.onTouchEvent(ev)
    }
}
