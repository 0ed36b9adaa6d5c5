/*
 * Builds a shareable Uri for a file and sets it on an Intent with a read grant and an optional
 * write grant.
 */
package cn.com.dratavo.a_common.app.util

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import androidx.core.content.FileProvider
import java.io.File

/**
 * 通过 FileProvider（清单中的 包名.android7.FileProvider，路径见 xml/file_paths）把文件交给其他应用
 */
object FileProviderUtils {

    fun getUriForFile(context: Context, file: File): Uri {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The authority is the package name plus .android7.FileProvider; FileProvider throws
            // IllegalArgumentException for files outside its configured paths.
            FileProvider.getUriForFile(context, context.packageName + ".android7.FileProvider", file)
        } else {
            Uri.fromFile(file)
        }
    }

    fun setIntentDataAndType(context: Context, intent: Intent, type: String, file: File, writeAble: Boolean) {
        intent.setDataAndType(getUriForFile(context, file), type)
        // Grants are added only for the content Uri used from API 24; older versions get a plain
        // file Uri.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            if (writeAble) intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        }
    }
}
