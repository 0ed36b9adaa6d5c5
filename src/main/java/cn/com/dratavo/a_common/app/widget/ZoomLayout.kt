/*
 * Pinch-zooms its first child around the fingers and, once zoomed, pans it sideways with one
 * finger while still passing single-finger events to the child. dispatchTouchEvent feeds each
 * event to ScaleGestureDetector. When the second finger lands, the child's gesture is cancelled
 * and this layout consumes everything until the next touch-down.
 */
package cn.com.dratavo.a_common.app.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.widget.FrameLayout

/**
 * 双指缩放其中的内容（第一个子 View），放大后单指左右拖动；上下滚动仍交给子 View
 */
class ZoomLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    /**
     * Kept within 1..MAX_SCALE by applyScale.
     */
    private var scale = 1f
    private var multiTouch = false
    private var lastX = 0f

    private val detector = ScaleGestureDetector(context, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScaleBegin(d: ScaleGestureDetector): Boolean {
            // Only at scale 1 is the pivot moved to the fingers and translation reset; later
            // pinches keep the old pivot so zoomed content doesn't jump.
            if (scale == 1f) setScale(1f, d.focusX.toInt(), d.focusY.toInt())
            return true
        }

        override fun onScale(d: ScaleGestureDetector): Boolean {
            applyScale(scale * d.scaleFactor)
            return true
        }
    })

    /** 以 (focusX, focusY) 为中心缩放到 [scale]，1 为原大小 */
    fun setScale(scale: Float, focusX: Int, focusY: Int) {
        val child = getChildAt(0) ?: return
        child.pivotX = focusX.toFloat()
        child.pivotY = focusY.toFloat()
        child.translationX = 0f
        applyScale(scale)
    }

    private fun applyScale(value: Float) {
        scale = value.coerceIn(1f, MAX_SCALE)
        val child = getChildAt(0) ?: return
        child.scaleX = scale
        child.scaleY = scale
        // Re-clamps the pan for the new scale.
        panBy(0f)
    }

    private fun panBy(dx: Float) {
        val child = getChildAt(0) ?: return
        // 放大后内容左右边缘不离开本布局
        val min = (1 - scale) * (child.width - child.pivotX)
        val max = (scale - 1) * child.pivotX
        child.translationX = (child.translationX + dx).coerceIn(min, max)
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        detector.onTouchEvent(ev)
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                multiTouch = false
                lastX = ev.x
            }
            MotionEvent.ACTION_POINTER_DOWN -> if (!multiTouch) {
                multiTouch = true
                // 第二根手指落下后由本布局处理，子 View 的手势取消
                val cancel = MotionEvent.obtain(ev).apply { action = MotionEvent.ACTION_CANCEL }
                super.dispatchTouchEvent(cancel)
                cancel.recycle()
            }
            // Panning happens alongside normal dispatch, so the child still gets the move for
            // vertical scrolling.
            MotionEvent.ACTION_MOVE -> if (!multiTouch && scale > 1f) {
                panBy(ev.x - lastX)
                lastX = ev.x
            }
        }
        // After a second finger, children get no more events until the next ACTION_DOWN.
        return multiTouch || super.dispatchTouchEvent(ev)
    }

    companion object {
        private const val MAX_SCALE = 4f
    }
}
