/*
 * A custom view that draws pen strokes over a background image stretched to fill it. Incoming
 * points are in page units, are multiplied by mScale (view width divided by print width) and are
 * split into strokes by isFirstPoint. mPath4LineList holds finished strokes; tempPath holds the
 * live stroke and is rebuilt on every new point. setLine4Service replays a whole batch straight
 * into mPath4LineList and tracks lastPoint, while addPointList feeds live points through tempPath
 * and tracks lastPoint4DotPre. resetSizeAndTrajectoryFile clears both paths, loads the background
 * on the IO dispatcher, and then replays a saved trajectory file on the main thread.
 */
package cn.com.dratavo.a_common.dmpen.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.text.TextUtils
import android.util.AttributeSet
import android.util.Log
import android.view.View

import cn.com.melvonex.dmpenserversdk.info.PointInfo
import cn.com.dratavo.a_common.app.util.FileOperationUtils
import cn.com.dratavo.a_common.dmpen.constant.DotMatrixPenConstant
import cn.com.dratavo.a_common.dmpen.data.PointBean

import com.bumptech.glide.Glide

import java.io.File

import kotlin.math.abs
import kotlin.math.pow

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Describe:
 *    实时显示点阵笔轨迹的View
 */
class LiveDotView @JvmOverloads constructor(
    context: Context, attributeSet: AttributeSet? = null, defStyleAttr: Int? = 0
) : View(context, attributeSet, defStyleAttr!!) {

    private var mWidth = 0  //屏幕宽度
    private var mHeight = 0 //屏幕高度
    /**
     * Zero means "not computed yet". handlerPointScale recalculates it lazily for as long as it
     * stays zero.
     */
    private var mScale = 0f //坐标点转化为view的像素值的缩放比

    /**
     * Accumulates every finished stroke. It is cleared only by resetSizeAndTrajectoryFile.
     */
    private val mPath4LineList = Path()//显示输出结果的路径对象
    /**
     * Holds only the stroke currently being written. It is regenerated from tempPointList each
     * time a point is added.
     */
    private val tempPath = Path()//显示输出结果的路径对象
    private var tempPointList = ArrayList<PointBean>() //临时点集合

    /**
     * Used as the divisor for mScale, so it must be non-zero. For example, a 1080 px wide view
     * with a print width of 540 gives a scale of 2.
     */
    private var printWidth = DotMatrixPenConstant.PAGE_PRINT_WIDTH_A5
    private var printHeight = DotMatrixPenConstant.PAGE_PRINT_HEIGHT_A5

    private var mPaint = Paint() //画笔对象
    private var mPaintBitmap = Paint() //画笔对象

    /*
    * 背景bitmap
    *
    * */
    internal var bitmap: Bitmap? = null

    init {
        mPaint.apply {
            isAntiAlias = true
            color = Color.parseColor(DotMatrixPenConstant.COLOR_STUDENT)
            isAntiAlias = true
            isDither = true
            style = Paint.Style.STROKE
            strokeCap = Paint.Cap.ROUND
            strokeJoin = Paint.Join.ROUND
            strokeWidth = 2.0f
        }

        // Replaces the Paint created at the field declaration before configuring it. Filtering
        // smooths the background when it is scaled.
        mPaintBitmap = Paint()
        mPaintBitmap.apply {
            isAntiAlias = true
            isFilterBitmap = true
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        mWidth = MeasureSpec.getSize(widthMeasureSpec)
        mHeight = MeasureSpec.getSize(heightMeasureSpec)

        // Measuring refreshes the scale from the measured width. Height is not used, so vertical
        // placement follows the horizontal ratio.
        mScale = (mWidth * 1f / this.printWidth)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        bitmap?.apply {
            // The X and Y factors are computed separately, so the background is stretched to the
            // view's exact size without keeping its aspect ratio.
            val scaleX = this@LiveDotView.width.toFloat() / this.width
            val scaleY = this@LiveDotView.height.toFloat() / this.height
            val matrix = Matrix()
            matrix.postScale(scaleX, scaleY)

            canvas.drawBitmap(this, matrix, mPaintBitmap)
        }
        // Drawing order is background, then finished strokes, then the live stroke on top.
        canvas.drawPath(mPath4LineList, mPaint)
        canvas.drawPath(tempPath, mPaint)
    }

    var params: List<String>? = null
    var item: PointInfo? = null

    var lastPoint: PointInfo? = null //最后一个点
    var lastPoint4DotPre: PointInfo? = null //最后一个点
    /**
     * Page points of the stroke being collected by setLine4Service, already converted to view
     * pixels.
     */
    var toDoDrawLine: ArrayList<PointBean> = ArrayList()//所有待绘制成线条的点集合

    /**
     * 绘制线条
     * 根据点集合绘制线条集合
     *
     * @param pointList 点的集合，每四个为一组，进行三次B样条曲线拟合
     * @param path      输出的路径
     */
    private fun drawLine(pointList: ArrayList<PointBean>, path: Path) {
        // An empty stroke adds nothing to the path.
        if (pointList.size == 0)
            return
        // 如果点的数量小于4
        if (pointList.size < 4) {
            // Below four points there is no spline window, so the points are joined by straight
            // segments. The first lineTo repeats the moveTo point.
            path.moveTo(pointList[0].x, pointList[0].y)
            for (i in pointList.indices) {
                path.lineTo(pointList[i].x, pointList[i].y)
            }
            return
        }

        // 第一个点
        path.moveTo(pointList[0].x, pointList[0].y)
        // Each window i..i+3 is sampled for i up to size-5 only. With 6 points that gives 2
        // windows × 10 samples, and then a straight segment to the last point. With exactly 4
        // points, only a straight line from the first point to the last is drawn.
        val len: Int = pointList.size - 4
        // 生成(n-4)*10个点，将其加入path 其中n为输入点的数量，10为要生成的点数(三次B样条基函数)
        for (i in 0 until len) {
            for (t in 0..9) {
                // t runs from 0.0 to 0.9. At t=0 the weights are 1/6, 4/6, 1/6 and 0, so x values
                // 0, 6, 12, 18 start the segment at (0+24+12)/6 = 6.
                val t_ = 0.1 * t
                //t=k/n (0 ≤ t ≤ 1)
                val x = (1 - t_).pow(3) / 6 * pointList[i].x +
                        (3 * t_.pow(3) - 6 * t_.pow(2) + 4) / 6 * pointList[i + 1].x +
                        (-3 * t_.pow(3) + 3 * t_.pow(2) + 3 * t_ + 1) / 6 * pointList[i + 2].x +
                        t_.pow(3) / 6 * pointList[i + 3].x

                val y = (1 - t_).pow(3) / 6 * pointList[i].y +
                        (3 * t_.pow(3) - 6 * t_.pow(2) + 4) / 6 * pointList[i + 1].y +
                        (-3 * t_.pow(3) + 3 * t_.pow(2) + 3 * t_ + 1) / 6 * pointList[i + 2].y +
                        t_.pow(3) / 6 * pointList[i + 3].y
                path.lineTo(x.toFloat(), y.toFloat())
            }
        }
        // 加入最后一个点
        path.lineTo(pointList[pointList.size - 1].x, pointList[pointList.size - 1].y)
    }

    /*
    * 接收真个文件的轨迹点
    *
    * */
    fun setLine4Service(pointList: ArrayList<PointInfo>) {

        // Ensures mScale is set before any coordinate is multiplied by it.
        handlerPointScale()

        for (pointInfo in pointList) {

            // A stroke break flushes the collected points into the finished path and starts a new
            // list.
            if (isFirstPoint(pointInfo)) {
                drawLine(toDoDrawLine, mPath4LineList)
                toDoDrawLine = ArrayList()
            }
            toDoDrawLine.add(
                PointBean(
                    pointInfo.x * mScale,
                    pointInfo.y * mScale,
                    pointInfo.cmd
                )
            )
            lastPoint = pointInfo
        }
        // Flushes the final stroke. The list itself is kept, and lastPoint also persists into the
        // next call.
        drawLine(toDoDrawLine, mPath4LineList)

        invalidate()
    }


    /**
     * 判断是否是第一个点
     * @param point 需要判断的点信息
     * @param dotPre true:与lastPoint4DotPre比较  false:与lastPoint比较
     * @return true:是第一个点  fale:不是第一个点
     */
    fun isFirstPoint(point: PointInfo, dotPre: Boolean = false): Boolean {
        // A new stroke starts on cmd 2, when there is no previous point, or when the previous
        // point had cmd 3.
        if (point.cmd == 2 || getLastPoint(dotPre) == null) return true
        if (getLastPoint(dotPre)?.cmd == 3) {
            return true
        }

        //是否启动飞点纠正
        if (DotMatrixPenConstant.DOT_FLY_FIX_VALUE > 0 && (point.cmd == 1 || point.cmd == 3) && getLastPoint(dotPre) != null) {
            //只有是连写或者抬笔的走 飞点判断的逻辑
            if (abs(point.x - getLastPoint(dotPre)!!.x) > DotMatrixPenConstant.DOT_FLY_FIX_VALUE
                || abs(point.y - getLastPoint(dotPre)!!.y) > DotMatrixPenConstant.DOT_FLY_FIX_VALUE
            ) {
                // A jump larger than DOT_FLY_FIX_VALUE on either axis alone is enough to split the
                // stroke. The comparison uses raw page coordinates, not scaled ones.
                return true
            }
        }

        // Any other point continues the current stroke.
        return false
    }

    /*
        * 接收上传的点信息
        *
        * */
    fun addPointList(points: ArrayList<PointInfo>) {

        handlerPointScale()

        for (pointInfo in points) {

            // Compares against lastPoint4DotPre, so live input is split independently of
            // setLine4Service's lastPoint.
            if (isFirstPoint(pointInfo, true)) {
                acceptTempList()
            }
            addTempPoint(pointInfo)
            // The stroke last added stays in tempPath until a later point starts a new stroke.
            lastPoint4DotPre = pointInfo
        }

    }

    /**
     * 添加临时的点
     * @param pointInfo 点信息
     */
    private fun addTempPoint(pointInfo: PointInfo) {
        // The trailing 0 is passed straight into PointBean; setLine4Service builds its beans
        // without it.
        val p = PointBean(pointInfo.x * mScale, pointInfo.y * mScale, pointInfo.cmd, 0)
        tempPointList.add(p)

        // The path is rebuilt from all of the stroke's points, because each new point changes the
        // spline windows that come before it.
        tempPath.reset()
        drawLine(tempPointList, tempPath)

        invalidate()
    }

    /**
     * 接收临时点的集合
     */
    private fun acceptTempList() {
        // Moves the live stroke into the finished path. A new list is assigned rather than
        // clearing the old one.
        if (tempPointList.size > 0) {
            mPath4LineList.addPath(tempPath)
            tempPointList = ArrayList()
            tempPath.reset()
            invalidate()
        }
    }

    /**
     * dotPre selects which tracker is read: the live-input one or the batch one.
     */
    fun getLastPoint(dotPre: Boolean = false): PointInfo? =
        if (dotPre) lastPoint4DotPre else lastPoint

    /*
    * 重置点集合和宽高信息
    *
    * */
    fun resetSizeAndTrajectoryFile(
        printWidth: Float,
        printHeight: Float,
        backgroundUrl: String,
        mTrajectoryFile: File?
    ) {
        this.printWidth = printWidth
        this.printHeight = printHeight

        // Forcing zero makes handlerPointScale recompute the scale from the new print width and
        // the current view width.
        this.mScale = 0f

        //清楚旧数据
        mPath4LineList.reset()
        tempPath.reset()

        toDoDrawLine = ArrayList()
        tempPointList = ArrayList()

        invalidate()

        handlerPointScale()

        //加载背景
        MainScope().launch {
            withContext(Dispatchers.IO) {


                // This local shadows the field, which is why the main-thread block assigns it
                // through this@LiveDotView.
                var bitmap: Bitmap? = null
                //加载背景
                bitmap = try {
                    // submit().get() blocks until loading finishes, so it has to run on the IO
                    // dispatcher.
                    Glide.with(context).asBitmap().load(backgroundUrl).submit().get()
                } catch (e: Exception) {
                    // On failure the field is left unchanged, so any earlier background stays
                    // visible.
                    Log.e("TempLog", "background load failed", e)
                    null
                }

                withContext(Dispatchers.Main) {
                    bitmap?.apply {
                        this@LiveDotView.bitmap = bitmap
                        invalidate()
                    }
                }

                //恢复轨迹

                mTrajectoryFile?.apply {
                    if (exists()) {
                        val res = FileOperationUtils.readFile(absolutePath)

                        Log.e("TempLog", "1111111" + res?.length)
                        if (res != null && !TextUtils.isEmpty(res)) {
                            //处理数据并回调
                            withContext(Dispatchers.Main) {
                                Log.e("TempLog", "22222222")

                                // Parsing and replay run on the main thread, where the paths are
                                // also drawn.
                                setLine4Service(parseTrajectory(res))
                            }
                        }


                    } else {
                        Log.e("TempLog", "3333333" + absolutePath)
                    }
                }


            }
        }

    }

    private fun handlerPointScale() {
        // While the view width is still zero, the scale stays zero and every point collapses to
        // the origin. The check then repeats on the next call.
        if (mScale == 0f) {
            mWidth = width
            mHeight = height
            mScale = (mWidth * 1f / this.printWidth)
        }
    }

    /*
    * 格式数据
    *
    * */
    internal fun parseTrajectory(res: String): ArrayList<PointInfo> {
        // The expected format is "{x,y,cmd}" segments joined by "_". For example,
        // "{685,788,1}_{690,790,3}_" yields two points; the empty piece after the trailing "_" is
        // skipped.
        val toDoParseArray: List<String> = res.split("_")
        val pointList: ArrayList<PointInfo> = ArrayList()
        for (s in toDoParseArray) {
            if (s.isNotEmpty()) {
                //{685,788,1}_
                params = s.replace("{", "").replace("}", "")
                    .split(",")
                item = PointInfo()
                // Text that is not an integer throws NumberFormatException, and a segment with
                // fewer than three fields throws an index error. The params and item fields keep
                // the values from the last segment parsed.
                item!!.x = params!![0].toInt()
                item!!.y = params!![1].toInt()
                item!!.cmd = params!![2].toInt()
                pointList.add(item!!)
            }
        }
        return pointList
    }
}
