/*
 * Fetches the running-service list and checks for a service with the given class name.
 */
package cn.com.dratavo.a_common.app.util

import android.app.ActivityManager
import android.content.Context

/**
 * App运行状态工具
 */
object AppUtil {

    /** 指定类名的服务是否在运行 */
    @JvmStatic
    @Suppress("DEPRECATION")
    fun isServiceRunning(context: Context, className: String): Boolean {
        val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // Int.MAX_VALUE leaves the list uncapped; className must be the fully qualified name to
        // match exactly.
        return am.getRunningServices(Int.MAX_VALUE).any { it.service.className == className }
    }
}
