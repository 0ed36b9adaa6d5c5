/*
 * Connectivity and Wi-Fi name checks through system services.
 */
package cn.com.dratavo.a_common.app.util

import android.content.Context
import android.net.ConnectivityManager
import android.net.wifi.WifiManager

import cn.com.dratavo.a_common.app.application.BaseApplication

/**
 * 网络工具
 */
object NetUtils {
    @JvmStatic
    fun isNetworkAvailable(context: Context = BaseApplication.app): Boolean {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        return cm.activeNetworkInfo?.isConnected == true
    }

    /** 当前连接的wifi名称，没有时为空字符串 */
    @JvmStatic
    fun getWifiSSIDName(context: Context): String {
        val wm = context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
        // No connection info or the unknown SSID both give an empty string.
        val ssid = wm.connectionInfo?.ssid ?: return ""
        if (ssid == WifiManager.UNKNOWN_SSID) return ""
        // A quoted SSID loses its quotes: "Home" in quotes becomes Home.
        return ssid.removeSurrounding("\"")
    }
}
