/*
 * Downloads a video with FileDownloader and then registers it with the gallery. downloadVideo
 * chooses the target file by Android version, toasts on start and on error, and calls
 * addToMediaStore when the download completes. From Android 10 the file lands in an app directory
 * and is copied into a new MediaStore entry. Earlier versions write straight into public Movies
 * and only request a media scan.
 */
package cn.com.dratavo.a_common.ui.video

import android.content.ContentValues
import android.content.Context
import android.media.MediaScannerConnection
import android.os.Build
import android.os.Environment
import android.provider.MediaStore

import cn.com.dratavo.a_common.app.application.BaseApplication
import cn.com.dratavo.a_common.app.config.FilePathUtils
import cn.com.dratavo.a_common.app.ext.SimpleFileDownloadListener
import cn.com.dratavo.a_common.app.util.File12Utils
import cn.com.dratavo.a_common.app.util.ToastUtil

import com.liulishuo.filedownloader.BaseDownloadTask
import com.liulishuo.filedownloader.FileDownloader

import java.io.File

import kotlin.text.substringAfterLast

import me.hgj.jetpackmvvm.base.viewmodel.BaseViewModel

open class VMVideoPlay : BaseViewModel() {

    fun downloadVideo(
        context: Context,
        videoUrl: String,
        fileName: String
    ) {
        val videoFile = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // 先下载到应用目录，完成后再复制到相册
            File(FilePathUtils.getWrongPath(BaseApplication.app), fileName)
        } else {
            // 旧版本保存到相册
            File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), fileName)
        }

        FileDownloader.setup(context)
        FileDownloader.getImpl().create(videoUrl)
            .setPath(videoFile.absolutePath)
            .setListener(object : SimpleFileDownloadListener() {
                override fun started(task: BaseDownloadTask) {
                    super.started(task)
                    ToastUtil.showShort("开始下载")
                }

                override fun completed(task: BaseDownloadTask) {
                    super.completed(task)
                    //插入路径到相册
                    addToMediaStore(context, videoFile.absolutePath, fileName)
                }


                override fun error(
                    task: BaseDownloadTask,
                    e: Throwable
                ) {
                    super.error(task, e)
                    ToastUtil.showShort("下载失败")
                }
            }).start()
    }

    private fun addToMediaStore(context: Context, filePath: String, fileName: String) {
        // Extension after the last dot, or "mp4" if there is none: "a.b.mov" gives "mov", "clip"
        // gives "mp4".
        val suffix = fileName.substringAfterLast(".", "mp4")
        // The gallery name keeps only fileName's extension, e.g. Video_<millis>.mov; the MIME type
        // below stays video/mp4 regardless.
        val displayName = "Video_${System.currentTimeMillis()}.${suffix}"
        val values = ContentValues().apply {
            put(MediaStore.Video.Media.TITLE, displayName)
            put(MediaStore.Video.Media.DISPLAY_NAME, displayName)
            put(MediaStore.Video.Media.MIME_TYPE, "video/mp4")
            // DATE_ADDED is stored in seconds and DATE_TAKEN in milliseconds, hence the division
            // here only.
            put(MediaStore.Video.Media.DATE_ADDED, System.currentTimeMillis() / 1000)
            put(MediaStore.Video.Media.DATE_TAKEN, System.currentTimeMillis())
            // DATA names a Movies path built from displayName, not the downloaded file's path.
            put(
                MediaStore.Video.Media.DATA,
                "${Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES)}${File.separator}$displayName"
            )
        }
        // Inserts a new video row and copies the sandboxed file into the returned Uri; the toast
        // reports File12Utils's boolean result.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            //是否存储成功
            val success = File12Utils.copySandFileToExternalUri(context,filePath,context.getContentResolver().insert(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values
            ))
            ToastUtil.show(if(success)"已保存到相册" else "保存失败")

        } else {
            ToastUtil.show("已保存到相册")
            // Before Q the file already sits in public Movies, so scanning filePath is enough to
            // index it.
            MediaScannerConnection.scanFile(context, arrayOf(filePath), null, null)
        }
    }

}
