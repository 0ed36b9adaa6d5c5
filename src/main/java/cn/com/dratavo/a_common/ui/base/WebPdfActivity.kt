/*
 * Shows a document through an online preview page in a WebView and lets the user download it as a
 * PDF to share or keep. launch passes the title and URL as extras, and initView reads them back to
 * build the preview address. The popup's share and save choices set toShareAction and then ask for
 * storage permission. Once permission is granted, downloadVideo fetches the file and
 * saveFileToDownload acts on the flag. The flag is read only when a download completes, so a
 * choice made while an earlier download is still running decides what that download does.
 */
package cn.com.dratavo.a_common.ui.base

import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.view.View
import cn.com.dratavo.a_common.R
import cn.com.dratavo.a_common.app.application.BaseApplication
import cn.com.dratavo.a_common.app.config.ENV
import cn.com.dratavo.a_common.app.config.FilePathUtils
import cn.com.dratavo.a_common.app.ext.SimpleFileDownloadListener
import cn.com.dratavo.a_common.app.permissions.PermissionsHelper
import cn.com.dratavo.a_common.app.util.File12Utils
import cn.com.dratavo.a_common.app.util.FileProviderUtils
import cn.com.dratavo.a_common.app.util.ToastUtil
import cn.com.dratavo.a_common.app.widget.TitleBar
import cn.com.dratavo.a_common.app.widget.popup.SharePopupWindow
import com.liulishuo.filedownloader.BaseDownloadTask
import com.liulishuo.filedownloader.FileDownloader
import java.io.File
import kotlinx.android.synthetic.main.activity_web_pdf.*
import me.hgj.jetpackmvvm.base.viewmodel.BaseViewModel
import me.hgj.jetpackmvvm.ext.view.setOnClickListenerNoRepeat

class WebPdfActivity : BaseActivity<BaseViewModel>() {

    companion object {
        /**
         * The "title" and "url" extra keys must match the ones initView reads; a missing extra
         * becomes an empty string there.
         */
        fun launch(context: Context, title: String, url: String) {
            val bundle = Intent(context, WebPdfActivity::class.java)
            bundle.putExtra("title", title)
            bundle.putExtra("url", url)
            context.startActivity(bundle)
        }
    }


    private var titleBar: TitleBar? = null
    /**
     * True sends the finished file to a share chooser; false saves it to Downloads.
     */
    private var toShareAction = false
    /**
     * Subfolder used in two ways: appended to the public Downloads path below API 29, and joined
     * to the MediaStore relative path on 29 and up, so it starts with a slash.
     */
    private val videoPath = "/${ENV.appName}/错题本"

    private lateinit var sharePopupWindow: SharePopupWindow

    override fun layoutId() = R.layout.activity_web_pdf

    private var title = ""
    private var fileUrl = ""

    override fun initView(savedInstanceState: Bundle?) {
        title = intent?.getStringExtra("title") ?: ""
        fileUrl = intent?.getStringExtra("url") ?: ""

        titleBar = initTitleBar(title)

        // The first lambda is share, the second is save and the third only dismisses; the first
        // two differ only in the flag they set before the shared download path.
        sharePopupWindow = SharePopupWindow(mActivity, {
            toShareAction = true
            download4Permissions()
        }, {
            toShareAction = false
            download4Permissions()
        }, {
            //取消
            sharePopupWindow.dismiss()
        })

        iv_more.setOnClickListenerNoRepeat {
            sharePopupWindow.showPopupWindow(iv_more)
        }

        // Hiding the more button removes the only way into the download and share flow on these
        // devices.
        if (ENV.isPocketPhone) {
            iv_more.visibility = View.GONE
        }


        // The preview page gets n=0 on pocket-phone builds and 1 otherwise, plus ssl=1 only for
        // https sources.
        val hasssl = fileUrl.startsWith("https://")
        val n = if (ENV.isPocketPhone) 0 else 1
        var ssl = 0
        if (hasssl) {
            ssl = 1
        }

        val key = "?n=$n&ssl=$ssl&furl=${Uri.encode(fileUrl)}"
        var url = "https://officeweb.preview-host.example/"
        if (ENV.DEBUG_TEST_CHANGE) {
            url = "https://tests.preview-host.example/office-preview/"
        }
        // Checked after the test flag, so the dev host wins when both flags are set.
        if (ENV.DEBUG) {
            url = "https://devs.preview-host.example/office-preview/"
        }
        url += key
        webView.loadUrl(url)

    }


