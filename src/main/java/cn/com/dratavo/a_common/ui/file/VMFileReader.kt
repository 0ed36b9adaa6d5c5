/*
 * Downloads remote files into a per-URL cache folder and opens them, either in the reader screen
 * or in another app. openFile sends images to the preview screen, returns early for videos and
 * routes everything else through downloadFile. downloadFile reuses a cached copy or starts one
 * FileDownloader task, and downloadKey acts as a single-download lock between calls.
 * openFileBySystem uses a FileProvider below API 29; from API 29 it copies the file into the
 * shared Downloads collection through MediaStore, or reuses a copy found there, and then opens
 * that content URI.
 */
package cn.com.dratavo.a_common.ui.file

import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.text.TextUtils

import cn.com.dratavo.a_common.app.config.FilePathUtils
import cn.com.dratavo.a_common.app.ext.SimpleFileDownloadListener
import cn.com.dratavo.a_common.app.util.File12Utils
import cn.com.dratavo.a_common.app.util.FileProviderUtils
import cn.com.dratavo.a_common.app.util.FileTypeUtil
import cn.com.dratavo.a_common.app.util.ToastUtil
import cn.com.dratavo.a_common.ui.image.ImagePreViewActivity

import com.blankj.utilcode.util.EncryptUtils
import com.blankj.utilcode.util.FileUtils
import com.liulishuo.filedownloader.BaseDownloadTask
import com.liulishuo.filedownloader.FileDownloader

import java.io.File

import me.hgj.jetpackmvvm.base.viewmodel.BaseViewModel

/**
 * 文件阅读相关VM
 */
open class VMFileReader : BaseViewModel() {

    /**
     * Holds the URL of the download now running and is empty when idle; downloadFile only starts a
     * task while it is empty, and both listener callbacks reset it.
     */
    var downloadKey = ""

    /**
     * 根据文件路径，直接打开文件
     */
    fun openFile(
        mActivity: Context,
        fileName: String,
        fileUrl: String,
        tryOpenByX5Reader: Boolean = false
    ) {
        if (FileTypeUtil.isImage(fileUrl)) {
            ImagePreViewActivity.launch(mActivity, fileName, fileUrl)
            return
        }
        // Video URLs get no action here: the method returns without downloading or opening
        // anything.
        if (FileTypeUtil.isVideo(fileUrl)) {
            return
        }
        //直接打开本地文件（不同文件类型，调用不同的阅读模式。文件下载后直接打开）
        downloadFile(mActivity, fileName, fileUrl, true, tryOpenByX5Reader)
    }

    /**
     * 下载文件到本地。openFile：下载后是否直接打开，默认否
     */
    fun downloadFile(
        context: Context,
        fileName: String,
        url: String,
        openFile: Boolean = false,
        tryOpenByX5Reader: Boolean = false
    ) {
        // Each URL gets its own folder named by the MD5 of the URL, so two different URLs that
        // share a file name never overwrite each other's copy.
        val filePath = FilePathUtils.getResourceFilePath(context) + "/" + EncryptUtils.encryptMD5ToString(url)
        val desFile = File(filePath, fileName)
        // A file of 10 bytes or less counts as absent, so an empty or cut-off file from an earlier
        // attempt is downloaded again rather than opened.
        if (desFile.exists() && desFile.length() > 10) {
            if (openFile) {
                openLocalFile(context, fileName, desFile.absolutePath, tryOpenByX5Reader)
            }
        } else if (!TextUtils.isEmpty(downloadKey)) {
            ToastUtil.showShort("正在下载其他文件，请稍后重试")
        } else {
            // The lock is set before the task starts, so a second call made before the first
            // callback arrives is still refused.
            downloadKey = url
            // The downloader is set up here, on every download, instead of once for the whole app.
            FileDownloader.setup(context)
            FileDownloader.getImpl().create(url).setPath(desFile.absolutePath).setListener(object : SimpleFileDownloadListener() {
                override fun completed(task: BaseDownloadTask) {
                    downloadKey = ""
                    if (openFile) openLocalFile(context, fileName, desFile.absolutePath, tryOpenByX5Reader)
                }

                // On failure the lock is released and nothing is opened, even when openFile was
                // true.
                override fun error(task: BaseDownloadTask, e: Throwable) {
                    downloadKey = ""
                    ToastUtil.showShort("文件下载失败")
                }
            }).start()
        }
    }

