// Stand-in for Imaging's IMGColorGroup (me.kareluo.imaging.view): a RadioGroup of colours. Each child's colour is
// its tag (a colour Int, or a string such as "#F26363"); a group inflated without children fills itself with
// round colour buttons (red, checked first; white, black, yellow, green, blue, purple).
package me.kareluo.imaging.view

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.util.AttributeSet
import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup

class IMGColorGroup @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : RadioGroup(context, attrs) {

    override fun onFinishInflate() {
        super.onFinishInflate()
        fillIfEmpty()
    }

    internal fun fillIfEmpty() {
        if (childCount > 0) return
        orientation = HORIZONTAL
        val d = resources.displayMetrics.density
        for (color in intArrayOf(Color.RED, Color.WHITE, Color.BLACK, 0xFFFFC107.toInt(), 0xFF4CAF50.toInt(), 0xFF2196F3.toInt(), 0xFF9C27B0.toInt())) {
            val button = RadioButton(context)
            button.id = View.generateViewId()
            button.tag = color
            button.buttonDrawable = null
            button.background = StateListDrawable().apply {
                addState(intArrayOf(android.R.attr.state_checked), circle(color, (3 * d).toInt()))
                addState(intArrayOf(), circle(color, (1 * d).toInt()))
            }
            addView(button, LayoutParams((28 * d).toInt(), (28 * d).toInt()).apply { setMargins((6 * d).toInt(), 0, (6 * d).toInt(), 0) })
        }
        check(getChildAt(0).id)
    }

    private fun circle(color: Int, stroke: Int) = GradientDrawable().apply {
        shape = GradientDrawable.OVAL
        setColor(color)
        setStroke(stroke, Color.LTGRAY)
    }

    /** The checked child's colour; red when none is checked. */
    fun getCheckColor(): Int {
        val tag = findViewById<View>(checkedRadioButtonId)?.tag
        return when (tag) {
            is Int -> tag
            is String -> runCatching { Color.parseColor(tag) }.getOrDefault(Color.RED)
            else -> Color.RED
        }
    }
}
