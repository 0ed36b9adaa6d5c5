// Stand-in for GSYVideoPlayer's GSYVideoManager (com.shuyu.gsyvideoplayer): knows the player now in fullscreen,
// so that the back key can bring it back to its place.
package com.shuyu.gsyvideoplayer

import android.content.Context
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer
import com.shuyu.gsyvideoplayer.video.findActivity
import java.lang.ref.WeakReference

object GSYVideoManager {
    private var fullscreen: WeakReference<StandardGSYVideoPlayer>? = null

    internal fun setFullscreen(player: StandardGSYVideoPlayer?) {
        fullscreen = player?.let { WeakReference(it) }
    }

    /** Leaves fullscreen if a player of this activity is in it; true if it did. */
    @JvmStatic
    fun backFromWindowFull(context: Context?): Boolean {
        val player = fullscreen?.get() ?: return false
        if (!player.isIfCurrentIsFullscreen || player.context.findActivity() != context?.findActivity()) return false
        player.clearFullscreen()
        return true
    }
}
