/*
 * Draws a signature as one stroked black path built from a list of pen points, with each
 * coordinate multiplied by a scale the caller passes in. Callers go through drawPoints, which
 * stores the scale before the path is rebuilt. Each rebuild resets the previous path first, and
 * onDraw strokes whatever path is current.
 */
package cn.com.dratavo.b_module_mine.utils.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View

import cn.com.melvonex.dmpenserversdk.info.PointInfo

import java.util.ArrayList

/**
 * @Description 签名板
 */
class SignDrawingBoardView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) :
    View(context, attrs) {
    private val TAG = "DrawingBoardView"

    private val mPaint = Paint()

    private val mPath = Path()

    /**
     * Null until drawPoints sets it; setPoints dereferences it with !!, so setPoints must only be
     * reached through drawPoints.
     */
    private var mScale: Float? = null

    private lateinit var mCurrentPointList: ArrayList<PointInfo>

    init {
        // 定义画笔的宽度
        mPaint.strokeWidth = 1.5f
        mPaint.color = Color.BLACK
        mPaint.style = Paint.Style.STROKE
        mPaint.isAntiAlias = true
    }

    private fun setPoints(pointList: ArrayList<PointInfo>) {
        clear()
        mCurrentPointList = pointList
        for (i in pointList.indices) {
            val x = mCurrentPointList[i].x * mScale!!
            val y = mCurrentPointList[i].y * mScale!!
            // Command 2 starts a new stroke at the point, 1 draws a line to it, and any other
            // value leaves the path unchanged; at scale 0.5, a point (100, 50) lands at (50, 25).
            when (mCurrentPointList[i].cmd) {
                //move to
                2 -> mPath.moveTo(x, y)
                //line to
                1 -> mPath.lineTo(x, y)
                else -> {
                }
            }
        }
        invalidate()
    }

    fun drawPoints(scale: Float, pointList: ArrayList<PointInfo>) {
        mScale = scale
        setPoints(pointList)
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        canvas?.drawPath(mPath, mPaint)
    }

    /**
     * 清屏
     */
    fun clear() {
        mPath.reset()
        invalidate()
    }
}
