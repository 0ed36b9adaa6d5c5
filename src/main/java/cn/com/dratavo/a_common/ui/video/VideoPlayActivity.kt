/*
 * Full-screen, screen-on player that pages through videos in a VideoViewPager, with one
 * VideoPlayFragment per item. Every launch overload ends in a VideoPlayWrapperBean sent as the
 * "listBean" extra. initView reads it back, and updateVideoInfo publishes it in ENV.videoPlayBean,
 * rebuilds the fragment list and opens the pager at the bean's index. A true value on the
 * "video_play_close" LiveBus channel finishes the screen, and onDestroy clears ENV.videoPlayBean.
 */
package cn.com.dratavo.a_common.ui.video

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.ImageView

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import cn.com.dratavo.a_common.R
import cn.com.dratavo.a_common.app.config.ENV
import cn.com.dratavo.a_common.app.event.LiveBus
import cn.com.dratavo.a_common.data.model.bean.VideoPlayItem
import cn.com.dratavo.a_common.data.model.bean.VideoPlayWrapperBean
import cn.com.dratavo.a_common.ui.base.BaseActivity

import com.alibaba.android.arouter.facade.annotation.Route

import me.hgj.jetpackmvvm.base.viewmodel.BaseViewModel
import me.hgj.jetpackmvvm.ext.view.setOnClickListenerNoRepeat

@Route(path = "/common/WeiPlayActivity")
class VideoPlayActivity : BaseActivity<BaseViewModel>() {

    companion object {
        fun launch(context: Context, title: String = "", url: String = "") {
            launch(context, VideoPlayItem(title, url))
        }

        fun launch(context: Context, videoPlayItem: VideoPlayItem) {
            launch(context, VideoPlayWrapperBean(list = arrayListOf(videoPlayItem)))
        }

        /**
         * Both other overloads end here; the bean travels under "listBean", the key initView reads
         * with getSerializableExtra.
         */
        fun launch(context: Context, videoPlayWrapperBean: VideoPlayWrapperBean) {
            context.startActivity(Intent(context, VideoPlayActivity::class.java).apply {
                putExtra("listBean", videoPlayWrapperBean)
            })
        }
    }

    override fun layoutId(): Int {
        return R.layout.activity_video_play
    }

    /**
     * Fullscreen and keep-screen-on flags are set before super.onCreate runs the base activity's
     * setup.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        //全屏
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        //保持屏幕常亮
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        super.onCreate(savedInstanceState)
        initStatusBar(true)
    }

    /**
     * Re-applies immersive sticky mode whenever the window regains focus, so the bars hide again
     * after something else held focus.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus) {
            val decorView = window.decorView
            val option = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                    View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
            decorView.systemUiVisibility = option
        }
    }

    /**
     * Called once from initView; on Android P and later it also lets content extend into
     * short-edge display cutouts.
     */
    private fun hideStatusNavigationBar() {
        window.decorView.apply {
            systemUiVisibility =
                (View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                window.apply {
                    attributes = attributes.apply {
                        layoutInDisplayCutoutMode =
                            WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
                    }
                }

            }
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        hideStatusNavigationBar()
        findViewById<ImageView>(R.id.iv_return).setOnClickListenerNoRepeat { onBackPressed() }
        updateVideoInfo(intent.getSerializableExtra("listBean") as VideoPlayWrapperBean)
    }

    override fun createObserver() {
        super.createObserver()
        // Only true closes the player; false or null is ignored.
        LiveBus.get().subscribe("video_play_close", Boolean::class.java)
            .observe(mActivity) {
                if (it == true) {
                    finish()
                }
            }
    }

    private var index: Int = 0
    private val fragments =
        ArrayList<VideoPlayFragment>()

    private fun updateVideoInfo(videoPlayWrapperBean: VideoPlayWrapperBean) {
        // Shares the bean through ENV while this screen lives; onDestroy resets it to null.
        ENV.videoPlayBean = videoPlayWrapperBean

        index = videoPlayWrapperBean.index
        // The adapter holds this same list, so clearing and refilling it changes what the pager
        // shows.
        fragments.clear()
        videoPlayWrapperBean.list?.forEach {
            fragments.add(VideoPlayFragment(it))
        }
        findViewById<VideoViewPager>(R.id.viewPager).adapter = videoFragmentAdapter
        // Keeps every page alive: with 3 videos, all 3 fragments stay attached while swiping.
        findViewById<VideoViewPager>(R.id.viewPager).offscreenPageLimit = fragments.size
        videoFragmentAdapter.notifyDataSetChanged()
        // Jumps to the bean's index without animation; index 2 shows the third video.
        findViewById<VideoViewPager>(R.id.viewPager).setCurrentItem(index, false)
    }

    private var videoFragmentAdapter =
        VideoFragmentAdapter(
            fragments,
            supportFragmentManager
        )

    /**
     * Only the visible page reaches RESUMED; the other attached pages stay at STARTED.
     */
    class VideoFragmentAdapter(
        private val list: ArrayList<VideoPlayFragment>,
        fragmentManager: FragmentManager
    ) :
        FragmentPagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
        override fun getCount(): Int {
            return list.size
        }

        override fun getItem(position: Int): Fragment {
            return list[position];
        }

        // Ids come from fragment identity, so a rebuilt list of new fragment instances gets new
        // ids instead of reusing stored fragments.
        override fun getItemId(position: Int): Long {
            return list[position].hashCode().toLong();
        }

        // POSITION_NONE makes notifyDataSetChanged re-create every page, so a rebuilt list is
        // picked up.
        override fun getItemPosition(`object`: Any): Int {
            return POSITION_NONE;
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        ENV.videoPlayBean = null
    }
}
