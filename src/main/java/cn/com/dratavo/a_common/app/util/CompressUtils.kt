/*
 * Decodes an image scaled down to a maximum width and writes bitmaps as JPEG files, recycling them
 * after writing.
 */
package cn.com.dratavo.a_common.app.util

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import java.io.File
import java.io.FileOutputStream

/**
 * 图片压缩：按宽度缩小、写文件
 */
object CompressUtils {

    private const val MAX_WIDTH = 1080

    /** 读取图片，宽度超过 maxWidth 时等比缩小 */
    fun compressWithWidth(path: String, maxWidth: Int = MAX_WIDTH): Bitmap? {
        val opts = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(path, opts)
        // Missing or non-image files leave outWidth non-positive and give null.
        if (opts.outWidth <= 0) return null
        var sample = 1
        // Picks the largest power of two that keeps the width ≥ maxWidth: for 4000 wide and 1080,
        // 2000 ≥ 1080 gives 2 and 1000 stops, so 2000 wide is decoded.
        while (opts.outWidth / (sample * 2) >= maxWidth) sample *= 2
        val bitmap = BitmapFactory.decodeFile(path, BitmapFactory.Options().apply { inSampleSize = sample }) ?: return null
        if (bitmap.width <= maxWidth) return bitmap
        // Exact scaling keeps the aspect ratio: 2000 x 1500 → 1080 x 810.
        val scaled = Bitmap.createScaledBitmap(bitmap, maxWidth, bitmap.height * maxWidth / bitmap.width, true)
        if (scaled != bitmap) bitmap.recycle()
        return scaled
    }

    /** 按 JPEG 写入文件并回收位图 */
    fun writeToFileAndRelease(bitmap: Bitmap?, path: String, quality: Int): Boolean {
        if (bitmap == null) return false
        return try {
            File(path).parentFile?.mkdirs()
            FileOutputStream(path).use { bitmap.compress(Bitmap.CompressFormat.JPEG, quality, it) }
        } catch (e: Exception) {
            false
        } finally {
            // The bitmap is recycled on every path, so callers must not use it afterwards.
            bitmap.recycle()
        }
    }
}
