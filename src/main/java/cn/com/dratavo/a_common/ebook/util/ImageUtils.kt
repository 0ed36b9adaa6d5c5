package cn.com.dratavo.a_common.ebook.util

import android.graphics.Bitmap
import java.io.File

object ImageUtils {

    /**
     * 把图片按 JPEG（.png 后缀为 PNG）写入文件，目录不存在时创建
     */
    fun writeToFile(bitmap: Bitmap?, path: String, quality: Int): Boolean {
        if (bitmap == null || bitmap.isRecycled || path.isEmpty()) return false
        return try {
            val file = File(path)
            file.parentFile?.mkdirs()
            val format = if (path.endsWith(".png", true)) Bitmap.CompressFormat.PNG else Bitmap.CompressFormat.JPEG
            file.outputStream().use { bitmap.compress(format, quality, it) }
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }
}
