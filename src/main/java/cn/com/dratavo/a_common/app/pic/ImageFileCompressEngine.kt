/*
 * Compression engine for PictureSelector that handles each source Uri in turn. Each one is decoded
 * with a power-of-two sample size so its long side fits MAX_SIDE, then written as a JPEG into the
 * compress directory. The callback gets the file path under the key PictureSelector uses, or null
 * on failure.
 */
package cn.com.dratavo.a_common.app.pic

import android.content.ContentResolver
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import cn.com.dratavo.a_common.app.config.FilePathUtils
import com.luck.picture.lib.engine.CompressFileEngine
import com.luck.picture.lib.interfaces.OnKeyValueResultCallbackListener
import java.io.File

/**
 * PictureSelector 的图片压缩：长边缩到 MAX_SIDE 以内，存为 JPEG 到压缩目录；
 * 失败或非图片时回调 null，PictureSelector 用原图。
 */
class ImageFileCompressEngine : CompressFileEngine {

    override fun onStartCompress(context: Context, source: ArrayList<Uri>, call: OnKeyValueResultCallbackListener?) {
        source.forEach { uri ->
            // PictureSelector 以选择时的路径为键：content:// 为 Uri 字符串，文件为绝对路径
            val key = if (uri.scheme == ContentResolver.SCHEME_CONTENT) uri.toString() else uri.path
            call?.onCallback(key, compress(context, uri))
        }
    }

    private fun compress(context: Context, uri: Uri): String? = try {
        // The first pass reads only the size. A stream that can't be opened, or data that isn't an
        // image, leaves the size non-positive, so the loop stops at 1 and the second decode gives
        // null.
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        context.contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it, null, bounds) }
        var sample = 1
        // Doubles until the long side fits: for 4000 x 3000, 4000 > 1920 and 2000 > 1920, then
        // 1000 ≤ 1920, so sample is 4 and about 1000 x 750 is decoded.
        while (maxOf(bounds.outWidth, bounds.outHeight) / sample > MAX_SIDE) sample *= 2
        val bitmap = context.contentResolver.openInputStream(uri)?.use {
            BitmapFactory.decodeStream(it, null, BitmapFactory.Options().apply { inSampleSize = sample })
        }
        bitmap?.let {
            val out = File(FilePathUtils.getCompressPath(context), "IMG_CMP_${System.nanoTime()}.jpg")
            out.outputStream().use { os -> it.compress(Bitmap.CompressFormat.JPEG, QUALITY, os) }
            it.recycle()
            out.absolutePath
        }
    } catch (e: Exception) {
        // Any failure yields null, so the callback still gets an entry for that key.
        e.printStackTrace()
        null
    }

    companion object {
        private const val MAX_SIDE = 1920
        private const val QUALITY = 80
    }
}