    /**
     * 如果文件已经存在，则直接返回文件路径。否则返回为空字符串
     */
    fun getFilePath4ExistedFile(context: Context, fileName: String, url: String): String {
        // Uses the same path rule and the same 10-byte minimum as downloadFile, so a non-empty
        // result here means downloadFile would open the file without downloading it.
        val filePath = FilePathUtils.getResourceFilePath(context) + "/" + EncryptUtils.encryptMD5ToString(url)
        val desFile = File(filePath, fileName)
        return if (desFile.exists() && desFile.length() > 10) {
            desFile.absolutePath
        } else {
            ""
        }
    }

    /**
     * 打开本地文件
     * @param fileName 文件名
     * @param filePath 本地文件路径
     */
    private fun openLocalFile(
        context: Context,
        fileName: String,
        filePath: String,
        tryOpenByX5Reader: Boolean = false
    ) {
        FileReaderActivity.launch(context, fileName, filePath)
    }


    fun openFileBySystem(context: Context, filePath: String) {
        val mimeType = FileTypeUtil.getMIMEType(filePath)
        // Below API 29 the private file is shared straight through a FileProvider URI, with no
        // copy.
        if (Build.VERSION.SDK_INT < 29) {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.addCategory(Intent.CATEGORY_DEFAULT)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            FileProviderUtils.setIntentDataAndType(
                context, intent,
                mimeType, File(filePath), false
            )
            context.startActivity(intent)
        } else {
            val fileName = FileUtils.getFileName(filePath)
            // The shared folder is keyed by the MD5 of the local path, so the same file name from
            // different cache folders maps to different entries under Downloads/Homework.
            val relativePath = Environment.DIRECTORY_DOWNLOADS + "/Homework/" + EncryptUtils.encryptMD5ToString(filePath)
            // The lookup adds a trailing slash to the relative path, while the insert below passes
            // it without one.
            val isExist = isExist4Download(context, fileName, "$relativePath/")
            // isExist4Download returns Uri.EMPTY when nothing matches, and its string form is
            // empty, so this branch copies the file only when no shared copy exists yet.
            if (TextUtils.isEmpty(isExist.toString())) {
                //在AndroidQ上，需要手动将文件导入到公共目录。
                val values = ContentValues().apply {
                    put(MediaStore.Downloads.DISPLAY_NAME, fileName)
                    put(
                        MediaStore.Downloads.RELATIVE_PATH,
                        relativePath
                    )
                }
                val externalUri: Uri? = context.contentResolver.insert(
                    MediaStore.Downloads.getContentUri(MediaStore.VOLUME_EXTERNAL), values
                )
                val isCopyFileSuccess = File12Utils.copySandFileToExternalUri(context, filePath, externalUri)
                if (isCopyFileSuccess) {
                    openFileUriBySystem(context, externalUri!!, mimeType)
                } else {
                    ToastUtil.showShort("无法复制文件到共根目录")
                }
            } else {
                openFileUriBySystem(context, isExist, mimeType)
            }
        }
    }

    /**
     * The read and write grant flags let the receiving app use the content URI even though it has
     * no storage permission of its own.
     */
    private fun openFileUriBySystem(context: Context, externalUri: Uri, fileMimeType: String) {
        val intent = Intent(Intent.ACTION_VIEW)
        intent.addCategory(Intent.CATEGORY_DEFAULT)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        intent.setDataAndType(externalUri, fileMimeType)
        context.startActivity(intent)
    }

    /**
     * Looks up a Downloads row by its exact display name and relative path and builds its content
     * URI from the row id. It returns Uri.EMPTY when the query yields no cursor or no row.
     */
    private fun isExist4Download(context: Context, displayName: String, relativePath: String): Uri {
        val external = MediaStore.Downloads.EXTERNAL_CONTENT_URI
        val projection = arrayOf(MediaStore.Downloads._ID)
        val selection = "${MediaStore.Downloads.DISPLAY_NAME}=? AND ${MediaStore.Downloads.RELATIVE_PATH}=?"
        val selectionArgs = arrayOf(displayName, relativePath)
        val cursor: Cursor? = context.contentResolver.query(
            external,
            projection,
            selection,
            selectionArgs,
            null
        )
        if (cursor == null) return Uri.EMPTY
        if (cursor.moveToFirst()) {
            // The column is read through the Images constant, which names the same "_id" column
            // that the projection requests.
            val columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID)
            val id = cursor.getString(columnIndex)
            val contentUri = Uri.withAppendedPath(external, id)
            cursor.close()
            return contentUri
        } else {
            return Uri.EMPTY
        }
    }

}
