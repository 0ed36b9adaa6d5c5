/*
 * Writes each message to the log file under one fixed tag.
 */
package com.dratavo.socket_ebook.util;

import com.blankj.utilcode.util.LogUtils;

public class EBookSocketLogUtils {
    public static final String TAG = "BookLog-Tcp";

    public static void log(String msg) {
        LogUtils.file(TAG, msg);
    }

}
