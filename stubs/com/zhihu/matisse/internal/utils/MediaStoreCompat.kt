// Stand-in for Matisse's MediaStoreCompat and SingleMediaScanner (com.zhihu.matisse.internal.utils): takes a
// photo with the camera app into a new file shared through a FileProvider, and has the media scanner index a file.
package com.zhihu.matisse.internal.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import androidx.core.content.FileProvider
import com.zhihu.matisse.internal.entity.CaptureStrategy
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class MediaStoreCompat(private val activity: Activity) {
    private var strategy: CaptureStrategy? = null
    var currentPhotoUri: Uri = Uri.EMPTY
        private set
    var currentPhotoPath: String = ""
        private set

    fun setCaptureStrategy(strategy: CaptureStrategy?) {
        this.strategy = strategy
    }

    /** Starts the camera app for result, writing to a new JPEG; nothing happens when no camera app is there. */
    fun dispatchCaptureIntent(context: Context, requestCode: Int) {
        val strategy = strategy ?: throw IllegalStateException("no CaptureStrategy set")
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        if (intent.resolveActivity(context.packageManager) == null) return
        val root = if (strategy.isPublic) Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
        else context.getExternalFilesDir(Environment.DIRECTORY_PICTURES) ?: context.filesDir
        val dir = if (strategy.directory != null) File(root, strategy.directory) else root
        dir.mkdirs()
        val file = File(dir, "JPEG_" + SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(Date()) + ".jpg")
        currentPhotoPath = file.absolutePath
        currentPhotoUri = FileProvider.getUriForFile(context, strategy.authority, file)
        intent.putExtra(MediaStore.EXTRA_OUTPUT, currentPhotoUri)
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION or Intent.FLAG_GRANT_READ_URI_PERMISSION)
        activity.startActivityForResult(intent, requestCode)
    }
}

/** Scans [path] into the media store as soon as it is made; [listener] hears when the scan is done. */
class SingleMediaScanner(context: Context, private val path: String, private val listener: ScanListener?) :
    MediaScannerConnection.MediaScannerConnectionClient {
    private val connection = MediaScannerConnection(context.applicationContext ?: context, this)

    fun interface ScanListener {
        fun onScanFinish()
    }

    init {
        connection.connect()
    }

    override fun onMediaScannerConnected() {
        connection.scanFile(path, null)
    }

    override fun onScanCompleted(path: String?, uri: Uri?) {
        connection.disconnect()
        listener?.onScanFinish()
    }
}
