// Stand-in for Imaging's TUIUtils (me.kareluo.imaging.core.util): puts an activity in immersive fullscreen.
package me.kareluo.imaging.core.util

import android.app.Activity
import android.view.View
import android.view.WindowManager

object TUIUtils {
    @JvmStatic
    @Suppress("DEPRECATION")
    fun setFullScreen(activity: Activity) {
        activity.window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        activity.window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_FULLSCREEN or
            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
    }
}
