/*
 * Turns user swiping on or off for a ViewPager, and swiping is off until setScroll(true) is
 * called.
 */
package cn.com.dratavo.a_common.app.widget.viewpager

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent

import androidx.viewpager.widget.ViewPager

class NoScrollViewPager @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ViewPager(context, attrs) {

    // 通过变量值来控制是否可以滑动
    private var isScroll: Boolean = false

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        return if (isScroll) {
            super.onInterceptTouchEvent(ev)// 允许滑动
        } else {
            // Returning false here and in onTouchEvent means swipes neither reach the pager's
            // paging logic nor get consumed, so they pass on to other views.
            false // 不允许滑动
        }
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        return if (isScroll) {
            super.onTouchEvent(ev)// 允许滑动
        } else {
            false // 不允许滑动
        }
    }

    fun setScroll(scroll: Boolean) {
        isScroll = scroll
    }
}
