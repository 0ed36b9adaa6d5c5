/*
 * Feeds a ViewPager a fixed list of WrongListFragment pages, each titled by the strs entry at the
 * same position. The page count comes from fragments, so strs needs at least that many entries.
 * Because getItemPosition returns POSITION_NONE, notifyDataSetChanged rebuilds every page.
 */
package cn.com.dratavo.b_module_wrongquestion.adapter

import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.PagerAdapter

import cn.com.dratavo.b_module_wrongquestion.ui.wrong.analysis.WrongListFragment

class WrongListTabAdapter(
    private val fm: FragmentManager?, private val strs: Array<String>, private val fragments: ArrayList<WrongListFragment>
) : FragmentPagerAdapter(fm!!) {
    override fun getItem(position: Int): WrongListFragment {
        return fragments[position]
    }

    override fun getPageTitle(position: Int): CharSequence {
        return strs[position]
    }

    override fun getCount(): Int {
        return fragments.size
    }

    override fun getItemPosition(obj: Any): Int {
        return PagerAdapter.POSITION_NONE
    }
}
