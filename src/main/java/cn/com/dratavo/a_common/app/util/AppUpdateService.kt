/*
 * Downloads a new APK in a background service, shows its progress in a notification, and then
 * opens the system installer. The companion start checks the network and the URL, takes the file
 * name from the URL, starts the service with both values as extras, and disconnects the pen.
 * onStartCommand reads those extras, deletes any old file at the target path, and hands off to
 * downloadApk. The FileDownloader listener callbacks update isDown and mOldProgress and call
 * notifyUser. At 100 percent, notifyUser builds the install intent, which also launches the
 * installer. The service then stops itself and clears its notifications.
 */
package cn.com.dratavo.a_common.app.util

import android.app.Activity
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.IBinder
import android.text.TextUtils

import androidx.core.app.NotificationCompat

import cn.com.dratavo.a_common.R
import cn.com.dratavo.a_common.app.application.BaseApplication
import cn.com.dratavo.a_common.app.config.FilePathUtils
import cn.com.dratavo.a_common.app.ext.SimpleFileDownloadListener
import cn.com.dratavo.a_common.dmpen.PenHelper

import com.liulishuo.filedownloader.BaseDownloadTask
import com.liulishuo.filedownloader.FileDownloader

import java.io.File

import me.hgj.jetpackmvvm.network.NetworkUtil

/**
 * 版本升级 下载apk 后台服务
 */
class AppUpdateService : Service() {

    private val TAG = "AppUpdateService"

    private var mDownloadUrl: String? = null
    private var mNotification: Notification? = null
    private var mNotificationManager: NotificationManager? = null

    private var apkName: String? = null
    /**
     * Holds the last percentage shown in the notification, so progress updates can be throttled.
     */
    private var mOldProgress = 0
    //是否正在下载
    private var isDown : Boolean = false

    interface AppUpdateStartLister {
        fun onStart()
        fun onFail()
    }

    companion object {
        private fun start(context: Context, apkName: String, downloadUrl: String?) {
            val intent = Intent(context, AppUpdateService::class.java)
            intent.putExtra("apk_name", apkName)
            intent.putExtra("download_url", downloadUrl)
            context.startService(intent)
        }

        /**
         * Nothing starts without a network, or when the URL is null or empty; both cases only show
         * a toast.
         */
        fun start(activity: Activity, downloadUrl: String?,appUpdateStartLister: AppUpdateStartLister?) {
            if (NetworkUtil.isNetworkAvailable(activity)) {
                if (TextUtils.isEmpty(downloadUrl)) {
                    ToastUtil.showShort("服务器异常，请重试!")
                    return
                }
                ToastUtil.showShort("开始下载新版本")
                // The name is the text after the last '/'. For example, ".../files/app-2.apk"
                // gives "app-2.apk". A URL with no '/' gives the whole string, because lastIndexOf
                // returns -1.
                val apkName = downloadUrl?.substring(downloadUrl.lastIndexOf("/") + 1)
                if (apkName != null) {
                    start(activity, apkName, downloadUrl)
                }
                PenHelper.disConnect("版本升级先断开连接",true)
            }else{
                ToastUtil.showShort("网络不可用")
            }
        }
    }

    override fun onBind(intent: Intent): IBinder? {
        return null
    }

    override fun onStartCommand(intent: Intent, flags: Int, startId: Int): Int {
        apkName = intent.getStringExtra("apk_name")
        mDownloadUrl = intent.getStringExtra("download_url")
        mNotificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        // The target is a file in the app's APK directory. An existing file is deleted, so the
        // download writes a fresh copy.
        val file = File(FilePathUtils.getApkPath(BaseApplication.app), apkName)
        if (file.exists()) {
            file.delete()
        }
        val path = file.absolutePath
        downloadApk(path)
        // If the system kills the service, it restarts it with this same intent. onStartCommand
        // then deletes the partial file and downloads again.
        return START_REDELIVER_INTENT
    }

