/*
 * Supplies a MagicIndicator CommonNavigator with one tab per lesson in list and a white line
 * indicator. The navigator asks getCount for the number of tabs, getTitleView for each position
 * and getIndicator for the moving line. Each tab shows its lesson name, 18dp bold when selected
 * and 16dp regular otherwise. Tapping a tab only reports its position through callback, so
 * switching pages is up to the caller.
 */
package cn.com.dratavo.b_module_home.ui.main

import android.content.Context
import android.util.TypedValue
import android.widget.TextView
import androidx.core.content.ContextCompat
import cn.com.dratavo.a_common.app.ext.setBold
import cn.com.dratavo.a_common.data.model.bean.base.LessonBean
import cn.com.dratavo.b_module_home.R
import com.blankj.utilcode.util.SizeUtils
import net.lucode.hackware.magicindicator.buildins.UIUtil
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView

/**
 *  描述：课时Adapter
 */
class NavigatorAdapter(
    var list: ArrayList<LessonBean>,
    var callback: (index: Int) -> Unit
) : CommonNavigatorAdapter() {

    /**
     * Read at call time, so a changed or replaced list only appears once the navigator asks for
     * its tabs again.
     */
    override fun getCount(): Int = list.size

    override fun getTitleView(context: Context, index: Int): IPagerTitleView {

        val colorTransitionPagerTitleView = CommonPagerTitleView(context).apply {
            setContentView(R.layout.fragment_homework_detail_tab_item)
            val valueView = findViewById<TextView>(R.id.tv_value)
            valueView.text = list[index].lessonName
            onPagerTitleChangeListener = object : CommonPagerTitleView.OnPagerTitleChangeListener {
                // Both states keep the text white, so only size and weight mark the current
                // lesson. Sizes go through dp2px with COMPLEX_UNIT_PX, so they follow screen
                // density but not the user's font scale.
                override fun onSelected(index: Int, totalCount: Int) {
                    valueView.setTextColor(ContextCompat.getColor(context, R.color.white))
                    valueView.setTextSize(TypedValue.COMPLEX_UNIT_PX, SizeUtils.dp2px(18f).toFloat())
                    valueView.setBold(true)
                }

                override fun onDeselected(index: Int, totalCount: Int) {
                    valueView.setTextColor(ContextCompat.getColor(context, R.color.white))
                    valueView.setTextSize(TypedValue.COMPLEX_UNIT_PX, SizeUtils.dp2px(16f).toFloat())
                    valueView.setBold(false)
                }

                // Left empty, so the text jumps between the two sizes at selection instead of
                // scaling during a swipe.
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
            }
            // Passes the index this tab was built for, not the index the listener methods receive.
            setOnClickListener {
                callback.invoke(index)
            }
        }
        return colorTransitionPagerTitleView
    }

    override fun getIndicator(context: Context?): IPagerIndicator {
        return LinePagerIndicator(context).apply {
            // MODE_EXACTLY draws a fixed 32dp line under the tab instead of matching the tab's
            // width. The line is 4dp tall with a 2dp corner radius.
            mode = LinePagerIndicator.MODE_EXACTLY
            lineHeight = UIUtil.dip2px(context, 4.0).toFloat()
            lineWidth = UIUtil.dip2px(context, 32.0).toFloat()
            roundRadius = UIUtil.dip2px(context, 2.0).toFloat()
            setColors(ContextCompat.getColor(context!!, R.color.white))
        }
    }
}
