/*
 * Debug-only logging helpers: each method does nothing unless ENV.DEBUG is set. debug writes a
 * thread-tagged line to logcat and also to the LogUtils log file. debugTimeReset and debugTime
 * share startTime and lastTime, so call debugTimeReset first. Each later debugTime then logs the
 * total milliseconds since the reset and the milliseconds since the previous call.
 */
package cn.com.dratavo.a_common.app.util

import android.util.Log

import cn.com.dratavo.a_common.app.config.ENV

import com.blankj.utilcode.util.LogUtils

object TempLogUtil {

    fun debug(debug: String) {
        if (ENV.DEBUG) {
            Log.d(
                "TempLogUtil",
                "[${Thread.currentThread().name}] ------>$debug"
            )
            LogUtils.file(debug)
        }
    }


    /**
     * 毫秒
     */
    var startTime: Long = 0

    /**
     * 毫秒
     */
    var lastTime: Long = 0

    /**
     * 调试时间 重置
     */
    fun debugTimeReset(log: String) {
        if (ENV.DEBUG) {
            startTime = System.currentTimeMillis()
            lastTime = System.currentTimeMillis()
            Log.d(
                "TempLogUtil-debugTime",
                "[${Thread.currentThread().name}] ------>$log"
            )
        }
    }

    /**
     * 调试时间
     */
    fun debugTime(log: String) {
        if (ENV.DEBUG) {
            val now = System.currentTimeMillis()
            // Example: reset at 1000, then calls at 1300 and 1500 log total=300, step=300, then
            // total=500, step=200.
            val v = now - lastTime
            val t = now - startTime
            lastTime = now
            Log.d(
                "TempLogUtil-debugTime",
                "[${Thread.currentThread().name}] ------>总时长=${t}, 步时=$v ------>$log"
            )
        }
    }
}
