/*
 * Logs network messages under tag HttpLog only after init(true); logging is off by default.
 */
package cn.com.dratavo.a_common.app.util

import android.util.Log

/**
 * 网络请求日志：调试模式下输出到控制台
 */
object HttpLogUtil {
    private const val TAG = "HttpLog"
    private var enabled = false

    fun init(debug: Boolean) {
        enabled = debug
    }

    fun log(msg: String) {
        if (enabled) Log.i(TAG, msg)
    }
}
