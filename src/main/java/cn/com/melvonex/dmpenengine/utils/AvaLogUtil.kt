/*
 * Writes each message that is not flagged as a loop log to Logcat at error level and to the
 * LogUtils file log.
 */
package cn.com.melvonex.dmpenengine.utils

import android.util.Log
import com.blankj.utilcode.util.LogUtils

object AvaLogUtil {
    private val TAG: String = "AvaSDKUtil-->"

    private var printLoopLog: Boolean = false

    fun log(msg: String, isLoopLog: Boolean = false) {
        if (!isLoopLog) {
            Log.e(TAG, msg)
            LogUtils.file(TAG, msg);
        }
    }

    fun setLogEnable(loopLog: Boolean = false) {
        printLoopLog = loopLog
    }
}
