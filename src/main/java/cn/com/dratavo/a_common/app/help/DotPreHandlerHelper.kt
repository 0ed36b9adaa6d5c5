/*
 * Draws strokes live as pen points arrive, reusing the parent's stroke splitting and smoothing.
 * addPointList buffers points in tempLine and draws each completed stroke once the next stroke
 * starts. drawCanvas redraws the unfinished stroke plus a pen icon at the last point. Both methods
 * hold the same lock while using tempLine.
 */
package cn.com.dratavo.a_common.app.help

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path

import cn.com.melvonex.dmpenserversdk.info.PointInfo
import cn.com.dratavo.a_common.R
import cn.com.dratavo.a_common.app.application.BaseApplication
import cn.com.dratavo.a_common.data.model.bean.homeworkdetail.HomeworkDetailBean
import cn.com.dratavo.a_common.dmpen.data.PointBean

/**
 * 实时绘制
 */
class DotPreHandlerHelper(
    pageBean: HomeworkDetailBean.PageBean,
    pointScale: Float = 1f,
    var dotPreType: Int = DotConfigHelper.TYPE_STUDENT
) : DotHandlerHelper(pageBean, pointScale) {

    private val lock = Object()
    var tempLine = ArrayList<PointBean>()

    private var penBitmap: Bitmap =
        BitmapFactory.decodeResource(BaseApplication.app.resources, R.mipmap.ic_pen_play)
    private var showPen = false
    /**
     * Whether the pen icon shows depends on whether a callback is passed. The callback fires once
     * per point, inside the lock.
     */
    fun addPointList(points: ArrayList<PointInfo>, canvas: Canvas?, callback: Callback?) {
        showPen = callback != null
        points.forEach { point ->
            synchronized(lock) {
                // This uses lastPoint4DotPre and never the teacher threshold. A stroke is drawn
                // only when the first point of the next stroke arrives.
                if (isFirstPoint(point, true, false)) {
                    // 每一笔的开始点
                    val path: Path = Path()
                    singleLineToPath(
                        tempLine,
                        path
                    )
                    if (canvas != null) {
                        canvas.drawPath(path, DotConfigHelper.getPaint(dotPreType, strokeSize))
                    }
                    tempLine.clear()
                }
                lastPoint4DotPre = point
                // The offsets are 0 here, because this class never passes them to the parent
                // constructor.
                tempLine.add(
                    PointBean(
                        (point.x + localXOffset) * pointScale,
                        (point.y + localYOffset) * pointScale,
                        point.cmd,
                        0
                    )
                )
                callback?.onSuccess()
            }
        }
    }

    fun drawCanvas(canvas: Canvas?, canvas4PenIcon: Canvas?, canvasPaint: Paint) {
        if (tempLine.isNotEmpty()) {
            // Emptiness is checked again inside the lock, since tempLine may be cleared between
            // the two checks.
            synchronized(lock) {
                // 绘制当前未结束的一笔
                if (tempLine.isNotEmpty()) {
                    val path = Path()
                    singleLineToPath(tempLine, path)
                    if (canvas != null) {
                        canvas.drawPath(path, DotConfigHelper.getPaint(dotPreType, strokeSize))
                    }
                }
            }
        }

        if (showPen && lastPoint4DotPre != null && canvas4PenIcon != null) {
            // lastPoint4DotPre is unscaled, so it is scaled here. Subtracting the bitmap height
            // puts the icon's bottom-left corner at the pen tip.
            lastPoint4DotPre?.let { point ->
                canvas4PenIcon.drawBitmap(
                    penBitmap,
                    point.x * pointScale,
                    point.y * pointScale - penBitmap.height,
                    canvasPaint
                )
            }
        }
    }


    fun hidePenIcon(callback: Callback?) {
        this.showPen = false
        // The callback fires only if at least one point has been received.
        if (lastPoint4DotPre == null) {
            return
        }

        callback?.onSuccess()
    }

    interface Callback {
        fun onSuccess()
    }
}
