// Stand-in for Imaging's IMGView (me.kareluo.imaging.view): an image editor view. It shows up to three bitmaps
// fitted to the view, drawn in this order: a background, a dot layer, and the image being edited. The finger draws
// with the current mode and pen colour (DOODLE: a free line; ARROW, BOX, ROUND: a shape from where it went down to
// where it is; MOSAIC: a wide line that pixelates what lies under it); text stickers start in the middle and can be
// dragged; each tool has its own undo. saveBitmap() gives the edited image with the drawings and texts on it.
package me.kareluo.imaging.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF
import android.graphics.RectF
import android.graphics.Shader
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import me.kareluo.imaging.core.IMGMode
import me.kareluo.imaging.core.IMGText
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.max
import kotlin.math.min
import kotlin.math.sin

class IMGView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    private class Stroke(val mode: IMGMode, val color: Int, val width: Float, val start: PointF) {
        val path = Path().apply { moveTo(start.x, start.y) }
        val end = PointF(start.x, start.y)
    }

    private class Sticker(val text: IMGText, var x: Float, var y: Float, val size: Float)

    private var layers: List<Bitmap> = emptyList()
    private var image: Bitmap? = null
    private var mosaic: Bitmap? = null
    private var currentMode = IMGMode.NONE
    private var penColor = Color.RED
    private val strokes = ArrayList<Stroke>()
    private val stickers = ArrayList<Sticker>()
    private val toView = Matrix()
    private val toImage = Matrix()
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val bitmapPaint = Paint(Paint.FILTER_BITMAP_FLAG)
    private var drawing: Stroke? = null
    private var dragging: Sticker? = null
    private val last = PointF()

    /** Shows new bitmaps (any may be null) and drops the drawings and texts. */
    fun setImageBitmap(background: Bitmap?, dots: Bitmap?, image: Bitmap?) {
        layers = listOfNotNull(background, dots, image)
        this.image = image
        mosaic = null
        strokes.clear()
        stickers.clear()
        onHoming()
    }

    fun getMode(): IMGMode = currentMode

    fun setMode(mode: IMGMode) {
        currentMode = mode
    }

    fun setPenColor(color: Int) {
        penColor = color
    }

    /**
     * In this stub a text sticker is only drawn text that can be dragged; in the Imaging library
     * it is a child view of its own that can also be rotated, scaled and removed.
     */
    fun addStickerText(text: IMGText) {
        val size = imageSize() ?: return
        stickers.add(Sticker(text, size.x / 2, size.y / 2, dp(22f) / scale()))
        invalidate()
    }

    fun undoDoodle() = undo(IMGMode.DOODLE)
    fun undoArrow() = undo(IMGMode.ARROW)
    fun undoBox() = undo(IMGMode.BOX)
    fun undoRound() = undo(IMGMode.ROUND)
    fun undoMosaic() = undo(IMGMode.MOSAIC)

    private fun undo(mode: IMGMode) {
        val i = strokes.indexOfLast { it.mode == mode }
        if (i >= 0) strokes.removeAt(i)
        invalidate()
    }

    /** The edited image (or, without one, the first bitmap's size) with the drawings and texts on it. */
    fun saveBitmap(): Bitmap? {
        val size = imageSize() ?: return null
        val out = Bitmap.createBitmap(size.x.toInt(), size.y.toInt(), Bitmap.Config.ARGB_8888)
        val canvas = Canvas(out)
        image?.let { canvas.drawBitmap(it, 0f, 0f, bitmapPaint) }
        drawEdits(canvas)
        return out
    }

    /** Fits the image in the view again, centred. */
    fun onHoming() {
        toView.reset()
        val size = imageSize()
        if (size != null && width > 0 && height > 0) {
            val s = min(width / size.x, height / size.y)
            toView.setScale(s, s)
            toView.postTranslate((width - size.x * s) / 2, (height - size.y * s) / 2)
        }
        toView.invert(toImage)
        invalidate()
    }

    private fun imageSize() = (image ?: layers.firstOrNull())?.let { PointF(it.width.toFloat(), it.height.toFloat()) }

    private fun scale() = toView.mapRadius(1f).takeIf { it > 0 } ?: 1f

    private fun dp(v: Float) = v * resources.displayMetrics.density

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        onHoming()
    }

    override fun onDraw(canvas: Canvas) {
        val size = imageSize() ?: return
        canvas.save()
        canvas.concat(toView)
        val rect = RectF(0f, 0f, size.x, size.y)
        layers.forEach { canvas.drawBitmap(it, null, rect, bitmapPaint) }
        drawEdits(canvas)
        canvas.restore()
    }

    private fun drawEdits(canvas: Canvas) {
        strokes.forEach { drawStroke(canvas, it) }
        stickers.forEach { drawSticker(canvas, it) }
    }

    private fun drawStroke(canvas: Canvas, s: Stroke) {
        paint.style = Paint.Style.STROKE
        paint.strokeCap = Paint.Cap.ROUND
        paint.strokeJoin = Paint.Join.ROUND
        paint.strokeWidth = s.width
        paint.color = s.color
        paint.shader = if (s.mode == IMGMode.MOSAIC) mosaicShader() else null
        val box = RectF(min(s.start.x, s.end.x), min(s.start.y, s.end.y), max(s.start.x, s.end.x), max(s.start.y, s.end.y))
        when (s.mode) {
            IMGMode.DOODLE, IMGMode.MOSAIC -> canvas.drawPath(s.path, paint)
            IMGMode.BOX -> canvas.drawRect(box, paint)
            IMGMode.ROUND -> canvas.drawOval(box, paint)
            IMGMode.ARROW -> {
                canvas.drawLine(s.start.x, s.start.y, s.end.x, s.end.y, paint)
                val angle = atan2(s.end.y - s.start.y, s.end.x - s.start.x)
                val head = s.width * 5
                for (a in floatArrayOf(angle + 2.6f, angle - 2.6f)) {
                    canvas.drawLine(s.end.x, s.end.y, s.end.x + head * cos(a), s.end.y + head * sin(a), paint)
                }
            }
            IMGMode.NONE -> {}
        }
        paint.shader = null
    }

    /** The layers shrunk to blocks and stretched back over the image. */
    private fun mosaicShader(): Shader? {
        val size = imageSize() ?: return null
        val small = mosaic ?: Bitmap.createBitmap(max(1, size.x.toInt() / 24), max(1, size.y.toInt() / 24), Bitmap.Config.ARGB_8888).also {
            val rect = RectF(0f, 0f, it.width.toFloat(), it.height.toFloat())
            val c = Canvas(it)
            layers.forEach { layer -> c.drawBitmap(layer, null, rect, bitmapPaint) }
            mosaic = it
        }
        return BitmapShader(small, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP).apply {
            setLocalMatrix(Matrix().apply { setScale(size.x / small.width, size.y / small.height) })
        }
    }

    private fun lines(t: Sticker) = t.text.text.split('\n')

    private fun bounds(t: Sticker): RectF {
        paint.textSize = t.size
        val w = lines(t).maxOf { paint.measureText(it) }
        val h = lines(t).size * t.size * 1.2f
        return RectF(t.x - w / 2, t.y - h / 2, t.x + w / 2, t.y + h / 2)
    }

    private fun drawSticker(canvas: Canvas, t: Sticker) {
        val box = bounds(t)
        paint.style = Paint.Style.FILL
        paint.color = t.text.color
        lines(t).forEachIndexed { i, line ->
            canvas.drawText(line, t.x - paint.measureText(line) / 2, box.top + (i + 1) * t.size * 1.2f - t.size * 0.3f, paint)
        }
    }

    /**
     * Only the first pointer's position is used here, and the image never zooms or pans; the
     * library's IMGView also scales and moves the image with two fingers.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        val p = floatArrayOf(event.x, event.y).also { toImage.mapPoints(it) }
        val x = p[0]
        val y = p[1]
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                dragging = stickers.lastOrNull { bounds(it).contains(x, y) }
                if (dragging == null && currentMode != IMGMode.NONE && imageSize() != null) {
                    val width = dp(if (currentMode == IMGMode.MOSAIC) 24f else 3f) / scale()
                    drawing = Stroke(currentMode, penColor, width, PointF(x, y)).also { strokes.add(it) }
                }
                if (dragging == null && drawing == null) return false
                parent?.requestDisallowInterceptTouchEvent(true)
            }
            MotionEvent.ACTION_MOVE -> {
                dragging?.let { it.x += x - last.x; it.y += y - last.y }
                drawing?.let {
                    it.path.quadTo(last.x, last.y, (x + last.x) / 2, (y + last.y) / 2)
                    it.end.set(x, y)
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                drawing?.let { if (it.end.equals(it.start.x, it.start.y)) strokes.remove(it) else it.path.lineTo(x, y) }
                drawing = null
                dragging = null
            }
        }
        last.set(x, y)
        invalidate()
        return true
    }
}
