/*
 * Keeps a parent such as a swipe-refresh container from taking over drags that a child of this
 * frame makes along one chosen axis. The constructor reads the axis from android:orientation,
 * where 0 means horizontal and 1 means vertical, and reads the system touch slop.
 * onInterceptTouchEvent then watches each gesture: DOWN stores the start point, MOVE decides once
 * whether the drag runs along the axis, and UP or CANCEL clears that state. The frame never takes
 * the events for itself.
 */
package cn.com.dratavo.a_common.app.widget.swipeRefresh

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.widget.FrameLayout

import cn.com.dratavo.a_common.R

import kotlin.math.abs

/**
 * 解决SwipeRefresh嵌套可拖动控件时的滑动冲突问题
 */
class FixDragLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    var HORIZONTAL = 0
        private set
    val VERTICAL = 1

    /**
     * Only HORIZONTAL and VERTICAL change the outcome; any other value leaves isDragged false, so
     * the parent is never blocked.
     */
    private var orientation = 0
    private val touchSlop: Int
    private var isDragged = false

    private var downX = 0f
    private var downY = 0f

    init {
        // ViewConfiguration
        val viewConfiguration = ViewConfiguration.get(context)
        touchSlop = viewConfiguration.scaledTouchSlop

        orientation = HORIZONTAL
        attrs?.let {
            val typedArray =
                context.obtainStyledAttributes(it, R.styleable.FixDragLayout)
            orientation =
                typedArray.getInt(R.styleable.FixDragLayout_android_orientation, HORIZONTAL)
            typedArray.recycle()
        }
    }

    /**
     * Once isDragged turns true it stays true until UP or CANCEL, so the parent stays blocked even
     * if the drag later bends off the axis.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                downX = ev.x
                downY = ev.y
                isDragged = false
            }
            MotionEvent.ACTION_MOVE -> {
                if (!isDragged) {
                    val deltaX = abs(ev.x - downX)
                    val deltaY = abs(ev.y - downY)
                    if (orientation == HORIZONTAL) {
                        // With touchSlop 8, a move of 20 px across and 5 px down gives true, so
                        // the parent is blocked.
                        isDragged = deltaX > touchSlop && deltaX > deltaY
                    } else if (orientation == VERTICAL) {
                        isDragged = deltaY > touchSlop && deltaY > deltaX
                    }
                }
                // This runs on every MOVE, passing false while no axis drag has been found, so the
                // parent may still claim the gesture.
                parent.requestDisallowInterceptTouchEvent(isDragged)
            }
            MotionEvent.ACTION_UP -> {
                isDragged = false
                parent.requestDisallowInterceptTouchEvent(false)
            }
            MotionEvent.ACTION_CANCEL -> {
                isDragged = false
                parent.requestDisallowInterceptTouchEvent(false)
            }
            else -> {
            }
        }
        // Returning the superclass result lets children keep receiving the gesture.
        return super.onInterceptTouchEvent(ev)
    }
}
