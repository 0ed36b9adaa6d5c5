/*
 * A pager tab title listener that turns its one TextView black when the tab is selected and
 * color_BBBBBB when deselected. It resolves the colour from the given context on each call.
 */
package cn.com.dratavo.b_module_home.ui.detail

import android.content.Context
import android.widget.TextView

import androidx.core.content.ContextCompat

import cn.com.dratavo.b_module_home.R

import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView

class HomeworkDetailActivityInitFragmentGetTitleViewClosure1x1(
    private val titleText: TextView,
    private val context: Context
) : CommonPagerTitleView.OnPagerTitleChangeListener {
    override fun onSelected(index: Int, totalCount: Int) {
        titleText.setTextColor(ContextCompat.getColor(context, R.color.black))
    }

    override fun onDeselected(index: Int, totalCount: Int) {
        titleText.setTextColor(ContextCompat.getColor(context, R.color.color_BBBBBB))
    }

    /**
     * Left empty, as is onLeave, so nothing blends colours during a swipe and the colour switches
     * only on select or deselect.
     */
    override fun onEnter(index: Int, totalCount: Int, enterPercent: Float, leftToRight: Boolean) {

    }

    override fun onLeave(index: Int, totalCount: Int, leavePercent: Float, leftToRight: Boolean) {

    }
}
