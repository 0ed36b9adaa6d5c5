/*
 * Scrollable, pinch-zoomable container for its first child. The child is measured at a fixed or
 * full width with unbounded height, laid out at the origin with pivot 0,0 and scaled by zoom, so
 * scroll offsets equal content coordinates times zoom. onInterceptTouchEvent takes over when a
 * fling is running, a second finger lands or the finger passes the touch slop. onTouchEvent then
 * scrolls by the fingers' centre, feeds ScaleGestureDetector and flings with OverScroller on
 * release. Each scroll goes through the clamped scrollTo override.
 */
package cn.com.dratavo.a_common.app.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.VelocityTracker
import android.view.View
import android.view.ViewConfiguration
import android.widget.FrameLayout
import android.widget.OverScroller
import cn.com.dratavo.a_common.app.config.ENV
import kotlin.math.abs
import kotlin.math.max

/**
 * 可缩放、可上下左右滚动的点阵页容器：只放一个子布局（高度随内容），
 * 单指拖动/惯性滚动，双指缩放；子布局比屏幕宽（大尺寸模式）时可横向滚动
 */
open class DotZoomLayout @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attributeSet, defStyleAttr) {

    /**
     * Current scale, kept within minZoom..maxZoom by setZoom; updateSizeMode resets it to 1.
     */
    private var zoom = 1f
    private var minZoom = 1f
    private val maxZoom = 3f
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private val scroller = OverScroller(context)
    private var velocityTracker: VelocityTracker? = null
    private var lastX = 0f
    private var lastY = 0f
    /**
     * True once this view owns the gesture; returned from onInterceptTouchEvent and reset in
     * endDrag.
     */
    private var dragging = false

