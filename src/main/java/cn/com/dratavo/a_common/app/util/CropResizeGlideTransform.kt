/*
 * A Glide transformation that shrinks a bitmap to fit inside maxWidth by maxHeight, keeping its
 * aspect ratio. A bitmap that already fits is returned unchanged. equals, hashCode and
 * updateDiskCacheKey all include both limits, so Glide keeps a separate cache entry for each size
 * pair.
 */
package cn.com.dratavo.a_common.app.util

import android.graphics.Bitmap

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation

import java.nio.ByteBuffer
import java.nio.charset.Charset
import java.security.MessageDigest

/**
 * 用glide实现图片裁剪
 */
class CropResizeGlideTransform(
    private val maxWidth: Int, private val maxHeight: Int
): BitmapTransformation() {
    /**
     * outWidth, outHeight and the pool are not used, and images are never enlarged.
     */
    override fun transform(pool: BitmapPool, source: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        val sourceWidth = source.width
        val sourceHeight = source.height
        // 压缩图片
        if (sourceWidth > maxWidth || sourceHeight > maxHeight) {
            val widthScale = maxWidth.toFloat() / sourceWidth
            val heightScale = maxHeight.toFloat() / sourceHeight
            // The smaller scale makes both sides fit. Example: 2000x1000 with limits 1000x1000
            // gives scales 0.5 and 1.0, so 0.5 is used and the result is 1000x500. toInt truncates
            // any fraction.
            val scale = Math.min(widthScale, heightScale)
            val scaledWidth = (scale * sourceWidth).toInt()
            val scaledHeight = (scale * sourceHeight).toInt()
            return Bitmap.createScaledBitmap(source, scaledWidth, scaledHeight, true)
        }
        // 正常图片
        return source
    }

    override fun equals(other: Any?): Boolean {
        return other is CropResizeGlideTransform && other.maxWidth == maxWidth && other.maxHeight == maxHeight
    }

    override fun hashCode(): Int {
        return (ID.hashCode() * 31 + maxWidth) * 31 + maxHeight
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update(ID_BYTES)
        // Two 4-byte ints fill the 8-byte buffer, so different limits give different disk cache
        // keys.
        messageDigest.update(ByteBuffer.allocate(8).putInt(maxWidth).putInt(maxHeight).array())
    }

    companion object {
        private const val ID = "com.bumptech.glide.transformations.CropResizeGlideTransform"
        private val ID_BYTES = ID.toByteArray(Charset.forName("UTF-8"))
    }
}
