/*
 * Sets up a ViewPager2 over a fixed list of fragments and can link it to a MagicIndicator tab bar.
 * The FragmentStateAdapter takes its pages from the fragments list. The CommonNavigator builds one
 * tab per title, and tapping a tab moves the pager. An OnPageChangeCallback passes page events
 * back to the indicator and to the optional callback. As a result, the indicator moves only
 * through these forwarded calls, and the tab count comes from titles rather than fragments.
 */
package cn.com.dratavo.a_common.app.ext

import android.content.Context
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2

import cn.com.dratavo.a_common.R

import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.buildins.UIUtil
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView

fun ViewPager2.init(
    activity: AppCompatActivity,
    fragments: ArrayList<Fragment>,
    magicIndicator: MagicIndicator? = null,
    titles: ArrayList<String>? = null,
    isUserInputEnabled: Boolean = true,
    callback: ((Int) -> Unit)? = null
) {
    this.isUserInputEnabled = isUserInputEnabled
    // A limit equal to the page count keeps every page alive, so switching tabs does not destroy
    // and recreate fragments.
    this.offscreenPageLimit = fragments.size

    // Binding to the activity places the fragments in that activity's FragmentManager.
    this.adapter = object : FragmentStateAdapter(activity) {
        override fun getItemCount(): Int {
            return fragments.size
        }

        override fun createFragment(position: Int): Fragment {
            // This returns the caller's own instance at that position rather than building a new
            // fragment.
            return fragments[position]
        }

    }

    val commonNavigator = CommonNavigator(activity).apply {
        adapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int {
                // A null titles list yields no tabs, though the pager still pages through every
                // fragment.
                return titles?.size ?: 0
            }

            override fun getTitleView(
                context: Context,
                index: Int
            ): IPagerTitleView {
                return CommonPagerTitleView(context).apply {
                    setContentView(R.layout.view_tab_item)
                    val tvValue =
                        findViewById<TextView>(R.id.tv_value)
                    // getCount is non-zero only when titles is non-null, so the empty-string
                    // fallback is not used for any tab that is drawn.
                    tvValue.text = titles?.get(index) ?: ""
                    setOnPagerTitleChangeListener(object :
                        CommonPagerTitleView.OnPagerTitleChangeListener {
                        override fun onSelected(index: Int, totalCount: Int) {
                            // The selected tab turns color_333 and all others turn color_BBBBBB.
                            // The swap happens at once on selection because onLeave and onEnter do
                            // nothing, so colours do not fade during a swipe.
                            tvValue.setTextColor(
                                ContextCompat.getColor(
                                    context,
                                    R.color.color_333
                                )
                            )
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
                    setOnClickListener {
                        // ViewPager2's one-argument setCurrentItem scrolls smoothly to the page at
                        // this tab's index.
                        this@init.setCurrentItem(index)
                    }
                }
            }

            override fun getIndicator(context: Context?): IPagerIndicator {
                return LinePagerIndicator(context).apply {
                    // MODE_EXACTLY draws the line at the fixed lineWidth instead of the title's
                    // width. For example, 32 dp on a density-3 screen gives a 96 px wide, 12 px
                    // tall line with 6 px corners.
                    mode = LinePagerIndicator.MODE_EXACTLY
                    lineHeight = UIUtil.dip2px(context, 4.0).toFloat()
                    lineWidth = UIUtil.dip2px(context, 32.0).toFloat()
                    roundRadius = UIUtil.dip2px(context, 2.0).toFloat()
                    setColors(
                        ContextCompat.getColor(
                            context!!,
                            R.color.colorPrimary
                        )
                    )
                }
            }
        }
    }
    // Without a MagicIndicator the navigator is built but never shown, and the pager works on its
    // own.
    magicIndicator?.navigator = commonNavigator

    // Each call to init registers one more callback, so calling init twice on the same pager
    // forwards every event twice.
    this.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            super.onPageSelected(position)
            magicIndicator?.onPageSelected(position)
            // Runs after the indicator update and receives the newly selected page index.
            callback?.invoke(position)
        }

        override fun onPageScrolled(
            position: Int,
            positionOffset: Float,
            positionOffsetPixels: Int
        ) {
            super.onPageScrolled(position, positionOffset, positionOffsetPixels)
            // Forwarding the scroll offsets lets the indicator line follow the finger during a
            // swipe, not just jump when a page is selected.
            magicIndicator?.onPageScrolled(position, positionOffset, positionOffsetPixels)
        }

        override fun onPageScrollStateChanged(state: Int) {
            super.onPageScrollStateChanged(state)
            magicIndicator?.onPageScrollStateChanged(state)
        }
    })
}
