package cn.com.dratavo.a_common.app.ext;

import com.liulishuo.filedownloader.FileDownloadSampleListener;

/**
 * FileDownloader 的监听：各回调默认不做事，调用方只覆写关心的（started/progress/completed/error）。
 * 用 Java 写，参数是平台类型，Kotlin 调用方覆写时可写可空或非空参数。
 */
public class SimpleFileDownloadListener extends FileDownloadSampleListener {
}
