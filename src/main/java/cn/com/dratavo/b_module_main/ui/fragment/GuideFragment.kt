/*
 * One page of the onboarding guide, created with newInstance(index) and showing images[index].
 * Pages before LAST_INDEX show the "next" label and post "common_guide_next_page" so the host can
 * advance. The last page opens the main screen and finishes the host activity.
 */
package cn.com.dratavo.b_module_main.ui.fragment

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import cn.com.dratavo.a_common.app.event.LiveBus
import cn.com.dratavo.a_common.app.ext.navMainActivity
import cn.com.dratavo.a_common.ui.base.BaseFragment
import cn.com.dratavo.b_module_main.R
import me.hgj.jetpackmvvm.base.viewmodel.BaseViewModel
import me.hgj.jetpackmvvm.ext.view.setOnClickListenerNoRepeat

/**
 * 引导页：前几页点击进入下一页，最后一页进入首页
 */
class GuideFragment : BaseFragment<BaseViewModel>() {

    companion object {
        /**
         * Must equal the last index of images: 3 images, so 2.
         */
        private const val LAST_INDEX = 2
        private val images = intArrayOf(R.mipmap.guide_01, R.mipmap.guide_02, R.mipmap.guide_03)

        fun newInstance(index: Int) = GuideFragment().apply {
            arguments = Bundle().apply { putInt("index", index) }
        }
    }

    override fun layoutId() = R.layout.fragment_guide

    override fun initView(savedInstanceState: Bundle?) {
        // Missing arguments give 0. Any index outside 0..2 makes images[index] throw.
        val index = arguments?.getInt("index") ?: 0
        requireView().findViewById<ImageView>(R.id.iv_guide).setImageResource(images[index])
        requireView().findViewById<TextView>(R.id.tv_guide_next).apply {
            setText(if (index < LAST_INDEX) R.string.guide_next else R.string.guide_start)
            setOnClickListenerNoRepeat {
                // The captured index decides the action: 0 and 1 advance, 2 leaves the guide.
                if (index < LAST_INDEX) {
                    LiveBus.get().postEvent("common_guide_next_page", true)
                } else {
                    mActivity.navMainActivity()
                    mActivity.finish()
                }
            }
        }
    }
}
