/*
 * Shows a user's wrong questions on two pages, one WrongListFragment per tab, under a
 * MagicIndicator tab strip bound to the ViewPager. The launch helper builds a WrongReqBeanWrapper
 * through StudyHelper and passes it as an Intent extra, and initView reads it back to set the
 * title and choose the layout. With a non-negative localOneTabIndex, the tab bar is hidden,
 * swiping is turned off and a count line is shown; otherwise both tabs are shown. LiveBus counts
 * fill listCounts, and updateTabLayout rewrites the shared titles array before refreshing the
 * navigator, whose adapter reads that array.
 */
package cn.com.dratavo.b_module_wrongquestion.ui.wrong.analysis

import com.alibaba.android.arouter.facade.annotation.Route
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat

import cn.com.dratavo.a_common.app.event.LiveBus
import cn.com.dratavo.a_common.data.model.bean.WrongAnalysisItem
import cn.com.dratavo.a_common.data.model.bean.req.WrongReqBeanV2
import cn.com.dratavo.a_common.data.model.bean.req.WrongReqBeanWrapper
import cn.com.dratavo.a_common.ui.base.BaseActivity
import cn.com.dratavo.b_module_wrongquestion.R
import cn.com.dratavo.b_module_wrongquestion.StudyHelper
import cn.com.dratavo.b_module_wrongquestion.adapter.WrongListTabAdapter
import cn.com.dratavo.b_module_wrongquestion.viewmodel.VmWrong

import kotlinx.android.synthetic.main.activity_wrong_list.*

import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.UIUtil
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView

@Route(path = "/wrong/WrongListActivity")
class WrongListActivity : BaseActivity<VmWrong>() {

    companion object {
        /**
         * The extra key "reqBeanWrapper" must match the key that initView reads.
         */
        fun launch(
            context: Context,
            aboutItem: WrongAnalysisItem,
            index: Int,
            analysisFilterBean: WrongReqBeanV2
        ) {
            val wrongReqBeanWrapper = StudyHelper.createWrongReq4Analysis(
                aboutItem,
                index,
                analysisFilterBean
            )
            val intent = Intent(context, WrongListActivity::class.java)
            intent.putExtra("reqBeanWrapper", wrongReqBeanWrapper)
            context.startActivity(intent)
        }
    }

    override fun layoutId(): Int = R.layout.activity_wrong_list

    /**
     * Each fragment's position in this list equals the tabIndex argument it receives.
     */
    private val fragments = ArrayList<WrongListFragment>(2)

    private var currentTabIndex = 0

    var reqBeanWrapper = WrongReqBeanWrapper()

    private var titles: Array<String> = arrayOf("未订正", "已订正")
    /**
     * Per-tab question counts, indexed like titles. They start at 0, so the first labels end in
     * "(0)" until LiveBus reports real counts.
     */
    private val listCounts: Array<Int> = arrayOf(0, 0)

    override fun initView(savedInstanceState: Bundle?) {


        // If the extra is missing, this non-null cast throws. The activity therefore depends on
        // being started with this key set, as launch does.
        reqBeanWrapper = intent?.getSerializableExtra("reqBeanWrapper") as WrongReqBeanWrapper

        initTitleBar(reqBeanWrapper.localTitle)

        // A fixed single tab hides the tab bar and shows the question count instead
        ll_tab.visibility = if (reqBeanWrapper.localOneTabIndex >= 0) View.GONE else View.VISIBLE
        tv_wrong_num.visibility = if (reqBeanWrapper.localOneTabIndex < 0) View.GONE else View.VISIBLE



        // This call must come after the visibility change, because initTabLayout reads ll_tab's
        // visibility to decide whether the pager can scroll.
        initTabLayout()

    }


