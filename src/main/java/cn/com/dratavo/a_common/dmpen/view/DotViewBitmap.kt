/*
 * Builds and paints one homework page from three stacked bitmap layers: a background image, a
 * handwriting layer and a comment overlay. startDrawHistory builds the layers on the IO
 * dispatcher. It either restores a cached bitmap or downloads the background, draws stored strokes
 * through dotHandlerHelper, optionally merges preview points, loads the comment image, and then
 * writes the result to the cache. Live pen points reach the handwriting layer through addPointList
 * and dotPreHandlerHelper. onDraw treats each non-null canvas field as the sign that its layer is
 * ready to paint.
 */
package cn.com.dratavo.a_common.dmpen.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.text.TextUtils
import android.util.AttributeSet

import cn.com.melvonex.dmpenserversdk.info.PointInfo
import cn.com.dratavo.a_common.app.config.ENV
import cn.com.dratavo.a_common.app.config.HttpConfig
import cn.com.dratavo.a_common.app.event.LiveBus
import cn.com.dratavo.a_common.app.help.DotBitmapHelper
import cn.com.dratavo.a_common.app.help.DotHandlerHelper
import cn.com.dratavo.a_common.app.help.DotPreHandlerHelper
import cn.com.dratavo.a_common.app.util.TempLogUtil
import cn.com.dratavo.a_common.data.model.bean.homeworkdetail.HomeworkDetailBean
import cn.com.dratavo.a_common.dmpen.utils.DotRepository4NoBind

import com.dratavo.socketmodule.util.SocketLogUtils

import java.util.ArrayList

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import me.hgj.jetpackmvvm.ext.util.toFloatOrZero
import me.hgj.jetpackmvvm.ext.util.toStringOrZero

/**
 * The lint suppression is needed because the constructor takes extra required parameters, so the
 * view cannot be inflated from XML and must be created in code.
 */
