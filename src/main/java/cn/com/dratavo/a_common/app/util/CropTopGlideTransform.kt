/*
 * A Glide transformation that crops a bitmap from the top edge at full width. The crop height
 * gives it the target's aspect ratio, capped at the source height. It has no parameters, so all
 * instances are equal and share one cache key.
 */
package cn.com.dratavo.a_common.app.util

import android.graphics.Bitmap

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation

import java.nio.charset.Charset
import java.security.MessageDigest

/**
 * 用glide实现图片裁剪
 */
class CropTopGlideTransform: BitmapTransformation() {
    override fun transform(pool: BitmapPool, source: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        // 按比例缩小高度
        val height = source.height
        val width = source.width
        val imageViewHeight = outHeight
        // Multiplying before dividing keeps integer precision. Example: a 1000x3000 source with a
        // 500x400 target gives 400*1000/500 = 800, so the top 1000x800 is kept. A source shorter
        // than that keeps its full height.
        var finaHeight = imageViewHeight * width / outWidth
        if (height <= finaHeight) {
            finaHeight = height
        }
        return Bitmap.createBitmap(source, 0, 0, width, finaHeight)
    }

    override fun equals(other: Any?): Boolean {
        return other is CropTopGlideTransform
    }

    override fun hashCode(): Int {
        return ID.hashCode()
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update(ID_BYTES)
    }

    companion object {
        private const val ID = "com.bumptech.glide.transformations.CropTopGlideTransform"
        private val ID_BYTES = ID.toByteArray(Charset.forName("UTF-8"))
    }
}
