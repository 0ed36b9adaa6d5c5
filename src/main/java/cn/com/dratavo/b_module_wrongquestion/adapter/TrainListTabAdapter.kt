/*
 * Pairs each TrainListFragment with the title at the same index for a tabbed pager. strs must hold
 * at least as many entries as fragments. A null FragmentManager throws at construction because of
 * the !! check.
 */
package cn.com.dratavo.b_module_wrongquestion.adapter

import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import cn.com.dratavo.b_module_wrongquestion.ui.log.TrainListFragment

class TrainListTabAdapter(
    fm: FragmentManager?,
    strs: Array<String>,
    fragments: ArrayList<TrainListFragment>
) : FragmentPagerAdapter(fm!!) {
    private var fm: FragmentManager? = fm
    private var fragments: ArrayList<TrainListFragment> = fragments
    private var strs: Array<String> = strs

    override fun getItem(arg0: Int): TrainListFragment {
        return fragments[arg0]
    }

    override fun getPageTitle(position: Int): CharSequence {
        return strs[position]
    }

    override fun getCount(): Int {
        return fragments.size
    }

    override fun getItemPosition(`object`: Any): Int {
        return POSITION_NONE//刷新时重新创建页面
    }
}