    private val scaleDetector = ScaleGestureDetector(context, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScale(detector: ScaleGestureDetector): Boolean {
            setZoom(zoom * detector.scaleFactor, detector.focusX, detector.focusY)
            return true
        }
    })

    private val content: View? get() = if (childCount > 0) getChildAt(0) else null

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val child = content ?: return
        val lp = child.layoutParams
        val width = MeasureSpec.getSize(widthMeasureSpec)
        // A positive layout width is kept and anything else uses this view's width; the
        // unspecified height lets the child take its full content height.
        val childWidth = if (lp.width > 0) lp.width else width
        child.measure(
            MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
        )
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        content?.let {
            it.layout(0, 0, it.measuredWidth, it.measuredHeight)
            // A pivot at the origin makes scaling grow right and down, matching the scroll math
            // below.
            it.pivotX = 0f
            it.pivotY = 0f
        }
        // A size change may leave the old offset past the end, so it is clamped again.
        clampScroll()
    }

    /**
     * 按当前尺寸模式重置缩放：大尺寸时允许缩小到整页宽度可见
     */
    fun updateSizeMode() {
        // ENV.bigSize of 2, for example, allows zooming out to 0.5.
        minZoom = if (ENV.isBigSize) 1f / ENV.bigSize else 1f
        zoom = 1f
        applyZoom()
        // Bypasses the clamp to reset x to 0; onLayout after requestLayout clamps again.
        super.scrollTo(0, scrollY)
        requestLayout()
    }

    fun getCurrentZoom(): Float = zoom

    /**
     * 纵向滚动到内容坐标 y（未缩放的坐标）
     */
    fun scrollTo(y: Int) {
        scroller.forceFinished(true)
        // Content y is scaled: y 500 at zoom 2 scrolls to 1000, then is clamped.
        scrollTo(scrollX, (y * zoom).toInt())
    }

    override fun scrollTo(x: Int, y: Int) {
        // scrollBy and fling steps land here too, so no path scrolls past the content.
        super.scrollTo(x.coerceIn(0, maxScrollX()), y.coerceIn(0, maxScrollY()))
    }

    /**
     * Scaled content width minus view width: 1000 at zoom 1.5 in an 800 view → 700; never
     * negative.
     */
    private fun maxScrollX() = max(0, ((content?.width ?: 0) * zoom).toInt() - width)

    private fun maxScrollY() = max(0, ((content?.height ?: 0) * zoom).toInt() - height)

    private fun clampScroll() = scrollTo(scrollX, scrollY)

    private fun applyZoom() {
        content?.apply {
            scaleX = zoom
            scaleY = zoom
        }
    }

    private fun setZoom(value: Float, focusX: Float, focusY: Float) {
        val newZoom = value.coerceIn(minZoom, maxZoom)
        // A value clamped to the current zoom, e.g. pinching past maxZoom, changes nothing.
        if (newZoom == zoom) return
        //缩放时保持手指焦点下的内容不动
        val contentX = (scrollX + focusX) / zoom
        val contentY = (scrollY + focusY) / zoom
        zoom = newZoom
        applyZoom()
        // Focus y 400, scrollY 0, zoom going from 1 to 2: content y 400 now sits at 800, so
        // scrollY becomes 400.
        scrollTo((contentX * zoom - focusX).toInt(), (contentY * zoom - focusY).toInt())
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        // The detector also sees events before this view intercepts, so a pinch is tracked from
        // its start.
        scaleDetector.onTouchEvent(ev)
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                lastX = ev.x
                lastY = ev.y
                // Touching during a fling stops it and intercepts at once, so that touch doesn't
                // reach the child.
                dragging = !scroller.isFinished
                scroller.forceFinished(true)
            }
            MotionEvent.ACTION_POINTER_DOWN -> {
                dragging = true
                updateFocus(ev)
            }
            // Updating lastX and lastY here makes the first scroll start from the crossing point
            // instead of jumping by the slop.
            MotionEvent.ACTION_MOVE -> if (abs(ev.x - lastX) > touchSlop || abs(ev.y - lastY) > touchSlop) {
                dragging = true
                lastX = ev.x
                lastY = ev.y
            }
        }
        return dragging
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        scaleDetector.onTouchEvent(ev)
        // Obtained lazily per gesture and recycled by endDrag.
        val tracker = velocityTracker ?: VelocityTracker.obtain().also { velocityTracker = it }
        tracker.addMovement(ev)
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                lastX = ev.x
                lastY = ev.y
            }
            MotionEvent.ACTION_POINTER_UP, MotionEvent.ACTION_POINTER_DOWN -> updateFocus(ev)
            MotionEvent.ACTION_MOVE -> {
                val x = lastX
                val y = lastY
                updateFocus(ev)
                // Scrolling opposes finger travel: a 30 px move right scrolls 30 px left. It is
                // skipped while pinching, since setZoom sets the scroll then.
                if (!scaleDetector.isInProgress) scrollBy((x - lastX).toInt(), (y - lastY).toInt())
            }
            MotionEvent.ACTION_UP -> {
                // Velocity in pixels per second, capped at the system's maximum fling speed.
                tracker.computeCurrentVelocity(1000, ViewConfiguration.get(context).scaledMaximumFlingVelocity.toFloat())
                // Velocities are negated like the drag, and the fling stays within 0..max scroll.
                scroller.fling(
                    scrollX, scrollY, -tracker.xVelocity.toInt(), -tracker.yVelocity.toInt(),
                    0, maxScrollX(), 0, maxScrollY()
                )
                postInvalidateOnAnimation()
                endDrag()
            }
            MotionEvent.ACTION_CANCEL -> endDrag()
        }
        return true
    }

    /**
     * 以按下手指的中心作为拖动位置，手指数变化时不跳动
     */
    private fun updateFocus(ev: MotionEvent) {
        // During POINTER_UP the lifting pointer is still in the event, so it is left out.
        val skip = if (ev.actionMasked == MotionEvent.ACTION_POINTER_UP) ev.actionIndex else -1
        var sumX = 0f
        var sumY = 0f
        var count = 0
        for (i in 0 until ev.pointerCount) {
            if (i == skip) continue
            sumX += ev.getX(i)
            sumY += ev.getY(i)
            count++
        }
        // With no pointers counted, the previous centre stays.
        if (count == 0) return
        lastX = sumX / count
        lastY = sumY / count
    }

    private fun endDrag() {
        dragging = false
        velocityTracker?.recycle()
        velocityTracker = null
    }

    override fun computeScroll() {
        if (scroller.computeScrollOffset()) {
            // Each frame applies the next fling position until the scroller finishes.
            scrollTo(scroller.currX, scroller.currY)
            postInvalidateOnAnimation()
        }
    }

    /**
     * Tells parents and nested callers whether more scrolling is possible in each direction.
     */
    override fun canScrollVertically(direction: Int): Boolean =
        if (direction < 0) scrollY > 0 else scrollY < maxScrollY()

    override fun canScrollHorizontally(direction: Int): Boolean =
        if (direction < 0) scrollX > 0 else scrollX < maxScrollX()
}
