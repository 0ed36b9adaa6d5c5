/*
 * Feeds ViewPager2 from a fixed list of Fragment instances supplied by the caller, so the page
 * count and order match that list exactly.
 */
package cn.com.dratavo.b_module_wrongquestion.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter

/**
 * ViewPager2 的页面适配器：按顺序展示传入的 Fragment 列表
 */
class BaseViewPager2Adapter(
    activity: FragmentActivity,
    private val fragments: List<Fragment>
) : FragmentStateAdapter(activity) {

    override fun getItemCount(): Int = fragments.size

    override fun createFragment(position: Int): Fragment = fragments[position]
}
