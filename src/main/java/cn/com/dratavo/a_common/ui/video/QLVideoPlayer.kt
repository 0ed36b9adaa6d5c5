/*
 * Video player view built on StandardGSYVideoPlayer. It adds a fit-centre thumbnail view and a
 * white download icon in the top bar; loading the thumbnail and handling the icon's click are left
 * to the caller. With setUseSinglePlayer(true), starting playback releases the player that last
 * started in single mode, which is tracked in a shared weak reference.
 */
package cn.com.dratavo.a_common.ui.video

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.widget.ImageView

import cn.com.dratavo.a_common.R

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer

import java.lang.ref.WeakReference

/**
 * 微课播放器：封面图 (R.id.thumbIv，调用方加载视频帧) 与下载按钮 (R.id.download，调用方设置点击)
 */
class QLVideoPlayer @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    StandardGSYVideoPlayer(context, attrs) {

    private var useSinglePlayer = false

    init {
        setThumbImageView(ImageView(context).apply {
            id = R.id.thumbIv
            scaleType = ImageView.ScaleType.FIT_CENTER
        })
        // Converts 8dp to pixels. The icon gets 8dp padding and a 48dp square (pad * 6). Example:
        // at density 2, pad is 16 px and the icon is 96 px.
        val pad = (8 * resources.displayMetrics.density).toInt()
        topBar.addView(ImageView(context).apply {
            id = R.id.download
            setImageResource(android.R.drawable.stat_sys_download)
            setColorFilter(Color.WHITE)
            setPadding(pad, pad, pad, pad)
        }, pad * 6, pad * 6)
    }

    /** true: 开始播放时释放上一个开始播放的播放器，同时只留一个 */
    fun setUseSinglePlayer(single: Boolean) {
        useSinglePlayer = single
    }

    override fun startPlayLogic() {
        if (useSinglePlayer) {
            // Releases the previous player unless it is this one. get() returns null once that
            // player has been garbage-collected, and then nothing is released.
            lastPlayer?.get()?.takeIf { it !== this }?.release()
            lastPlayer = WeakReference(this)
        }
        super.startPlayLogic()
    }

    companion object {
        /**
         * Shared by all instances but written only by players in single mode. The weak reference
         * does not keep a discarded player's view alive.
         */
        private var lastPlayer: WeakReference<QLVideoPlayer>? = null
    }
}
