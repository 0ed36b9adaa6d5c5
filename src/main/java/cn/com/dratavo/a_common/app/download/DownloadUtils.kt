/*
 * Downloads a batch of files in parallel with FileDownloader and runs one callback when the batch
 * ends. startDownload turns each usable entry into a task, or calls back at once when no task is
 * left. Otherwise it starts a FileDownloadQueueSet. Its listener counts finished and failed tasks
 * alike, and the callback fires once that count reaches the number of tasks.
 */
package cn.com.dratavo.a_common.app.download

import cn.com.dratavo.a_common.app.application.BaseApplication
import cn.com.dratavo.a_common.app.util.TempLogUtil

import com.liulishuo.filedownloader.BaseDownloadTask
import com.liulishuo.filedownloader.FileDownloadQueueSet
import com.liulishuo.filedownloader.FileDownloadSampleListener
import com.liulishuo.filedownloader.FileDownloader
import com.dratavo.socketmodule.util.SocketLogUtils

object DownloadUtils {

    fun startDownload(
        downloadList: ArrayList<DownloadBean>,
        forceReDownload: Boolean = false,
        callback: () -> Unit
    ) {
        if (downloadList.isEmpty()) {
            callback.invoke()
            return
        }

        val beginStartTime = System.currentTimeMillis()

        // Both listener methods share this counter, so a failed file still counts toward finishing
        // the batch.
        var count = 0
        val tasks = arrayListOf<BaseDownloadTask>()
        downloadList.forEach { downloadBean ->
            if (downloadBean.url.isNullOrBlank() || downloadBean.fileName.isNullOrBlank()) return@forEach
            // Passing false to setPath treats fileName as the full file path, not as a folder.
            val task = FileDownloader.getImpl().create(downloadBean.url)
                .setPath(downloadBean.fileName, false)
                .setForceReDownload(forceReDownload)
            tasks.add(task)
        }
        // This covers the case where the list had entries but all of them were dropped.
        if (tasks.isEmpty()) {
            callback.invoke()
            return
        }
        FileDownloader.setup(BaseApplication.app)
        val queueSet = FileDownloadQueueSet(object : FileDownloadSampleListener() {
            override fun completed(task: BaseDownloadTask?) {
                count++
                SocketLogUtils.log("completed--count--${count}---${task?.url}")
                if (count >= tasks.size) {
                    TempLogUtil.debugTime("44--2 tryInit()下载耗时-->${System.currentTimeMillis() - beginStartTime}ms")
                    SocketLogUtils.log("下载耗时${System.currentTimeMillis() - beginStartTime}ms")
                    callback.invoke()
                }
            }

            override fun error(task: BaseDownloadTask?, e: Throwable?) {
                count++
                SocketLogUtils.log("error--count--${count}---${task?.url}${e?.message}")
                if (count >= tasks.size) {
                    SocketLogUtils.log("下载耗时${System.currentTimeMillis() - beginStartTime}ms")
                    callback.invoke()
                }
            }
        })
        queueSet.apply {
            // Progress callbacks are turned off because the listener only acts on completed and
            // error.
            disableCallbackProgressTimes()
            setAutoRetryTimes(3)// 失败自动重试次数
            downloadTogether(tasks)// 设置并行执行的文件下载列表，必须在start之前调用
            start()// 开始队列下载
        }
    }

}
