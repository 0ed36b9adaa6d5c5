/*
 * Resolves purpose-specific subfolders under the app's storage root, creating each on request, and
 * prunes old files from them. Every getter goes through createFolder, which appends the folder
 * name to the root chosen by getRootFileDir and falls back to filesDir if anything throws.
 * clearFileDir() resolves those folders on the application context, then deletes top-level plain
 * files older than a per-folder day count.
 */
package cn.com.dratavo.a_common.app.config

import android.annotation.SuppressLint
import android.content.Context
import android.os.Environment
import cn.com.dratavo.a_common.app.application.BaseApplication
import java.io.File

@SuppressLint("SdCardPath")
object FilePathUtils {

    private const val PATH_LOG = "log"
    private const val PATH_CRASH = "crashInfo"
    private const val PATH_DOT_BITMAP = "dotBitmap"
    private const val PATH_TRAJECTORY = "trajectory"
    private const val PATH_TRAJECTORY_LIVE = "trajectoryLive"
    private const val PATH_COMPRESS = "compress"
    private const val PATH_BOARD = "board"
    private const val PATH_APK = "apk"
    private const val PATH_WRONG = "wrongPdf"
    private const val PATH_RESOURCE_FILE = "resourceFile"

    fun getLogPath(context: Context): String {
        return createFolder(context, PATH_LOG)
    }

    fun getCrashPath(context: Context): String {
        return createFolder(context, PATH_CRASH)
    }

    fun getCompressPath(context: Context): String {
        return createFolder(context, PATH_COMPRESS)
    }

    fun getTrajectoryPath(context: Context): String {
        return createFolder(context, PATH_TRAJECTORY)
    }

    fun getLiveTrajectoryPath(context: Context): String {
        return createFolder(context, PATH_TRAJECTORY_LIVE)
    }

    fun getDotBitmapPath(context: Context): String {
        return createFolder(context, PATH_DOT_BITMAP)
    }

    fun getBoardPath(context: Context): String {
        return createFolder(context, PATH_BOARD)
    }

    fun getApkPath(context: Context): String {
        return createFolder(context, PATH_APK)
    }

    /**
     * With downloadSuccess false the folder name is "", so the result is the root path plus a
     * trailing separator rather than its wrongPdf subfolder.
     */
    fun getWrongPath(context: Context, downloadSuccess: Boolean = false): String {
        return createFolder(context, if (downloadSuccess) PATH_WRONG else "")
    }

    fun getResourceFilePath(context: Context): String {
        return createFolder(context, PATH_RESOURCE_FILE)
    }

    /**
     * The path is returned even when mkdirs fails; on an exception the bare filesDir path comes
     * back without the folder name.
     */
    private fun createFolder(context: Context, folderName: String): String {
        return try {
            val dir = getRootFileDir(context).absolutePath + File.separator + folderName
            val file = File(dir)
            if (!file.exists()) {
                file.mkdirs()
            }
            dir
        } catch (e: Exception) {
            context.filesDir.absolutePath
        }
    }

    /**
     * 获取跟目录
     */
    private fun getRootFileDir(context: Context): File {
        // External app storage is used only when mounted, and getExternalFilesDir may still return
        // null, which also falls back to internal filesDir.
        return if (Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()) {
            context.getExternalFilesDir(null) ?: context.filesDir
        } else {
            context.filesDir
        }
    }

    /**
     * 清空遗留文件目录
     */
    fun clearFileDir() {
        clearFileDir(File(getCrashPath(BaseApplication.app)), 10)
        clearFileDir(File(getLogPath(BaseApplication.app)), 10)
        clearFileDir(File(getTrajectoryPath(BaseApplication.app)), 10)
        clearFileDir(File(getCompressPath(BaseApplication.app)), 10)
        clearFileDir(File(getLiveTrajectoryPath(BaseApplication.app)), 10)
        clearFileDir(File(getDotBitmapPath(BaseApplication.app)), 10)
        clearFileDir(File(getApkPath(BaseApplication.app)), 10)
        // Board files are kept for 1 day; every other folder keeps 10 days.
        clearFileDir(File(getBoardPath(BaseApplication.app)), 1)
    }

    /**
     * 清除文件夹的几天前文件
     */
    private fun clearFileDir(dir: File, days: Int) {
        try {
            // A day count of zero or less disables pruning, and a null listing from a missing
            // folder or I/O error skips the folder.
            if (days > 0 && dir.exists() && dir.isDirectory && dir.listFiles() != null && dir.listFiles() !!.isNotEmpty()) {
                val fs = dir.listFiles()
                for (f in fs!!) {
                    val time = System.currentTimeMillis() - f.lastModified()
                    // One day is 86,400,000 ms, so 10 days gives 864,000,000 ms; the L suffix
                    // keeps the product in Long arithmetic.
                    if (time > days * 86400000L) {
                        if (time < 0) {
                            continue
                        } else {
                            // Only plain files are deleted; subdirectories stay no matter their
                            // age.
                            if (f.isFile) {
                                f.delete()
                            }
                        }
                    }
                }
            }
        } catch (e: Exception) {
            // A failure stops pruning for this folder only, because each folder is cleared through
            // its own call with its own try.
            e.printStackTrace()
        }
    }
}
