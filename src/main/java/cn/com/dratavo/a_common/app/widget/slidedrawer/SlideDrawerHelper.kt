/*
 * Resizes slideView's height while dragView is dragged, between three pixel levels from the
 * Builder. Every height write goes through setHeight, which clamps to the min..max level;
 * heightState remembers the last level set. A touch listener turns vertical moves past the touch
 * slop into live height changes. On release it snaps to the nearest level or, for a tap with
 * clickSlidable, steps to the next level, wrapping from max back to min.
 */
package cn.com.dratavo.a_common.app.widget.slidedrawer

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import kotlin.math.abs

/**
 * 底部抽屉：拖动 dragView 上下改变 slideView 的高度（最小/中间/最大三档），
 * 松手后自动停到最近的一档；clickSlidable 时点击 dragView 切到下一档
 */
class SlideDrawerHelper private constructor(builder: Builder) {

    enum class SlideParentHeight { MIN_HEIGHT, MEDIUM_HEIGHT, MAX_HEIGHT }

    private val slideView = builder.slideView
    /**
     * Fixed at construction; these three values are the only snap targets.
     */
    private val heights = mapOf(
        SlideParentHeight.MIN_HEIGHT to builder.minHeight,
        SlideParentHeight.MEDIUM_HEIGHT to builder.midHeight,
        SlideParentHeight.MAX_HEIGHT to builder.maxHeight
    )
    private val autoSlide = !builder.removeAutoSlide
    private val clickSlidable = builder.clickSlidable

    /**
     * Last level set through setSlideParentHeightState; a drag leaves it alone until a snap on
     * release, and taps step on from it.
     */
    private var heightState = builder.initState

    init {
        // Applies the initial level at once, so slideView needs layout params by now or the height
        // is not set.
        setSlideParentHeightState(builder.initState)
        listenDrag(builder.dragView)
    }

    fun setSlideParentHeightState(state: SlideParentHeight) {
        heightState = state
        setHeight(heights.getValue(state))
    }

    private fun setHeight(height: Int) {
        // A view without layout params is left unchanged.
        val params = slideView.layoutParams ?: return
        // slideThreshold must give min <= max, since coerceIn throws otherwise; with min 200 and
        // max 800 a drag to 950 is held at 800.
        params.height = height.coerceIn(heights.getValue(SlideParentHeight.MIN_HEIGHT), heights.getValue(SlideParentHeight.MAX_HEIGHT))
        slideView.layoutParams = params
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun listenDrag(dragView: View) {
        // Movement within the system touch slop counts as a tap, not a drag.
        val slop = ViewConfiguration.get(dragView.context).scaledTouchSlop
        var downY = 0f
        var startHeight = 0
        var dragging = false
        dragView.setOnTouchListener { _, ev ->
            when (ev.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    downY = ev.rawY
                    // The drag starts from the measured height, while the snap on release reads
                    // the layout-params height.
                    startHeight = slideView.height
                    dragging = false
                }
                MotionEvent.ACTION_MOVE -> {
                    // Once the slop is crossed, dragging stays true for the rest of the gesture.
                    if (abs(ev.rawY - downY) > slop) dragging = true
                    // 向上拖变高，向下拖变矮
                    if (dragging) setHeight(startHeight + (downY - ev.rawY).toInt())
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    // A cancelled gesture that never dragged does nothing; only a real ACTION_UP
                    // counts as a tap.
                    if (dragging) {
                        // With auto slide off the height stays where the finger left it, and
                        // heightState keeps the old level.
                        if (autoSlide) setSlideParentHeightState(nearest(slideView.layoutParams.height))
                    } else if (clickSlidable && ev.actionMasked == MotionEvent.ACTION_UP) {
                        val states = SlideParentHeight.values()
                        // Steps in enum order: MIN to MEDIUM to MAX and back to MIN.
                        setSlideParentHeightState(states[(heightState.ordinal + 1) % states.size])
                    }
                }
            }
            // Consuming every event keeps the move and up events coming here; dragView's own click
            // handling never runs.
            true
        }
    }

    /**
     * Ties go to the first level in map order; with 200/500/800, a height of 650 is 150 from both
     * 500 and 800 and picks MEDIUM. The map always has three entries, so !! cannot fail.
     */
    private fun nearest(height: Int) = heights.minByOrNull { abs(it.value - height) }!!.key

    /**
     * Without slideThreshold all three levels are 0 and every height clamps to 0.
     */
    class Builder(internal val dragView: View, internal val slideView: View) {
        internal var minHeight = 0
        internal var midHeight = 0
        internal var maxHeight = 0
        internal var initState = SlideParentHeight.MAX_HEIGHT
        internal var removeAutoSlide = false
        internal var clickSlidable = false

        /** 三档高度（像素） */
        fun slideThreshold(minHeightThreshold: Int, midHeightThreshold: Int, maxHeightThreshold: Int) = apply {
            minHeight = minHeightThreshold
            midHeight = midHeightThreshold
            maxHeight = maxHeightThreshold
        }

        fun initHeightState(state: SlideParentHeight) = apply { initState = state }

        /** true：松手后停在手指处，不自动停靠 */
        fun removeAutoSlide(remove: Boolean) = apply { removeAutoSlide = remove }

        fun clickSlidable(slidable: Boolean) = apply { clickSlidable = slidable }

        fun build() = SlideDrawerHelper(this)
    }
}
