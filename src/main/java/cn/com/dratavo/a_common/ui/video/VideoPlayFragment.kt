/*
 * Plays one lecture video from a VideoPlayItem in the GSY player view detailPlayer, with ExoPlayer
 * as the kernel. initView builds the full address and configures the player, and onResume calls
 * startPlayLogic. onPause pauses the player and onDestroy releases it. The callbacks, the lock
 * listener, the fullscreen button and onConfigurationChanged all share one OrientationUtils, which
 * stays disabled until the video is prepared. The download button asks for storage permission and
 * then hands the address and file name to the view model.
 */
package cn.com.dratavo.a_common.ui.video

import android.content.res.Configuration
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView

import cn.com.dratavo.a_common.R
import cn.com.dratavo.a_common.app.config.ENV
import cn.com.dratavo.a_common.app.config.HttpConfig
import cn.com.dratavo.a_common.app.permissions.PermissionsHelper
import cn.com.dratavo.a_common.data.model.bean.VideoPlayItem
import cn.com.dratavo.a_common.ui.base.BaseFragment

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack
import com.shuyu.gsyvideoplayer.player.PlayerFactory
import com.shuyu.gsyvideoplayer.utils.OrientationUtils

import kotlinx.android.synthetic.main.activity_video_play_item.*

import me.hgj.jetpackmvvm.ext.view.setOnClickListenerNoRepeat

import tv.danmaku.ijk.media.exo2.Exo2PlayerManager

/**
 * 微课学习
 */
class VideoPlayFragment(
    private val videoItem: VideoPlayItem
) : BaseFragment<VMVideoPlay>() {
    override fun layoutId(): Int = R.layout.activity_video_play_item

    private var orientationUtils: OrientationUtils? = null
    override fun initView(savedInstanceState: Bundle?) {
        // fullUrl turns the item's fileUrl into the address that is played, and the lecture name
        // becomes the player title.
        playUrl(HttpConfig.fullUrl(videoItem.fileUrl), videoItem.microlectureName)
    }

    private fun playUrl(url: String, title: String? = "") {
        // With an empty address a message is shown and the host activity finishes, so no player is
        // configured.
        if (TextUtils.isEmpty(url)) {
            showLoading("视频地址为空，无法播放")
            mActivity?.finish()
            return
        }
        // This is a static setting, so it must be set before the builder creates the player.
        PlayerFactory.setPlayManager(Exo2PlayerManager::class.java)
        //外部辅助的旋转，帮助全屏
        orientationUtils = OrientationUtils(mActivity, detailPlayer)
        //初始化不打开外部的旋转
        orientationUtils?.setEnable(false)

        val gsyVideoOptionBuilder = GSYVideoOptionBuilder()
        // Touch gestures are on. Auto-rotation, landscape lock, size-based auto fullscreen,
        // fullscreen animation, caching while playing and the Wi-Fi tip are all off.
        gsyVideoOptionBuilder.setIsTouchWiget(true)
            .setRotateViewAuto(false)
            .setLockLand(false)
            .setAutoFullWithSize(false)
            .setShowFullAnimation(false)
            .setNeedLockFull(false)
            .setCacheWithPlay(false)
            .setVideoTitle(title ?: "")
            .setUrl(url)
            .setNeedShowWifiTip(false)
            .setVideoAllCallBack(object : GSYSampleCallBack() {
                override fun onPrepared(url: String, vararg objects: Any) {
                    super.onPrepared(url, *objects)
                    //开始播放了才能旋转和全屏
                    orientationUtils?.setEnable(true)
                    detailPlayer?.apply {
                        // The duration reported once prepared is used to grab a thumbnail frame
                        // near the end of the video.
                        getThumb(url, duration)
                    }
                }

                override fun onQuitFullscreen(url: String, vararg objects: Any) {
                    super.onQuitFullscreen(url, *objects)
                    // Leaving fullscreen returns the screen to portrait through the shared
                    // orientation helper.
                    orientationUtils?.backToProtVideo()
                }

                override fun onAutoComplete(url: String?, vararg objects: Any?) {
                    super.onAutoComplete(url, *objects)
                }
            }).setLockClickListener { _, lock ->
                //配合下方的onConfigurationChanged
                orientationUtils?.setEnable(!lock)
            }.build(detailPlayer)


        // The back button is hidden, but if it is clicked it finishes the activity only outside
        // fullscreen.
        detailPlayer?.backButton?.visibility = View.INVISIBLE
        detailPlayer?.backButton?.setOnClickListenerNoRepeat {
            if (detailPlayer?.isIfCurrentIsFullscreen == false) {
                mActivity?.finish()
            }
        }

        // The download button is hidden when ENV.isPocketPhone is set.
        detailPlayer?.findViewById<View>(R.id.download)?.visibility =
            if (ENV.isPocketPhone) View.INVISIBLE else View.VISIBLE
        detailPlayer?.findViewById<View>(R.id.download)?.setOnClickListenerNoRepeat {
            // The file name is the title plus .mp4, for example "Intro" gives "Intro.mp4", and a
            // null title falls back to the default name.
            downloadVideo(url, "${title ?: "微课视频"}.mp4")
        }
        // First rotates to landscape, then opens window fullscreen with the action bar and status
        // bar hidden.
        detailPlayer?.fullscreenButton?.setOnClickListenerNoRepeat {
            //直接横屏
            orientationUtils?.resolveByClick()
            //第一个true是否需要隐藏actionbar，第二个true是否需要隐藏statusbar
            detailPlayer?.startWindowFullscreen(activity, true, true)
        }

        detailPlayer.setUseSinglePlayer(true)
    }

    /**
     * 下载视频
     */
    private fun downloadVideo(playUrl: String, title: String) {
        // The download starts only in onGranted, and nothing here reacts to a denial.
        PermissionsHelper.requestStorage(mActivity, object : PermissionsHelper.Callback {
            override fun onGranted(permissions: List<String>) {
                mViewModel.downloadVideo(mActivity, playUrl, title)
            }


        })
    }

    /**
     * 获取对应的截图
     */
    private fun getThumb(s: String, time: Int) {
        try {
            detailPlayer?.findViewById<ImageView>(R.id.thumbIv)?.let {
                val options = RequestOptions()
                options.skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .frame(time * 1000L - 200)
                    .centerInside()
                Glide.with(it).setDefaultRequestOptions(options).load(s).into(it)
            }

        } catch (e: Exception) {
            // A failed thumbnail is only logged and never stops playback.
            e.printStackTrace()
        }

    }

    override fun onPause() {
        detailPlayer?.currentPlayer?.onVideoPause()
        super.onPause()
    }

    override fun onResume() {
        detailPlayer?.setStartAfterPrepared(true)
        // Controls auto-hide after 60000 ms, and every resume calls startPlayLogic again.
        detailPlayer?.setDismissControlTime(1000 * 60)
        detailPlayer?.startPlayLogic()
        super.onResume()
    }

    override fun onDestroy() {
        // The player and the orientation listener are released before the fragment is torn down.
        detailPlayer?.currentPlayer?.release()
        orientationUtils?.releaseListener()
        super.onDestroy()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        //如果旋转了就全屏
        if (detailPlayer?.currentPlayer?.isInPlayingState == true) {
            detailPlayer?.currentPlayer?.onConfigurationChanged(
                activity,
                newConfig,
                orientationUtils,
                true,
                true
            )
        }
    }
}
