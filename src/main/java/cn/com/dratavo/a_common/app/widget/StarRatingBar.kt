/*
 * Draws a fixed row of star drawables and lets a tap set or clear a whole-number rating. Size
 * comes only from the star drawable's intrinsic size, the spacing derived from it and the padding;
 * drawing uses the same step, which the tap handler divides by to find the tapped star. Both taps
 * and setRating redraw and notify the listener, whose last argument tells them apart.
 */
package cn.com.dratavo.a_common.app.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.core.content.ContextCompat
import cn.com.dratavo.a_common.R
import kotlin.ranges.coerceIn

class StarRatingBar @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private var normalDrawable: Drawable // 普通状态的星星样式
    private var selectedDrawable: Drawable // 选中状态的星星样式
    private var starWidth: Int = 0 // 星星的宽度
    private var starHeight: Int = 0 // 星星的高度
    private var starSpacing: Int = 0 // 星星之间的间距
    private var currentRating: Int = 0 // 当前的选中星数
    private var starCount: Int = 5 // 星星总数

    private val starBounds = Rect() // 星星的范围

    init {
        normalDrawable = ContextCompat.getDrawable(context, R.mipmap.ic_wrong_start_nor)!!
        selectedDrawable = ContextCompat.getDrawable(context, R.mipmap.ic_wrong_start_hover)!!
        starWidth = normalDrawable.intrinsicWidth
        starHeight = normalDrawable.intrinsicHeight
        // Spacing is two thirds of the star width, truncated first: a 30px star gives (30 /
        // 3.0f).toInt() * 2 = 20.
        starSpacing = (starWidth / 3.0f).toInt() * 2
        // The empty listener still marks the view clickable, so super.onTouchEvent consumes
        // ACTION_DOWN and the following ACTION_UP reaches this view.
        setOnClickListener {
        }
    }

    fun setRatingDrawable(normalDrawableId: Int, selectedDrawableId: Int) {
        normalDrawable = ContextCompat.getDrawable(context, normalDrawableId)!!
        selectedDrawable = ContextCompat.getDrawable(context, selectedDrawableId)!!
        starWidth = normalDrawable.intrinsicWidth
        starHeight = normalDrawable.intrinsicHeight
        // Here spacing is three quarters of the width, e.g. 40px gives 10 * 3 = 30; requestLayout
        // is needed because onMeasure depends on these sizes.
        starSpacing = (starWidth / 4.0f).toInt() * 3
        requestLayout()
    }

    private fun handleClick(event: MotionEvent) {
        val selectedRating = calculateRatingFromClick(event.x)
        if (selectedRating == currentRating) {
            // 如果点击的是当前已选中的星星，则清空选中状态
            currentRating = 0
        } else {
            currentRating = selectedRating
        }
        invalidate() // 重新绘制星星
        ratingChangeListener?.onRatingChanged(this, currentRating, true) // 触发点击事件的回调
    }

    private fun calculateRatingFromClick(clickX: Float): Int {
        val clickPosition = clickX - paddingLeft
        // With 30px stars and 20px spacing each step is 50px; x = 60 gives 1.2, truncated to 1,
        // plus 1 is rating 2, so a tap in a gap counts as the star to its left, and taps past the
        // last star clamp to starCount.
        val starPosition = clickPosition / (starWidth + starSpacing)
        val selectedRating = starPosition.toInt() + 1 // 加1表示选中的星星索引从1开始
        return selectedRating.coerceIn(0, starCount)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The measure specs are ignored; five 30px stars with 20px gaps need 150 + 80 = 230px plus
        // horizontal padding.
        val desiredWidth = starWidth * starCount + starSpacing * (starCount - 1) + paddingLeft + paddingRight
        val desiredHeight = starHeight + paddingTop + paddingBottom

        setMeasuredDimension(desiredWidth, desiredHeight)
    }

    override fun onDraw(canvas: Canvas) {
        for (i in 0 until starCount) {
            val left = paddingLeft + (starWidth + starSpacing) * i
            val top = paddingTop
            val right = left + starWidth
            val bottom = top + starHeight

            starBounds.set(left, top, right, bottom)

            // Stars with an index below currentRating use the selected drawable, e.g. rating 3
            // fills indices 0 to 2.
            if (i < currentRating) {
                selectedDrawable.bounds = starBounds
                selectedDrawable.draw(canvas) // 选中状态的星星
            } else {
                normalDrawable.bounds = starBounds
                normalDrawable.draw(canvas) // 普通状态的星星
            }
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // A disabled bar returns false and so consumes no touches.
        if (!isEnabled) {
            return false
        }

        when (event.action) {
            MotionEvent.ACTION_UP -> {
                handleClick(event) // 处理点击事件
                return true
            }
        }

        return super.onTouchEvent(event)
    }

    fun setRating(rating: Int) {
        // Values above starCount are clamped to it, e.g. 7 becomes 5.
        currentRating = if (rating > starCount) starCount else rating
        if (currentRating != 0 && currentRating % 0.5f != 0.0f) {
            currentRating = 0 // 非半星级别的情况下，默认为0分
        }
        invalidate() // 重新绘制星星
        ratingChangeListener?.onRatingChanged(this, currentRating, false) // 触发评分变化回调
    }

    fun getRating(): Int {
        return currentRating
    }

    interface OnRatingChangeListener {
        fun onRatingChanged(ratingBar: StarRatingBar, rating: Int, click: Boolean)
    }

    private var ratingChangeListener: OnRatingChangeListener? = null

    fun setOnRatingBarChangeListener(listener: OnRatingChangeListener?) {
        ratingChangeListener = listener
    }
}