    override fun onDestroy() {
        super.onDestroy()
        webView?.destroy()
    }


    private fun download4Permissions() {

        // Only the granted case is handled, so a denial starts no download and shows no message.
        PermissionsHelper.requestStorage(mActivity, object : PermissionsHelper.Callback {
            override fun onGranted(info: List<String>) {
                // The saved name is the title plus ".pdf"; an empty title gives just ".pdf".
                downloadVideo(mActivity, fileUrl, "$title.pdf")
            }
        })
    }

    //下载PDF，完成后分享或保存到公共下载目录
    fun downloadVideo(context: Context, videoUrl: String, fileName: String) {
        val videoFile: File
        // On API 29 and up the file lands in an app-specific path and is copied into MediaStore
        // later; below 29 it is written straight into the public Downloads subfolder.
        if (Build.VERSION.SDK_INT >= 29) {
            videoFile = File(
                FilePathUtils.getWrongPath(BaseApplication.app, true),
                fileName
            )
        } else {
            videoFile = File(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).absolutePath + videoPath,
                fileName
            )
        }
        // Setup runs before each download so getImpl is usable even if nothing set it up earlier.
        FileDownloader.setup(context)

        FileDownloader.getImpl().create(videoUrl)
            .setPath(videoFile.absolutePath)
            .setListener(object : SimpleFileDownloadListener() {
                override fun started(task: BaseDownloadTask?) {
                    super.started(task)

                    ToastUtil.showShort("开始下载")

                }

                override fun error(task: BaseDownloadTask?, e: Throwable?) {
                    super.error(task, e)
                    handlerError("下载失败，请稍后重试")
                }

                override fun completed(task: BaseDownloadTask?) {
                    super.completed(task)

                    // Receives the same path and name used for the download, so the share or copy
                    // step finds the finished file.
                    saveFileToDownload(context, videoFile.absolutePath, fileName)


                }
            }).start()


    }

    private fun saveFileToDownload(context: Context, filePath: String, fileName: String) {

        if (toShareAction) {
            try {
                val intent = Intent(Intent.ACTION_SEND)
                intent.type = "application/pdf"

                val file = File(filePath)

                // A FileProvider URI with a read grant lets the receiving app open the file; any
                // exception here, such as no app to handle it, becomes an error toast.
                val uri = FileProviderUtils.getUriForFile(mActivity, file)
                intent.putExtra(Intent.EXTRA_STREAM, uri)

                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)

                intent.putExtra(Intent.EXTRA_SUBJECT, title)
                intent.putExtra(Intent.EXTRA_TEXT, "$title.pdf")

                context.startActivity(Intent.createChooser(intent, "分享错题本"))
            } catch (e: Exception) {
                handlerError("手机未安装相应应用")
            }
        } else {

            if (Build.VERSION.SDK_INT >= 29) {
                val insertValues = ContentValues()
                insertValues.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName)
                insertValues.put(MediaStore.MediaColumns.MIME_TYPE, "application/pdf")
                insertValues.put(
                    MediaStore.MediaColumns.RELATIVE_PATH,
                    Environment.DIRECTORY_DOWNLOADS + videoPath
                )
                // The new Downloads entry is created first, then the downloaded bytes are copied
                // into it; a failed copy reports the same error as a failed download.
                val uri =
                    context.contentResolver.insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, insertValues)
                if (File12Utils.copySandFileToExternalUri(context, filePath, uri)) {
                    toastSaveSuccess()
                } else {
                    handlerError("下载失败，请稍后重试")
                }
            } else {
                // The file is already in the public Downloads subfolder, so only the success toast
                // is needed.
                toastSaveSuccess()
            }
        }


    }

    private fun handlerError(error: String) {
        ToastUtil.show(error)
    }

    private fun toastSaveSuccess() {
        ToastUtil.show("下载成功，保存路径为/“/Download/${ENV.appName}”")
    }

}
