/*
 * Writes socket log messages to the log file through LogUtils, always under the Socket-Tcp tag.
 */
package com.dratavo.socketmodule.util;

import com.blankj.utilcode.util.LogUtils;

/**
 * @Description: Socket 的自定义 日志
 */
public class SocketLogUtils {
    public static final String TAG = "Socket-Tcp";

    public static void log(String logMsg) {
        LogUtils.file(TAG, logMsg);
    }
}
