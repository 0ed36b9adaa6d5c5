// Stand-in for GSYVideoPlayer's OrientationUtils (com.shuyu.gsyvideoplayer.utils): turns the activity with the
// device while enabled (when the system's auto-rotate is on and the video plays), and on request (resolveByClick,
// backToProtVideo). After a turn on request, the sensor waits until the device is held that way.
package com.shuyu.gsyvideoplayer.utils

import android.app.Activity
import android.content.pm.ActivityInfo
import android.provider.Settings
import android.view.OrientationEventListener
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer

class OrientationUtils(private val activity: Activity, private val player: StandardGSYVideoPlayer?) {
    private var requested = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    private var waitForDevice = false

    private val listener = object : OrientationEventListener(activity) {
        override fun onOrientationChanged(degrees: Int) {
            if (degrees == ORIENTATION_UNKNOWN || player?.isInPlayingState != true) return
            if (Settings.System.getInt(activity.contentResolver, Settings.System.ACCELEROMETER_ROTATION, 0) != 1) return
            val held = when (degrees) {
                in 0..30, in 330..359 -> ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                in 240..300 -> ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                in 60..120 -> ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
                else -> return
            }
            if (waitForDevice) {
                if (held == requested) waitForDevice = false
                return
            }
            if (held != requested) turn(held)
        }
    }

    init {
        listener.enable()
    }

    private fun turn(orientation: Int) {
        requested = orientation
        activity.requestedOrientation = orientation
    }

    private fun isLandscape() = requested != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT

    fun setEnable(enable: Boolean) {
        if (enable) listener.enable() else listener.disable()
    }

    /** Landscape if portrait, else portrait. */
    fun resolveByClick() {
        turn(if (isLandscape()) ActivityInfo.SCREEN_ORIENTATION_PORTRAIT else ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
        waitForDevice = true
    }

    /** Back to portrait. */
    fun backToProtVideo() {
        if (!isLandscape()) return
        turn(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
        waitForDevice = true
    }

    fun releaseListener() {
        listener.disable()
    }
}
