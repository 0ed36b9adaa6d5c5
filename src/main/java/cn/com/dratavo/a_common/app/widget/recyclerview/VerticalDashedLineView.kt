/*
 * Draws a grey dashed vertical line through the horizontal center of the view, from its top edge
 * to its bottom edge.
 */
package cn.com.dratavo.a_common.app.widget.recyclerview

import android.content.Context
import android.graphics.Canvas
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

import androidx.core.content.ContextCompat

import cn.com.dratavo.a_common.R

class VerticalDashedLineView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val paint = Paint().apply {
        color = ContextCompat.getColor(context, R.color.color_BBBBBB)
        style = Paint.Style.STROKE
        strokeWidth = 5f // 设置竖线的宽度
        pathEffect = DashPathEffect(floatArrayOf(10f, 10f), 0f) // 创建10px实线、10px空白的效果
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // The stroke is centered on width/2, so a view narrower than 5px clips it. With 10px on
        // and 10px off, a 100px-tall view shows five dashes.
        val startX = width / 2f
        val startY = 0f
        val stopY = height.toFloat()
        canvas.drawLine(startX, startY, startX, stopY, paint)
    }
}
