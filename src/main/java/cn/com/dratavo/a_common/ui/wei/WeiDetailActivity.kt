/*
 * Fetches micro-lesson details for the question id or topic id in the launching intent, turns each
 * returned lesson video into a tag in a filter bar, and plays the chosen one in an embedded video
 * player. initView starts the request. The observed result either shows the empty view with the
 * error message or builds the tag list and plays its first entry. Each playUrl call reconfigures
 * the one shared option builder, creates a new OrientationUtils for the same player view, and
 * starts playback. The flags isPlay, isPause and exitingFullScreen are set by player callbacks and
 * lifecycle methods and decide rotation handling, release on destroy and replay on a tag tap.
 */
package cn.com.dratavo.a_common.ui.wei

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import cn.com.dratavo.a_common.R
import cn.com.dratavo.a_common.app.config.ENV
import cn.com.dratavo.a_common.app.config.HttpConfig
import cn.com.dratavo.a_common.app.permissions.PermissionsHelper
import cn.com.dratavo.a_common.app.widget.FilterView
import cn.com.dratavo.a_common.app.widget.MiniEmptyView
import cn.com.dratavo.a_common.data.model.bean.FilterTagBean
import cn.com.dratavo.a_common.data.model.bean.WeiKeDetailBean
import cn.com.dratavo.a_common.ui.base.BaseActivity
import cn.com.dratavo.a_common.ui.video.QLVideoPlayer

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack
import com.shuyu.gsyvideoplayer.player.PlayerFactory
import com.shuyu.gsyvideoplayer.utils.OrientationUtils

import me.hgj.jetpackmvvm.ext.view.setOnClickListenerNoRepeat

import tv.danmaku.ijk.media.exo2.Exo2PlayerManager

class WeiDetailActivity : BaseActivity<VMWeiKe>() {

    /**
     * One builder instance is reused by every playUrl call, so any setting made on it stays in
     * force for later videos.
     */
    val gsyVideoOption = GSYVideoOptionBuilder()
    private var orientationUtils: OrientationUtils? = null
    /**
     * Set in onPrepared and never reset, so after the first prepared video onDestroy releases the
     * player and rotation is handled.
     */
    private var isPlay: Boolean = false
    private var isPause: Boolean = false
    /**
     * True for two seconds after leaving fullscreen; a tag tapped in that window is played twice.
     */
    private var exitingFullScreen = false

    /**
     * Both ids default to empty and are always sent together, so a launch through only one entry
     * point sends the other as an empty string.
     */
    private var questionId = ""
    private var topicId = ""

    override fun layoutId(): Int {
        return R.layout.fragment_wei_detail
    }