@SuppressLint("ViewConstructor")
class DotViewBitmap @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttr: Int? = 0,
    var pageBean: HomeworkDetailBean.PageBean,
    index: Int,
    var isDotPreModel: Boolean,
    var isAfter: Boolean,
    var isRevise: Boolean // 是否自更正
) : BaseDotView(context, attributeSet, defStyleAttr!!, index, pageBean.is8K) {
    /**
     * Draws the stored strokes for the page onto the handwriting layer while the page is being
     * built.
     */
    var dotHandlerHelper: DotHandlerHelper
    /**
     * Handles live and preview points and the pen icon, and also paints during onDraw; it is built
     * with 1 when isAfter is set and 0 otherwise.
     */
    var dotPreHandlerHelper: DotPreHandlerHelper

    // 老师评价框
    var teacherAppraiseArea: HomeworkDetailBean.PageArea? = null

    var backgroundBitmap: Bitmap? = null// 底图
    /**
     * The canvas fields are volatile because they are written on an IO thread and read in onDraw.
     * Each canvas is assigned after its bitmap and rect, so a non-null canvas means the matching
     * bitmap and rect are already set.
     */
    @Volatile private var backgroundCanvas: Canvas? = null
    private var backgroundRect: Rect? = null

    var dotBitmap: Bitmap? = null// 实时笔迹
    @Volatile private var dotCanvas: Canvas? = null
    private var dotRect: Rect? = null

    var commentBitmap: Bitmap? = null// 批注图
    @Volatile private var commentCanvas: Canvas? = null
    private var commentRect: Rect? = null

    /**
     * Set to true once the layers exist, whether they came from the cache or from a full build.
     */
    var isOk = false

    override var index: Int = index

    init {
        dotHandlerHelper = DotHandlerHelper(pageBean, mScalePoint)
        dotPreHandlerHelper = DotPreHandlerHelper(pageBean, mScalePoint, if (isAfter) 1 else 0)

        // Offsets are stored in view pixels, so a localXOffset of 2 with an mScalePoint of 3
        // shifts the handwriting by 6 px.
        xOffsetCount = pageBean.localXOffset * mScalePoint
        yOffsetCount = pageBean.localYOffset * mScalePoint

        // On pocket phones with 8K pages, both helpers use a thinner 1.5 stroke.
        if (ENV.isPocketPhone && is8K) {
            dotHandlerHelper.strokeSize = 1.5f
            dotPreHandlerHelper.strokeSize = 1.5f
        }
    }


    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)

        // 只是画图片
        if (backgroundCanvas != null) {
            // Source and destination rects are the same, so the layer is drawn 1:1 from the
            // top-left corner.
            canvas?.drawBitmap(backgroundBitmap!!, backgroundRect!!, backgroundRect!!, bitmapPaint)
        }

        if (dotCanvas != null) {
            canvas?.save()
            // Only the handwriting and live-stroke drawing happens inside this translation; the
            // background and comment layers stay unshifted.
            canvas?.translate(xOffsetCount, yOffsetCount)
            canvas?.drawBitmap(dotBitmap!!, dotRect!!, dotRect!!, bitmapPaint)
            // 实时画笔迹数据
            dotPreHandlerHelper.drawCanvas(dotCanvas, canvas, bitmapPaint)
            canvas?.restore()
        }

        if (commentCanvas != null) {
            canvas?.drawBitmap(commentBitmap!!, commentRect!!, commentRect!!, bitmapPaint)
        }
        TempLogUtil.debug("【$index】---onDraw")
    }

    fun addPointList(points: ArrayList<PointInfo>) {
        dotPreHandlerHelper.addPointList(points, dotCanvas, object : DotPreHandlerHelper.Callback {
            override fun onSuccess() {
                updateUI("实时书写")
            }
        })
    }

    fun hidePenIcon() {
        dotPreHandlerHelper.hidePenIcon(object : DotPreHandlerHelper.Callback {
            override fun onSuccess() {
                updateUI("隐藏Pen")
            }
        })
    }

    fun startDrawHistory() {
        // The whole build runs inside withContext(Dispatchers.IO), so updateUI and the LiveBus
        // posts below are called from that IO context.
        MainScope().launch {
            withContext(Dispatchers.IO) {

                // The cache is used only outside preview mode; a hit skips everything below.
                if (!isDotPreModel){
                    if (drawCacheBitmap()) {
                        return@withContext
                    }
                }

                TempLogUtil.debugTime("44--3 下载底图--开始"+index)
                var downloadBitmap =
                    loadBitmapSync(
                        HttpConfig.fullUrl(pageBean.backgroundUrl),
                        mWidth,
                        mHeight
                    )
                // If the download fails, a white RGB_565 bitmap of the view size takes the
                // background's place.
                if (downloadBitmap != null) {
                    backgroundBitmap = downloadBitmap
                } else {
                    backgroundBitmap = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.RGB_565)
                    backgroundBitmap?.eraseColor(android.graphics.Color.WHITE)
                }
                backgroundRect = Rect(0, 0, mWidth, mHeight)
                backgroundCanvas = Canvas(backgroundBitmap!!)
                TempLogUtil.debugTime("44--3 下载底图--成功"+index)

                // ARGB_8888 keeps the untouched pixels transparent, so the background shows
                // through the strokes.
                dotBitmap = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888)
                dotRect = Rect(0, 0, mWidth, mHeight)
                dotCanvas = Canvas(dotBitmap!!)
                // The three drawPath2Canvas calls run in the order 0, 1, 2 on the same canvas, so
                // later calls paint over earlier ones.
                dotHandlerHelper.drawPath2Canvas(0, index, dotCanvas)
                dotHandlerHelper.drawPath2Canvas(1, index, dotCanvas)
                dotHandlerHelper.drawPath2Canvas(2, index, dotCanvas)

                // 套印预览
                if (isDotPreModel) {
                    // Preview points for this resource are merged with a null callback; the single
                    // updateUI after the build covers them.
                    var pointList = DotRepository4NoBind.INSTANCE.getPointList(pageBean.resourceNo)
                    SocketLogUtils.log("套印绑定过程中的同屏本地笔迹${pointList.size}")
                    dotPreHandlerHelper.addPointList(
                        pointList,
                        dotCanvas,
                        null
                    )
                }

                // The comment layer is created only when the full comment URL is non-empty;
                // otherwise commentCanvas stays null and onDraw skips this layer.
                if (!TextUtils.isEmpty(HttpConfig.fullUrl(pageBean.commentPageUrl))) {
                    // 新批注
                    TempLogUtil.debugTime("44--5 渲染批注--开始" + index)
                    commentBitmap = loadBitmapSync(
                        HttpConfig.fullUrl(pageBean.commentPageUrl), mWidth, mHeight, true
                    )
                    // If loading fails, a blank transparent overlay is used so the layer still
                    // exists.
                    if (commentBitmap == null) {
                        commentBitmap = Bitmap.createBitmap(
                            mWidth,
                            mHeight,
                            Bitmap.Config.ARGB_8888
                        )
                    }
                    commentRect =
                        Rect(0, 0, mWidth, mHeight) // 批注图和背景一样大，所以源图和目标图相同
                    commentCanvas = Canvas(commentBitmap!!)
                }
                isOk = true


                updateUI("初始化：背景图+历史笔迹+批注图")
                TempLogUtil.debugTime("44-- updateUI 初始化：背景图+历史笔迹+批注图=================" + index)
                // The cache is written only outside preview mode and only after a real download,
                // so the white placeholder is never stored. The key is width#height, for example
                // 1080#1920.
                if (!isDotPreModel) {
                    if (downloadBitmap == null) {
                        SocketLogUtils.log("底图下载失败，跳过缓存：pageId=" + pageBean.pageId)
                    } else {
                        DotBitmapHelper.cacheBitmapToFile(
                            backgroundBitmap,
                            dotBitmap,
                            commentBitmap,
                            xOffsetCount,
                            yOffsetCount,
                            pageBean.pageId,
                            pageBean.cacheId,
                            "${mWidth.toStringOrZero()}#${mHeight.toStringOrZero()}"
                        )
                    }
                }


                // Posts index + 1, a 1-based page position, to report that this page has finished
                // loading.
                LiveBus.get().postEvent("homework_detail_loading_page_item", index + 1)
                TempLogUtil.debug("教师评价框  通知裁剪.startDrawHistory()---->$teacherAppraiseArea")
                if (teacherAppraiseArea != null) {
                    LiveBus.get()
                        .postEvent("homework_detail_crop_teacher_frame", teacherAppraiseArea)
                }
            }
        }
    }

    /**
     * On a hit, only the background layer is filled from the cached bitmap; dotCanvas and
     * commentCanvas stay as they were, so onDraw paints the cached image alone unless another
     * build ran. Any exception is swallowed and gives false, and the caller then does the full
     * build.
     */
    private fun drawCacheBitmap(): Boolean {
        try {
            var cachedBitmap = DotBitmapHelper.loadCachedBitmap(
                pageBean.pageId,
                pageBean.cacheId,
                "${mWidth.toStringOrZero()}#${mHeight.toStringOrZero()}"
            )
            if (cachedBitmap != null) {
                backgroundBitmap = cachedBitmap
                backgroundRect = Rect(0, 0, mWidth, mHeight)
                backgroundCanvas = Canvas(backgroundBitmap!!)
                isOk = true
                updateUI("初始化：背景图+历史笔迹+批注图")
                TempLogUtil.debugTime("44--------------------->读取了历史缓存" + index)
                LiveBus.get().postEvent("homework_detail_loading_page_item", index + 1)

                TempLogUtil.debug("教师评价框  通知裁剪.drawCacheBitmap()---->$teacherAppraiseArea")
                if (teacherAppraiseArea != null) {
                    LiveBus.get().postEvent("homework_detail_crop_teacher_frame", teacherAppraiseArea)
                }
                return true
            }
        } catch (e: Exception) {
        }
        return false
    }

    /**
     * The string offsets are converted with toFloatOrZero and scaled like those in init. For
     * example, "1.5" with an mScalePoint of 4 gives a 6 px shift.
     */
    fun updateOffsetCount(xOffsetCount: String, yOffsetCount: String) {

        this.xOffsetCount = xOffsetCount.toFloatOrZero() * mScalePoint
        this.yOffsetCount = yOffsetCount.toFloatOrZero() * mScalePoint
        updateUI("实时纠偏")
    }
}
