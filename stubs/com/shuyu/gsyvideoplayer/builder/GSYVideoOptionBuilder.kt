// Stand-in for GSYVideoPlayer's GSYVideoOptionBuilder (com.shuyu.gsyvideoplayer.builder): gathers a video's
// options and hands them to a player with build(). The stand-in plays through android.media.MediaPlayer, which
// streams without a cache, keeps the pitch when the speed changes, and never turns or locks the fullscreen
// view by itself: the options for those are taken and have nothing more to set.
package com.shuyu.gsyvideoplayer.builder

import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack
import com.shuyu.gsyvideoplayer.listener.LockClickListener
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer

class GSYVideoOptionBuilder {
    private var url: String? = null
    private var title: String? = null
    private var touchWidget = true
    private var looping = false
    private var speed = 1f
    private var startAfterPrepared = true
    private var callBack: GSYSampleCallBack? = null

    fun setUrl(url: String?) = apply { this.url = url }
    fun setVideoTitle(title: String?) = apply { this.title = title }
    fun setIsTouchWiget(touch: Boolean) = apply { touchWidget = touch }
    fun setLooping(looping: Boolean) = apply { this.looping = looping }
    fun setSpeed(speed: Float) = apply { this.speed = speed }
    fun setStartAfterPrepared(start: Boolean) = apply { startAfterPrepared = start }
    fun setVideoAllCallBack(callBack: GSYSampleCallBack?) = apply { this.callBack = callBack }
    /**
     * These drop their argument; GSYVideoPlayer's builder keeps each option and applies it in
     * build(), so a lock listener given here is never called.
     */
    fun setRotateViewAuto(auto: Boolean) = this
    fun setLockLand(lockLand: Boolean) = this
    fun setAutoFullWithSize(auto: Boolean) = this
    fun setShowFullAnimation(show: Boolean) = this
    fun setNeedLockFull(need: Boolean) = this
    fun setNeedShowWifiTip(need: Boolean) = this
    fun setCacheWithPlay(cache: Boolean) = this
    fun setSoundTouch(soundTouch: Boolean) = this
    fun setLockClickListener(listener: LockClickListener?) = this

    fun build(player: StandardGSYVideoPlayer?) {
        player ?: return
        player.setUp(url, title)
        player.setIsTouchWiget(touchWidget)
        player.setLooping(looping)
        player.speed = speed
        player.setStartAfterPrepared(startAfterPrepared)
        player.setVideoAllCallBack(callBack)
    }
}