    companion object {
        /**
         * Puts only the questionId extra; launch4Topic puts only topicId.
         */
        fun launch(context: Context, questionId: String) {
            val intent = Intent(context, WeiDetailActivity::class.java)
            intent.putExtra("questionId", questionId)
            context.startActivity(intent)
        }

        fun launch4Topic(context: Context, topicId: String) {
            val intent = Intent(context, WeiDetailActivity::class.java)
            intent.putExtra("topicId", topicId)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initStatusBar(true)
    }

    override fun initView(savedInstanceState: Bundle?) {
        questionId = intent?.getStringExtra("questionId") ?: ""
        topicId = intent?.getStringExtra("topicId") ?: ""
        // The player manager is a global static setting and must be chosen before playUrl builds
        // any player.
        PlayerFactory.setPlayManager(Exo2PlayerManager::class.java) // 使用exo
        val detailPlayerView = findViewById<QLVideoPlayer>(R.id.detailPlayer)
        // Back closes the screen only when the player is not fullscreen; otherwise the tap does
        // nothing here.
        detailPlayerView?.backButton?.setOnClickListenerNoRepeat {
            val detailPlayerView = findViewById<QLVideoPlayer>(R.id.detailPlayer)
            if (detailPlayerView != null && !detailPlayerView.isIfCurrentIsFullscreen) {
                finish()
            }
        }
        mViewModel.reqWeiDetail(questionId, topicId)
    }

    override fun createObserver() {
        super.createObserver()
        mViewModel.weiKeDetailLiveData.observe(this) {
            // A failed response and a successful one with a null result both end in the empty view
            // showing errorMsg.
            if (!it.isSuccess() || it.result == null) {
                showEmpty(it.errorMsg)
                return@observe
            }
            updateUI(it.result!!)
        }
    }

    private fun updateUI(weiKeDetailBean: WeiKeDetailBean) {
        val list = ArrayList<FilterTagBean>()
        // Tags are built in order across all questions, and lists that are null are skipped. For a
        // compound question with seqNumName 2 and two lessons the names are 小题2-微课1 and 小题2-微课2,
        // and a single lesson is just 小题2. Otherwise numbering uses list.size + 1, so it continues
        // across questions: 微课1 and 微课2, then 微课3.
        weiKeDetailBean.weiKeQuestionList?.forEach { weiKeQuestionBean ->
            weiKeQuestionBean.weiKeList?.forEachIndexed { i, item ->
                val id = item.name
                val value = HttpConfig.fullUrl(item.url)
                val name = if (weiKeDetailBean.isCompoundQuestion) {
                    if (weiKeQuestionBean.weiKeList?.size == 1) {
                        "小题${weiKeQuestionBean.seqNumName}"
                    } else {
                        "小题${weiKeQuestionBean.seqNumName}-微课${i + 1}"
                    }
                } else {
                    "微课${list.size + 1}"
                }
                // list.isEmpty() is read before add, so only the first tag of the whole list gets
                // true as its fourth argument.
                list.add(FilterTagBean(id, name, value, list.isEmpty()))
            }
        }
        findViewById<FilterView>(R.id.filterView).init(
            "",
            false,
            list,
            object : FilterView.Callback {
                // The second playUrl covers a tap made right after leaving fullscreen, while
                // exitingFullScreen is still true.
                override fun onTagClick(item: FilterTagBean) {
                    playUrl(item, true)
                    if (exitingFullScreen) {
                        exitingFullScreen = false
                        playUrl(item, true)
                    }
                }
            }
        )
        // The first tag is played as soon as the list is shown; an empty list shows the plain
        // empty view.
        if (list.isNotEmpty()) {
            findViewById<MiniEmptyView>(R.id.emptyView).showSuccess()
            playUrl(list[0])
        } else {
            findViewById<MiniEmptyView>(R.id.emptyView).showEmpty()
        }
    }

    private fun showEmpty(tips: String) {
        findViewById<MiniEmptyView>(R.id.emptyView).showEmpty(tips)
    }

    private fun playUrl(currentItem: FilterTagBean, autoPlay: Boolean = false) {
        findViewById<LinearLayout>(R.id.ll_action).visibility = View.VISIBLE
        // 全屏按钮
        orientationUtils = OrientationUtils(this, findViewById<QLVideoPlayer>(R.id.detailPlayer))
        orientationUtils?.setEnable(false)

        gsyVideoOption
            .setIsTouchWiget(true)
            .setRotateViewAuto(false)
            .setLockLand(false)
            .setAutoFullWithSize(false)
            .setShowFullAnimation(false)
            .setNeedLockFull(false)
            .setCacheWithPlay(true)
            // 是否开启循环播放
            .setLooping(ENV.DEBUG_TEST_CHANGE)
            .setVideoAllCallBack(object : GSYSampleCallBack() {
                override fun onPrepared(url: String, vararg objects: Any?) {
                    super.onPrepared(url, *objects)
                    // Marks playback as started, which also allows rotation from now on.
                    orientationUtils?.setEnable(true)
                    isPlay = true
                    findViewById<QLVideoPlayer>(R.id.detailPlayer)?.apply {
                        getThumb(url, duration)
                    }
                }

                // Returns to portrait, then blocks tag replays by holding exitingFullScreen for 2
                // * 1000 ms = 2 seconds.
                override fun onQuitFullscreen(url: String, vararg objects: Any?) {
                    super.onQuitFullscreen(url, *objects)
                    if (null != orientationUtils) {
                        orientationUtils?.backToProtVideo()
                    }
                    exitingFullScreen = true
                    findViewById<QLVideoPlayer>(R.id.detailPlayer)?.postDelayed(
                        {
                            exitingFullScreen = false
                        }, 2 * 1000
                    )
                }
            }).setLockClickListener { view, lock ->
                orientationUtils?.setEnable(!lock)
            }.build(findViewById<QLVideoPlayer>(R.id.detailPlayer))

        findViewById<QLVideoPlayer>(R.id.detailPlayer)?.findViewById<View>(R.id.download)
            ?.apply {
                // INVISIBLE keeps the button's space in the layout while hiding it on pocket
                // phones.
                visibility = if (ENV.isPocketPhone) View.INVISIBLE else View.VISIBLE
            }
        findViewById<QLVideoPlayer>(R.id.detailPlayer)?.findViewById<View>(R.id.download)
            ?.apply {
                // The file name falls back to 微课视频.mp4 when the tag id is missing.
                setOnClickListenerNoRepeat {
                    downloadVideo(
                        HttpConfig.fullUrl(currentItem?.value),
                        currentItem?.id ?: "微课视频.mp4"
                    )
                }
            }
        //触发全屏的逻辑
        findViewById<QLVideoPlayer>(R.id.detailPlayer)?.fullscreenButton?.setOnClickListener {
            //直接横屏
            orientationUtils?.resolveByClick()
            //第一个true是否需要隐藏actionbar，第二个true是否需要隐藏statusbar
            findViewById<QLVideoPlayer>(R.id.detailPlayer)?.startWindowFullscreen(
                mActivity,
                true,
                true
            )
        }
        gsyVideoOption.setSoundTouch(true)
        // Copies the player's current speed so a speed the user picked carries over when another
        // tag is chosen.
        gsyVideoOption.setSpeed(findViewById<QLVideoPlayer>(R.id.detailPlayer).speed)
        gsyVideoOption.setStartAfterPrepared(false)
        gsyVideoOption.setVideoTitle(currentItem.id)
        gsyVideoOption.setUrl(HttpConfig.fullUrl(currentItem.value))

        // The URL and title are applied to currentPlayer, not to the view built above, and
        // playback is then started on that same player.
        gsyVideoOption.build(findViewById<QLVideoPlayer>(R.id.detailPlayer).currentPlayer)
        findViewById<QLVideoPlayer>(R.id.detailPlayer)?.currentPlayer?.apply {
            startPlayLogic()
        }
    }

    /**
     * Loads one frame of the video at url into the thumbIv view, and quietly returns if that view
     * is absent.
     */
    private fun getThumb(url: String, time: Int) {
        try {
            val videoView: ImageView =
                findViewById<QLVideoPlayer>(R.id.detailPlayer)?.findViewById(R.id.thumbIv) ?: return
            val options = RequestOptions()
            options
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .frame(time * 1000L)
                .centerInside()
            Glide.with(videoView)
                .setDefaultRequestOptions(options)
                .load(HttpConfig.fullUrl(url))
                .into(videoView)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    private fun downloadVideo(url: String, title: String) {
        // The download starts only in onGranted, after storage permission is given.
        PermissionsHelper.requestStorage(mActivity, object : PermissionsHelper.Callback {
            override fun onGranted(info: List<String>) {
                mViewModel.downloadVideo(mActivity, url, title)
            }
        })
    }

    /**
     * Goes back to portrait first. If the player leaves window fullscreen, the back press is used
     * up and the screen stays open.
     */
    override fun onBackPressed() {
        //先返回正常状态
        if (orientationUtils != null) {
            orientationUtils?.backToProtVideo()
        }
        if (GSYVideoManager.backFromWindowFull(this)) {
            return
        }
        super.onBackPressed()
    }

    override fun onPause() {
        // Pauses the video before super.onPause so playback does not continue in the background.
        findViewById<QLVideoPlayer>(R.id.detailPlayer).currentPlayer.onVideoPause()
        super.onPause()
        isPause = true
    }

    override fun onResume() {
        super.onResume()
        isPause = false
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the player only if a video was ever prepared, then drops the orientation
        // listener.
        if (isPlay) {
            findViewById<QLVideoPlayer>(R.id.detailPlayer).currentPlayer.release()
        }
        orientationUtils?.releaseListener()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        //如果旋转了就全屏
        if (isPlay && !isPause) {
            findViewById<QLVideoPlayer>(R.id.detailPlayer).onConfigurationChanged(
                this, newConfig, orientationUtils, true, true
            )
        }
    }

}
