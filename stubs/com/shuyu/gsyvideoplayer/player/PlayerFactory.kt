// Stand-in for GSYVideoPlayer's PlayerFactory (com.shuyu.gsyvideoplayer.player): records which player kernel
// was chosen. The stand-in player always plays through android.media.MediaPlayer.
package com.shuyu.gsyvideoplayer.player

object PlayerFactory {
    private var manager: Class<*>? = null

    @JvmStatic
    fun setPlayManager(playManager: Class<*>) {
        manager = playManager
    }
}
