// Stand-in for JetpackMvvm (me.hgj.jetpackmvvm): network availability from ConnectivityManager.
package me.hgj.jetpackmvvm.network

import android.content.Context
import android.net.ConnectivityManager

object NetworkUtil {
    @JvmStatic
    @Suppress("DEPRECATION")
    fun isNetworkAvailable(context: Context?): Boolean {
        val manager = context?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return false
        return manager.activeNetworkInfo?.isConnected == true
    }
}
