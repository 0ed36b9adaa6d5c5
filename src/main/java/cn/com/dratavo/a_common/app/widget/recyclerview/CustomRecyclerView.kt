/*
 * Measures a RecyclerView tall enough for all its items and turns off its own scrolling and touch
 * handling, so it can sit inside a scrolling parent.
 */
package cn.com.dratavo.a_common.app.widget.recyclerview

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent

import androidx.recyclerview.widget.RecyclerView

class CustomRecyclerView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : RecyclerView(context, attrs, defStyle) {
    override fun onMeasure(widthSpec: Int, heightSpec: Int) {
        // Int.MAX_VALUE shr 2 fits within a MeasureSpec's size bits, so AT_MOST with it lets every
        // row be laid out; the resulting height is then written into layoutParams.
        super.onMeasure(
            widthSpec,
            MeasureSpec.makeMeasureSpec(Int.MAX_VALUE shr 2, MeasureSpec.AT_MOST)
        )
        val params =
            layoutParams
        params.height = measuredHeight
        layoutParams = params
    }

    override fun canScrollVertically(direction: Int): Boolean {
        return false
    }

    override fun onInterceptTouchEvent(e: MotionEvent): Boolean {
        return false
    }

    override fun onTouchEvent(e: MotionEvent): Boolean {
        return false
    }
}
