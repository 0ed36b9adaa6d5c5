/*
 * Copies a sandbox file into a caller-supplied Uri through the content resolver. It returns false
 * for a null Uri, a missing or non-regular file, a stream that can't be opened, or any exception.
 */
package cn.com.dratavo.a_common.app.util

import android.content.Context
import android.net.Uri
import java.io.File

/**
 * Android 10+ 分区存储：把应用沙盒内的文件复制到公共目录的 Uri
 */
object File12Utils {

    fun copySandFileToExternalUri(context: Context, filePath: String, externalUri: Uri?): Boolean {
        if (externalUri == null) return false
        val file = File(filePath)
        if (!file.exists() || !file.isFile) return false
        return try {
            context.contentResolver.openOutputStream(externalUri)?.use { out ->
                file.inputStream().use { it.copyTo(out) }
                true
            } ?: false
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }
}