    private fun initTabLayout() {
        titles[0] = "未订正" + "(" + listCounts[0] + ")"
        titles[1] = "已订正" + "(" + listCounts[1] + ")"
        // The loop runs once per title, so it creates two fragments. The tabIndex of each is the
        // list size before it is added: 0, then 1.
        for (title in titles) {
            val fragment = WrongListFragment()
            val bundle = Bundle()
            bundle.putInt("tabIndex", fragments.size)
            fragment.arguments = bundle
            fragments.add(fragment)

        }
        viewpager.adapter = WrongListTabAdapter(
            supportFragmentManager,
            titles,
            fragments
        )

        // With the limit at 2, both fragments stay attached while the other page is shown.
        viewpager.offscreenPageLimit = fragments.size

        // Swiping is allowed only when the tab bar is visible, so single-tab mode cannot leave its
        // page by swiping.
        viewpager.setScroll(ll_tab.visibility == View.VISIBLE)

        val commonNavigator = CommonNavigator(mActivity)
        commonNavigator.adapter = object : CommonNavigatorAdapter() {

            override fun getCount(): Int {
                return titles.size
            }

            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                val commonPagerTitleView = CommonPagerTitleView(context)
                commonPagerTitleView.setContentView(R.layout.activity_wrong_list_tab)
                val tvValue = commonPagerTitleView.findViewById<View>(R.id.tv_value) as TextView
                // The label is read from titles whenever the navigator rebuilds its views. This is
                // how notifyDataSetChanged in updateTabLayout makes new counts appear.
                tvValue.text = titles[index]


                commonPagerTitleView.setOnPagerTitleChangeListener(object :
                    CommonPagerTitleView.OnPagerTitleChangeListener {
                    override fun onSelected(index: Int, totalCount: Int) {
                        tvValue.setTextColor(ContextCompat.getColor(context, R.color.black))
                    }

                    override fun onDeselected(index: Int, totalCount: Int) {
                        tvValue.setTextColor(
                            ContextCompat.getColor(
                                context,
                                R.color.color_BBBBBB
                            )
                        )
                    }

                    override fun onLeave(
                        index: Int,
                        totalCount: Int,
                        leavePercent: Float,
                        leftToRight: Boolean
                    ) {
                    }

                    override fun onEnter(
                        index: Int,
                        totalCount: Int,
                        enterPercent: Float,
                        leftToRight: Boolean
                    ) {
                    }
                })
                // A click moves the pager to this tab and records it as the current tab.
                commonPagerTitleView.setOnClickListener {
                    viewpager.currentItem = index
                    currentTabIndex = index

                }
                return commonPagerTitleView
            }

            // The indicator is a fixed 32dp-wide, 4dp-high rounded line in the primary color, not
            // stretched to the title width.
            override fun getIndicator(context: Context): IPagerIndicator {
                val linePagerIndicator = LinePagerIndicator(context)
                linePagerIndicator.mode = LinePagerIndicator.MODE_EXACTLY
                linePagerIndicator.lineHeight = UIUtil.dip2px(context, 4.0).toFloat()
                linePagerIndicator.lineWidth = UIUtil.dip2px(context, 32.0).toFloat()
                linePagerIndicator.roundRadius = UIUtil.dip2px(context, 2.0).toFloat()
                linePagerIndicator.setColors(ContextCompat.getColor(context, R.color.colorPrimary))
                return linePagerIndicator
            }
        }
        magic_indicator.navigator = commonNavigator
        // The binding keeps the indicator's selection and offset in step with pager scrolling.
        ViewPagerHelper.bind(magic_indicator, viewpager)

        // In single-tab mode, the activity opens directly on the fixed tab. For example, a
        // localOneTabIndex of 1 shows the second page.
        if (reqBeanWrapper.localOneTabIndex >= 0) {
            currentTabIndex = reqBeanWrapper.localOneTabIndex
            viewpager.currentItem = reqBeanWrapper.localOneTabIndex
        }


    }

    /**
     * This changes titles in place and then refreshes the navigator. In single-tab mode, with
     * localOneTabIndex 1 and listCounts[1] = 5, the count line reads "共5道错题".
     */
    private fun updateTabLayout() {
        titles[0] = "未订正" + "(" + listCounts[0] + ")"
        titles[1] = "已订正" + "(" + listCounts[1] + ")"
        if (reqBeanWrapper.localOneTabIndex >= 0) {
            tv_wrong_num.text = "共${listCounts[reqBeanWrapper.localOneTabIndex]}道错题"
        }

        magic_indicator.navigator.notifyDataSetChanged()

    }

    override fun createObserver() {
        // The topic's suffix is the tab index it updates. The !! throws if a null value is posted.
        LiveBus.get().subscribe("wrong_tab_unread_0", Int::class.java).observe(this) {
            listCounts[0] = it!!
            updateTabLayout()

        }
        LiveBus.get().subscribe("wrong_tab_unread_1", Int::class.java).observe(this) {
            listCounts[1] = it!!
            updateTabLayout()

        }

    }


}
