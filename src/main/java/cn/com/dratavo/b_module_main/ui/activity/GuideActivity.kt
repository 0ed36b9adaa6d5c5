/*
 * Shows three guide pages in a ViewPager and sends the user on to the main screen. initView builds
 * GuideFragment pages for indices 0 to 2. createObserver listens on the LiveBus key
 * common_guide_next_page to advance one page with animation, and back press goes to the main
 * activity.
 */
package cn.com.dratavo.b_module_main.ui.activity

import com.alibaba.android.arouter.facade.annotation.Route
import android.os.Bundle
import androidx.fragment.app.Fragment
import cn.com.dratavo.a_common.app.event.LiveBus
import cn.com.dratavo.a_common.app.ext.navMainActivity
import cn.com.dratavo.a_common.app.ext.init
import cn.com.dratavo.a_common.ui.base.BaseActivity
import cn.com.dratavo.b_module_main.R
import cn.com.dratavo.b_module_main.ui.fragment.GuideFragment
import com.jaeger.library.StatusBarUtil
import kotlinx.android.synthetic.main.activity_guide.*
import me.hgj.jetpackmvvm.base.viewmodel.BaseViewModel

@Route(path = "/main/GuideActivity")
class GuideActivity : BaseActivity<BaseViewModel>() {

    override fun layoutId(): Int = R.layout.activity_guide

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarUtil.setTranslucentForImageViewInFragment(this, 0, null)
    }

    override fun initView(savedInstanceState: Bundle?) {
        val guideFragmentArray = arrayListOf<Fragment>(
            GuideFragment.newInstance(0),
            GuideFragment.newInstance(1),
            GuideFragment.newInstance(2),
        )
        viewpager_guide.init(this, guideFragmentArray)

    }

    override fun onBackPressed() {
        // super is not called, so the default back handling does not run and back always leads to
        // navMainActivity.
        navMainActivity()
    }

    override fun createObserver() {

        //跳转下一页
        LiveBus.get().subscribe("common_guide_next_page", Boolean::class.java).observe(this) {
            // Only a true value advances the pager; false and null are ignored.
            if (it == true){
                viewpager_guide?.let { viewpager->
                    viewpager.setCurrentItem(viewpager.currentItem+1, true)
                }
            }
        }

    }

}
