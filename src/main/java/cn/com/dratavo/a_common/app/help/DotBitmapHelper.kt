/*
 * Composes page images from a background, an offset dot layer and a comment layer. It can cache
 * the full composite as a JPEG in a per-page folder, or crop a scaled area into a separate
 * composite. cacheBitmapToFile and loadCachedBitmap share the folder layout and getFileName, so a
 * load hits only when pageId, cacheId and screenWidthHeight all match the last save for that page.
 * Saving and cropping run on the IO dispatcher; the crop result, or null, goes to the callback on
 * the main dispatcher.
 */
package cn.com.dratavo.a_common.app.help

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.text.TextUtils

import cn.com.dratavo.a_common.app.application.BaseApplication
import cn.com.dratavo.a_common.app.config.FilePathUtils
import cn.com.dratavo.a_common.data.model.bean.homeworkdetail.HomeworkDetailBean

import java.io.File

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import me.hgj.jetpackmvvm.ext.util.toFloatOrZero

object DotBitmapHelper {
    /**
     * Serves as a lower bound twice: on the background's in-memory byte count before saving, and
     * on the file length before loading.
     */
    private const val MIN_CACHE_SIZE = 1024 // 最小缓存文件大小
    /**
     * 获取缓存文件名
     */
    private fun getFileName(
        cacheId: String,
        screenWidthHeight: String
    ) = "dot_bitmap_v3_${cacheId}_${screenWidthHeight}.cache"

    /**
     * 缓存Bitmap到本地文件（单文件异步保存）
     */
    fun cacheBitmapToFile(
        backgroundBitmap: Bitmap?,
        dotBitmap: Bitmap?,
        commentBitmap: Bitmap?,
        xOffsetCount: Float,
        yOffsetCount: Float,
        pageId: String,
        cacheId: String,
        screenWidthHeight: String
    ) {
        // Without a page or cache id, or with a missing or too-small background, nothing is saved
        // and the caller is not told.
        if (TextUtils.isEmpty(pageId) || TextUtils.isEmpty(cacheId) || backgroundBitmap == null
            || backgroundBitmap.byteCount < MIN_CACHE_SIZE
        ) return
        // Returns at once, so the file may not exist yet if loadCachedBitmap runs right after.
        MainScope().launch {
            try {
                withContext(Dispatchers.IO) {
                    // The composite is RGB_565, so any transparency in the layers is flattened
                    // onto the background, as the JPEG output would do anyway.
                    val overlay = backgroundBitmap.let { backgroundBmp ->
                        val mutableOverlay =
                            Bitmap.createBitmap(backgroundBmp.width, backgroundBmp.height, Bitmap.Config.RGB_565)
                        val canvas = Canvas(mutableOverlay)
                        canvas.drawBitmap(backgroundBmp, 0f, 0f, null)
                        dotBitmap?.let { dotBitmap ->
                            canvas.save()
                            // Only the dot layer is shifted; save and restore keep the translation
                            // off the comment layer drawn next.
                            canvas.translate(xOffsetCount, yOffsetCount)
                            canvas.drawBitmap(dotBitmap, 0f, 0f, null)
                            canvas.restore()
                        }
                        commentBitmap?.let {
                            canvas.drawBitmap(it, 0f, 0f, null)
                        }
                        mutableOverlay
                    }

                    // 生成唯一文件名（包含屏幕尺寸信息）
                    val bitmapFolderFile = File(FilePathUtils.getDotBitmapPath(BaseApplication.app), pageId)
                    if (!bitmapFolderFile.exists()) {
                        bitmapFolderFile.mkdirs()
                    }
                    val fileName =
                        getFileName(cacheId, screenWidthHeight)
                    // The listing below deletes every file in the page folder, including one with
                    // this name, so each page keeps only the file written next.
                    val file = File(bitmapFolderFile, fileName)

                    // 删除当前页码目录下其他可能存在的缓存文件
                    bitmapFolderFile.listFiles()?.forEach { oldFile ->
                        oldFile.delete()
                    }

                    // 写入文件
                    file.outputStream().use { output ->
                        overlay.compress(Bitmap.CompressFormat.JPEG, 100, output)
                    }
                }
            } catch (e: Exception) {
                // Failures in compositing, folder creation or writing are only logged.
                e.printStackTrace()
            }
        }
    }