    /**
     * 下载新版本
     */
    private fun downloadApk(path: String) {
        // FileDownloader is set up with this context before any task is created.
        FileDownloader.setup(baseContext)
        FileDownloader.getImpl().create(mDownloadUrl)
            .setPath(path)
            .setListener(object : SimpleFileDownloadListener() {
                override fun started(task: BaseDownloadTask) {
                    super.started(task)
                    // A value of 0 falls outside 1..100, so this first notification has no
                    // progress bar.
                    notifyUser( 0)
                    isDown = true
                }

                override fun completed(task: BaseDownloadTask) {
                    super.completed(task)
                    ToastUtil.showShort("下载成功")
                    isDown = false
                    // notifyUser(100) launches the installer through getContentIntent. cancel()
                    // then removes every notification this app posted, including that one.
                    notifyUser(100)
                    stopSelf()
                    cancel()
                }

                override fun error(task: BaseDownloadTask, e: Throwable) {
                    super.error(task, e)
                    ToastUtil.showShort("下载失败")
                    isDown = false
                    // After an error, the notification is removed but the service keeps running.
                    cancel()
                }

                override fun progress(task: BaseDownloadTask, soFarBytes: Int, totalBytes: Int) {
                    super.progress(task, soFarBytes, totalBytes)
                    // Multiplying as a Long avoids Int overflow on large files: 30,000,000 × 100
                    // is larger than Int.MAX_VALUE. For example, 1,500,000 of 3,000,000 bytes
                    // gives 50.
                    val progress = (soFarBytes.toLong() * 100 / totalBytes).toInt()
                    if (progress == 100) return
                    // The first update always shows. After that, the percentage must be more than
                    // 2 points above the last one shown: after 10, the values 11 and 12 are
                    // skipped and 13 is shown.
                    if (mOldProgress == 0 || (mOldProgress > 0 && progress - mOldProgress > 2) || progress == 100) {
                        mOldProgress = progress
                        notifyUser(progress)
                    }
                }
            }).start()
    }

    /**
     * Each call builds a new notification and posts it with id 0, which replaces the earlier one.
     */
    private fun notifyUser( progress: Int) {
        val builder: NotificationCompat.Builder = NotificationCompat.Builder(this@AppUpdateService)
        builder.setSmallIcon(R.mipmap.ic_launcher)
            .setLargeIcon(BitmapFactory.decodeResource(resources, R.mipmap.ic_launcher))
            .setContentTitle(getString(R.string.app_name_homework))
        // Values 1 to 100 draw a filled bar; any other value sets max 0, which shows no bar.
        if (progress in 1..100) {
            //update progress
            builder.setProgress(100, progress, false)
        } else {
            builder.setProgress(0, 0, false)
        }
        builder.setAutoCancel(true)
        builder.setWhen(System.currentTimeMillis())
        val pendingIntent: PendingIntent
        // Android 8.0 and later need a channel. Its id is the package name, so creating it on
        // every call still leaves a single channel.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            builder.setChannelId(applicationContext.packageName)
            if (mNotificationManager != null) {
                mNotificationManager!!.createNotificationChannel(
                    NotificationChannel(
                        applicationContext.packageName,
                        "会话类型",
                        NotificationManager.IMPORTANCE_DEFAULT
                    )
                )
            }
        }
        // Only a finished download gets the installer intent. Lower values get an empty Intent.
        pendingIntent = if (progress >= 100) {
            getContentIntent()
        } else {
            PendingIntent.getActivity(this@AppUpdateService, 0, Intent(), PendingIntent.FLAG_UPDATE_CURRENT)
        }
        builder.setContentIntent(pendingIntent)
        mNotification = builder.build()
        mNotificationManager?.notify(0, mNotification)
    }

    private fun cancel() {
        mNotificationManager?.cancelAll()
    }


    /**
     * Builds an ACTION_VIEW intent for the APK with the package-archive MIME type through
     * FileProviderUtils. NEW_TASK is set because the intent starts from a service. The intent is
     * started right away, so the installer opens as soon as the download completes; the returned
     * PendingIntent lets a tap on the notification open it again.
     */
    private fun getContentIntent(): PendingIntent {
        val file = File(FilePathUtils.getApkPath(BaseApplication.app), apkName)
        val intent = Intent(Intent.ACTION_VIEW)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        FileProviderUtils.setIntentDataAndType(this, intent, "application/vnd.android.package-archive", file, true)
        val pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT)
        startActivity(intent)
        return pendingIntent
    }

}
