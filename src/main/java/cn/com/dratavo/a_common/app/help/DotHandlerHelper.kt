/*
 * Rebuilds ink strokes from saved trajectory files into an Android Path, and can draw that path
 * onto a Canvas. createPath4Type picks the page's file list for a pen type, and each file is read
 * and parsed into points. isFirstPoint cuts the points into strokes, and singleLineToPath smooths
 * each stroke into the shared Path. The live-drawing subclass reuses the splitting and smoothing
 * with its own previous-point field.
 */
package cn.com.dratavo.a_common.app.help

import android.graphics.Canvas
import android.graphics.Path
import android.text.TextUtils

import cn.com.melvonex.dmpenserversdk.info.PointInfo
import cn.com.dratavo.a_common.app.util.FileOperationUtils
import cn.com.dratavo.a_common.data.model.bean.homeworkdetail.HomeworkDetailBean
import cn.com.dratavo.a_common.dmpen.constant.DotMatrixPenConstant
import cn.com.dratavo.a_common.dmpen.data.PointBean
import kotlin.math.abs
import kotlin.math.pow

/**
 * The local offsets are added while parsing. pointScale then multiplies the coordinates when they
 * become PointBean values.
 */
open class DotHandlerHelper(
    protected val pageBean: HomeworkDetailBean.PageBean,
    protected var pointScale: Float = 1f,
    val localXOffset:Int = 0,
    val localYOffset:Int = 0,
) {

    var lastPoint: PointInfo? = null
    var lastPoint4DotPre: PointInfo? = null// 上一个笔迹点

    private var type = 0
    private var index = 0

    private val lock2 = Object()

    var item: PointInfo? = null

    private val BEZIER_COEFFS: Array<Array<Double>>
    var params: List<String>? = null


    init {
        // Ten sample rows for t = 0, 0.1 … 0.9 use uniform cubic B-spline weights. Each row sums
        // to 1 (t = 0 gives 1/6, 4/6, 1/6, 0), so every sample is a weighted average of four
        // points.
        BEZIER_COEFFS = Array(10) { i ->
            val t = (i / 10.0).toDouble()
            arrayOf(
                (1.0 - t).pow(3.0) / 6,
                (3.0 * t.pow(3.0) - 6.0 * t.pow(2.0) + 4) / 6,
                (-3.0 * t.pow(3.0) + 3 * t.pow(2.0) + 3 * t + 1) / 6,
                t.pow(3.0) / 6
            )
        }
    }

    var strokeSize: Float = 2.2f
    var singleLine = ArrayList<PointBean>()
    /**
     * Returns the parsed point count. The path is drawn only when that count is positive and a
     * canvas is given.
     */
    fun drawPath2Canvas(type: Int, index: Int = 0, canvas: Canvas?): Int {
        val pathAndIntPair = createPath4Type(type, index)

        if (pathAndIntPair.second > 0 && canvas != null) {
            canvas.drawPath(pathAndIntPair.first, DotConfigHelper.getPaint(type, strokeSize))
        }
        return pathAndIntPair.second
    }

    fun createPath4Type(type: Int, index: Int): Pair<Path, Int> {
        // The type is kept in a field because createPath4FilePathList reads it to pick the teacher
        // jump threshold. History types and unknown types read the submit list.
        this.type = type
        this.index = index
        val filePathList = when (type) {
            DotConfigHelper.TYPE_TEACHER -> { //老师笔迹
                pageBean.reviewFilePathList
            }

            DotConfigHelper.TYPE_STUDENT2 -> {
                pageBean.reviseFilePathList
            }

            DotConfigHelper.TYPE_STUDENT -> {
                pageBean.submitFilePathList
            }

            else -> pageBean.submitFilePathList
        }
        return createPath4FilePathList(filePathList)
    }

    protected fun createPath4FilePathList(trajectoryFilePathList: ArrayList<String>): Pair<Path, Int> {
        val path = Path()
        var pointCount = 0;
        trajectoryFilePathList.forEach { filePath ->
            val lines = FileOperationUtils.readFile(filePath)
            if (!TextUtils.isEmpty(lines)) {
                synchronized(lock2) {
                    val list = parseTrajectory(lines!!)
                    pointCount += list.size
                    pointListToPath(list, path, type == DotConfigHelper.TYPE_TEACHER)
                }
            }
        }


        return Pair(path, pointCount)
    }

    /**
     * Each record is {x,y,cmd} or {x,y,?,cmd,...}. For example, "{10,20,1}" gives cmd 1, and
     * "{10,20,5,2,9}" gives cmd 2. A non-integer field throws NumberFormatException, which is not
     * caught here.
     */
    private fun parseTrajectory(res: String): ArrayList<PointInfo> {
        val points = ArrayList<PointInfo>(res.count { it == '_' } + 1)
        var pos = 0
        while (pos < res.length) {
            val start = res.indexOf('{', pos)
            if (start < 0) {
                break
            }
            val end = res.indexOf('}', start)
            if (end < 0) {
                break
            }
            val next = res.indexOf(',', start + 1)
            val x: Int = res.substring(start + 1, next).toInt()
            val previous = next + 1
            val next1 = res.indexOf(',', previous)
            val y: Int = res.substring(previous, next1).toInt()
            val previous1 = next1 + 1
            // A third comma counts only if it lies inside the current braces; otherwise it belongs
            // to a later record and the short form applies.
            val next2 = res.indexOf(',', previous1)
            // 点格式：{x,y,?,cmd,...} 或 {x,y,cmd}
            if (next2 in 0..end) {
                val cmdStart = next2 + 1
                val item = PointInfo()
                item.x = x + localXOffset
                item.y = y + localYOffset
                item.cmd = res.substring(cmdStart, res.indexOf(',', cmdStart)).toInt()
                points.add(item)
            } else {
                val c: Int = res.substring(next1 + 1, res.indexOf('}', next1 + 1)).toInt()
                val item = PointInfo()
                item.x = x + localXOffset
                item.y = y + localYOffset
                item.cmd = c
                points.add(item)
            }
            pos = end + 1
        }
        return points
    }

    private fun pointListToPath(
        pointList: ArrayList<PointInfo>,
        path: Path,
        isTeacherPen: Boolean = false
    ) {
        // The stroke buffer is reset for each file, but lastPoint is not. So a file's first point
        // is compared with the previous file's last point.
        singleLine = ArrayList<PointBean>()

        pointList.forEach { point ->
            if (isFirstPoint(point, false, isTeacherPen)) {
                singleLineToPath(singleLine, path)
                singleLine = ArrayList<PointBean>()
            }
            singleLine.add(PointBean(point.x * pointScale, point.y * pointScale, point.cmd))
            lastPoint = point
        }
        singleLineToPath(singleLine, path)
    }


    /**
     * 是否是单笔开始点
     */
    protected fun isFirstPoint(point: PointInfo, dotPre: Boolean, isTeacherPen: Boolean): Boolean {
        // A stroke starts at a cmd 2 point, at the first point seen, or right after a cmd 3 point.
        if (point.cmd == 2 || getLastPoint(dotPre) == null) {
            return true
        }

        if (getLastPoint(dotPre)?.cmd == 3) {
            return true
        }

        //防飞点处理
        val fix: Int =
            if (isTeacherPen) DotMatrixPenConstant.DOT_FLY_FIX_VALUE2 else DotMatrixPenConstant.DOT_FLY_FIX_VALUE
        // A cmd 1 or 3 point that jumps more than fix on either axis also starts a stroke. If fix
        // were 50, moving from x=100 to x=160 would split the stroke. A fix of 0 or less disables
        // this check.
        if (fix > 0 && (point.cmd == 1 || point.cmd == 3) && getLastPoint(dotPre) != null &&
            (abs(point.x - getLastPoint(dotPre)!!.x) > fix || abs(point.y - getLastPoint(dotPre)!!.y) > fix)
        ) return true

        return false
    }

    /**
     * {@link PointBean}，拼接成笔迹连线path
     */
    protected fun singleLineToPath(
        pointList: ArrayList<PointBean>,
        path: Path
    ) {
        // Fewer than two points add nothing. Two or three points become straight segments unless
        // they all coincide.
        if (pointList.size <= 1) {
            return
        }

        if (pointList.size < 4) {
            val firstPoint = pointList.first()

            if (pointList.all { it.x == firstPoint.x && it.y == firstPoint.y }) {
                // 所有点重合，不绘制
                return
            }

            path.moveTo(pointList[0].x, pointList[0].y)
            for (i in 0 until pointList.size) {
                path.lineTo(pointList[i].x, pointList[i].y)
            }
            return
        }

        // Windows of four points advance by three, and each adds ten samples; a final line then
        // reaches the last point. With 7 points only window 0–3 runs, since i=3 fails i<3. With
        // exactly 4 points the loop is skipped, leaving one straight segment.
        path.moveTo(pointList[0].x, pointList[0].y)
        var i = 0
        while (i < pointList.size - 4) {
            val p0 = pointList[i]
            val p1 = pointList[i + 1]
            val p2 = pointList[i + 2]
            val p3 = pointList[i + 3]

            // 按系数在四个点之间插值出平滑曲线
            BEZIER_COEFFS.forEach { coeff ->
                val x = (p0.x * coeff[0] + p1.x * coeff[1] + p2.x * coeff[2] + p3.x * coeff[3]).toFloat()
                val y = (p0.y * coeff[0] + p1.y * coeff[1] + p2.y * coeff[2] + p3.y * coeff[3]).toFloat()
                path.lineTo(x, y)
            }
            i += 3
        }
        path.lineTo(pointList[pointList.size - 1].x, pointList[pointList.size - 1].y)
    }

    private fun getLastPoint(dotPre: Boolean = false): PointInfo? {
        return if (dotPre) lastPoint4DotPre else lastPoint
    }


}
