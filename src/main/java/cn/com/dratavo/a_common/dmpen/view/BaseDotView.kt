/*
 * A base Android view that draws a page at a fixed size, fetches network images through Glide with
 * blocking calls, and redraws from any thread. The constructor works out mWidth, mHeight and
 * mScalePoint once from the screen width, and onMeasure reports exactly that size. Subclasses take
 * the page size from here, load bitmaps off the main thread with loadBitmapSync, paint them with
 * drawBitmapToCanvas, and request a repaint with updateUI.
 */
package cn.com.dratavo.a_common.dmpen.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.os.Looper
import android.util.AttributeSet
import android.view.View
import cn.com.dratavo.a_common.R
import cn.com.dratavo.a_common.app.config.ENV
import cn.com.dratavo.a_common.dmpen.constant.DotMatrixPenConstant
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions

open class BaseDotView : View {

    var mWidth: Int = 0
    var mHeight: Int = 0
    /**
     * Pixels per unit of PAGE_PRINT_WIDTH, set once in the constructor.
     */
    var mScalePoint: Float = 0f
    var penBitmap: Bitmap? = null
    open var index: Int = 0
    var yOffsetCount: Float = 0f
    var xOffsetCount: Float = 0f
    var bitmapPaint: Paint
    open var is8K: Boolean = false

    /**
     * 构造函数
     *
     * @param context  上下文
     * @param attrs    属性
     * @param defStyle 样式
     * @param index    触屏索引
     * @param is8K     是否是8k
     */
    @JvmOverloads
    constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyle: Int? = 0,
        index: Int,
        is8K: Boolean = false
    ) : super(context, attrs, defStyle!!) {
        this.index = index
        this.is8K = is8K
        bitmapPaint = Paint()
        // Decoded from resources once per view instance.
        penBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_pen_play)
        mWidth = context.getResources().displayMetrics.widthPixels
        if (ENV.isBigSize) {
            // With ENV.isBigSize the page is wider than the screen, e.g. a 1080 px screen and a
            // bigSize of 1.5 give 1620.
            mWidth = (ENV.bigSize * mWidth).toInt()
        }
        // The height keeps the PDF page ratio. For example, if that ratio were 1.4, a width of
        // 1080 would give 1512.
        mHeight = (mWidth * DotMatrixPenConstant.PAGE_PDF_HEIGHT / DotMatrixPenConstant.PAGE_PDF_WIDTH).toInt()
        // The result is a Float, so PAGE_PRINT_WIDTH is a Float and the division keeps its
        // fraction.
        mScalePoint = mWidth / DotMatrixPenConstant.PAGE_PRINT_WIDTH
        bitmapPaint.setAntiAlias(true)
        bitmapPaint.setFilterBitmap(true)
    }


    /**
     * 将位图缩放到视图大小后绘制到画布
     */
    fun drawBitmapToCanvas(bitmap: Bitmap?, canvas: Canvas?) {
        if ((null == bitmap) || (null == canvas)) {
            return;
        }
        // The view's laid-out width and height are used, not mWidth and mHeight. Each axis is
        // scaled on its own, so a 500x250 bitmap in a 1000x1000 view gets scaleW 2 and scaleH 4,
        // which stretches it.
        var scaleW: Float = width.toFloat() / bitmap.width
        var scaleH: Float = height.toFloat() / bitmap.height
        var matrix = Matrix()
        matrix.postScale(scaleW, scaleH)
        canvas.drawBitmap(bitmap, matrix, bitmapPaint);
    }

    /**
     * 加载网络图片
     *
     * @param url       加载地址
     * @param skipCache 是否跳过缓存，true跳过
     * @return 加载到的图片，失败时为null
     */
    fun loadBitmapSync(url: String, skipCache: Boolean = false): Bitmap? {
        val options = RequestOptions()

        // Skipping the cache bypasses both memory and disk. Otherwise the decoded resource is
        // cached on disk.
        if (skipCache) {
            options.skipMemoryCache(true)
            options.diskCacheStrategy(DiskCacheStrategy.NONE)
        } else {
            options.skipMemoryCache(false)
            options.diskCacheStrategy(DiskCacheStrategy.RESOURCE)
        }

        // get() blocks the caller until Glide finishes. Any exception, including interruption,
        // gives null.
        return try {
            Glide.with(context)
                .asBitmap()
                .apply(options)
                .load(url)
                .submit()
                .get()
        } catch (e: Exception) {
            null // 加载失败时返回null
        }
    }

    /**
     * 加载网络图片
     *
     * @param url       加载地址
     * @param skipCache 是否跳过缓存，true跳过
     * @param width     图片宽
     * @param height    图片高
     * @return 加载到的图片，失败时为null
     */
    fun loadBitmapSync(url: String, width: Int, height: Int, skipCache: Boolean = false): Bitmap? {
        val options = RequestOptions()

        if (skipCache) {
            options.skipMemoryCache(true)
            options.diskCacheStrategy(DiskCacheStrategy.NONE)
        } else {
            options.skipMemoryCache(false)
            options.diskCacheStrategy(DiskCacheStrategy.RESOURCE)
        }

        return try {
            Glide.with(context)
                .asBitmap()
                .apply(options)
                .load(url)
                .submit(width, height)
                .get()
        } catch (e: Exception) {
            null // 加载失败时返回null
        }
    }


    /**
     * 确定页面尺寸
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The parent's measure specs are ignored, so the view is always the page size.
        setMeasuredDimension(mWidth, mHeight)
    }

    /**
     * UI更新，界面重绘
     */
    fun updateUI(log: String? = "") {
        // invalidate() may only be called on the UI thread. From any other thread,
        // postInvalidate() queues the redraw instead.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            invalidate()
        } else {
            postInvalidate()
        }
    }
}
