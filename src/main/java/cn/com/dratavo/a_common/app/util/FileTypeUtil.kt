/*
 * Classifies a path or URL by its lowercase extension, using fixed image and video sets or
 * MimeTypeMap.
 */
package cn.com.dratavo.a_common.app.util

import android.webkit.MimeTypeMap
import java.util.Locale

/**
 * 按文件名/地址的后缀判断文件类型
 */
object FileTypeUtil {

    private val IMAGE = setOf("jpg", "jpeg", "png", "gif", "bmp", "webp")
    private val VIDEO = setOf("mp4", "3gp", "avi", "mkv", "mov", "wmv", "flv", "m4v", "rmvb")

    /**
     * Strips the query, then the folder part, then takes the extension: "a/b/Photo.JPG?x=1" →
     * "jpg"; null or no dot → empty.
     */
    private fun suffix(path: String?): String =
        (path ?: "").substringBefore('?').substringAfterLast('/').substringAfterLast('.', "").lowercase(Locale.getDefault())

    fun isImage(path: String?) = suffix(path) in IMAGE

    fun isVideo(path: String?) = suffix(path) in VIDEO

    fun getMIMEType(path: String?): String =
        MimeTypeMap.getSingleton().getMimeTypeFromExtension(suffix(path)) ?: "*/*"
}
