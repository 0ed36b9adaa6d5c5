/*
 * Shows a page's background image at its stored pixel size, drawn after whatever the base dot view
 * paints. The constructor records the URL, size and page index, and onMeasure sizes the view to
 * them. loadImage fills the bitmap on an IO thread, substitutes a blank bitmap when loading yields
 * null, then invalidates on the main thread. onDraw paints only once backgroundCanvas is set, so
 * that field acts as the ready signal between the threads.
 */
package cn.com.dratavo.a_common.dmpen.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.util.AttributeSet

import cn.com.dratavo.a_common.app.util.TempLogUtil

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 图片笔记翻页View 【原卷】
 */
class ImagePageView : BaseDotView {

    /**
     * 原卷位图地址
     */
    var imageUrl = ""
    /**
     * 原卷缓存位图
     */
    var backgroundBitmap: Bitmap? = null
    /**
     * Being non-null means the bitmap and rect are ready; volatile makes the background thread's
     * write visible to onDraw.
     */
    @Volatile private var backgroundCanvas: Canvas? = null
    private var backgroundRect: Rect? = null

    var imageWidth = 0 // 图片真实宽
    var imageHeight = 0 // 图片真实高

    /**
     * 翻页的页码
     */
    override var index = -1 // 页码index

    // 创建时传入图片宽高
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int? = 0, imageUrl: String, width: Int, height: Int, index: Int) : super(
        context,
        attrs,
        defStyleAttr!!,
        index
    ) {
        this.imageUrl = imageUrl
        this.imageWidth  = width
        this.imageHeight  = height
        this.index = index
    }
    constructor(context: Context, attrs: AttributeSet?, imageUrl: String, width: Int, height: Int, index: Int) : this(context, attrs, 0, imageUrl,  width, height, index)
    constructor(context: Context, imageUrl: String, width: Int, height: Int, index: Int) : this(context, null, 0, imageUrl,  width, height, index)

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        // 绘制原卷背景图
        backgroundCanvas?.run {
            // Source and destination rects match, so the image is drawn unscaled from the view's
            // top-left.
            canvas?.drawBitmap(backgroundBitmap!!, backgroundRect!!, backgroundRect!!, bitmapPaint)
        }
        TempLogUtil.debug("【${index}】---onDraw（原卷）$backgroundBitmap")
    }

    /**
     * Parent measure specs are ignored: a 1200×1600 image always yields a 1200×1600 view.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // 按原图尺寸测量
        setMeasuredDimension(imageWidth, imageHeight)
    }

    /**
     * 加载图片
     */
    fun loadImage() {
        // After a bitmap exists, later calls return without reloading.
        if (backgroundBitmap != null) {
            return
        }
        // 在IO线程中执行操作
        MainScope().launch {
            withContext(Dispatchers.IO) {
                backgroundBitmap = loadBitmapSync(imageUrl, imageWidth, imageHeight)
                if(backgroundBitmap == null){
                    // A blank bitmap keeps onDraw's non-null assertions valid when loading fails.
                    backgroundBitmap = Bitmap.createBitmap(imageWidth, imageHeight, Bitmap.Config.RGB_565)
                }
                backgroundRect = Rect(0,0, imageWidth, imageHeight)
                // Assigned last, so whenever onDraw sees the canvas, the bitmap and rect are
                // already set.
                backgroundCanvas = Canvas(backgroundBitmap!!)

                // 在主线程中执行UI更新
                withContext(Dispatchers.Main) {
                    // 更新UI
                    invalidate()
                    TempLogUtil.debug("初始化：背景图（原卷）")
                }
            }
        }
    }
}