    /**
     * 从本地文件加载Bitmap（严格匹配页面ID）
     */
    fun loadCachedBitmap(
        pageId: String,
        cacheId: String,
        screenWidthHeight: String
    ): Bitmap? {
        // Rebuilds the same folder path as the save by string concatenation, so the ids and size
        // string must match the save exactly for a hit.
        val videoBitmapPath = FilePathUtils.getDotBitmapPath(BaseApplication.app) + "/" + pageId
        val cacheFileName = getFileName(cacheId, screenWidthHeight)
        val file = File(videoBitmapPath, cacheFileName)

        // A missing file or one under 1024 bytes gives null; decodeFile may also return null for
        // an unreadable file.
        return if (file.exists() && file.length() >= MIN_CACHE_SIZE) {
            BitmapFactory.Options().apply {
                // A mutable RGB_565 result lets the caller draw on it at half the memory of
                // ARGB_8888.
                inPreferredConfig = Bitmap.Config.RGB_565
                inMutable = true
            }.let { options ->
                BitmapFactory.decodeFile(file.absolutePath, options)
            }
        } else {
            null
        }
    }

    /**
     * 创建老师评语的Bitmap
     * @param backgroundBitmap 背景图
     * @param dotBitmap 点阵图
     * @param commentBitmap 评语图
     * @param area 页面区域信息
     * @param scale 区域坐标的缩放比例
     * @param xOffsetCount 点阵图的偏移量X
     * @param yOffsetCount 点阵图的偏移量Y
     * @param callback 回调函数
     */
    fun createTeacherCommentBitmap(
        backgroundBitmap: Bitmap?,
        dotBitmap: Bitmap?,
        commentBitmap: Bitmap?,
        area: HomeworkDetailBean.PageArea?,
        scale: Float,
        xOffsetCount: Float,
        yOffsetCount: Float,
        callback: (Bitmap?) -> Unit
    ) {
        // This null is delivered synchronously on the caller's thread, not through the main
        // dispatcher.
        if (backgroundBitmap == null || area == null) {
            callback(null)
            return
        }

        CoroutineScope(Dispatchers.IO).launch {
            // Left and top are the scaled offsets minus a 2px margin, floored at 0: xOffset 100 at
            // scale 1.5 gives 150-2=148, while an offset scaling to 1 gives 2-2=0.
            try {
                // 计算缩放后的坐标
                val left = (area.xOffset.toFloatOrZero() * scale).toInt().coerceAtLeast(2) - 2
                val top =
                    (area.yOffset.toFloatOrZero() * scale).toInt().coerceAtLeast(2) - 2
                // Adds 4px, 2 per side, then clips to what remains of the background: width 200 at
                // scale 1.5 with left 148 on a 400px bitmap gives min(304, 252)=252.
                val width =
                    ((area.width.toFloatOrZero() * scale).toInt() + 4)
                        .coerceAtMost(backgroundBitmap.width - left)
                val height =
                    ((area.height.toFloatOrZero() * scale).toInt() + 4)
                        .coerceAtMost(backgroundBitmap.height - top)

                // 创建新的Bitmap
                val result = Bitmap.createBitmap(backgroundBitmap, left, top, width, height)
                    .copy(Bitmap.Config.ARGB_8888, true)

                // 如果有点阵图或评语图，需要合并
                if (dotBitmap != null || commentBitmap != null) {
                    // The mutable ARGB_8888 copy gives the Canvas a surface to draw on, so the
                    // source background is never drawn over.
                    val canvas = Canvas(result)
                    // Source and destination rects have the crop's size, so the layers are drawn
                    // 1:1 without scaling.
                    val rect = Rect(0, 0, width, height)
                    val paint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)

                    dotBitmap?.let {
                        // The overlay layers are cropped with the background's rectangle, so they
                        // must share its pixel coordinates and be at least as large, or
                        // createBitmap throws and the callback gets null.
                        val dotSrcBitmap = Bitmap.createBitmap(
                            it,
                            left, top,
                            width,
                            height
                        )
                        // 保存画布当前的绘制上下文到栈内
                        canvas.save()
                        //将坐标系原点移动到offsetX,offsetY
                        canvas.translate(xOffsetCount, yOffsetCount)
                        // The translation moves the cropped dot image inside the result; pixels
                        // pushed past its edges are clipped.
                        canvas.drawBitmap(dotSrcBitmap, rect, rect, paint)
                        // 恢复之前保存的绘制上下文
                        canvas.restore()
                    }

                    commentBitmap?.let {
                        val commentSrcBitmap = Bitmap.createBitmap(
                            it,
                            left, top,
                            width,
                            height
                        )
                        // 合并评语图
                        canvas.drawBitmap(commentSrcBitmap, rect, rect, paint)
                    }
                }

                // Both success and failure reach the callback on the main dispatcher.
                withContext(Dispatchers.Main) {
                    callback(result)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                withContext(Dispatchers.Main) {
                    callback(null)
                }
            }
        }
    }
}
