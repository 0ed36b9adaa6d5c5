/*
 * Supplies the preview pager with one ImagePreFragment for each URL in the list, so the page count
 * equals the list size.
 */
package cn.com.dratavo.a_common.ui.image

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

/**
 * 图片预览ViewPagerAdapter
 */
class ImagePrePagerAdapter (private val imageUrls: List<String>,fragmentManager:FragmentManager) : FragmentPagerAdapter(fragmentManager,FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    override fun getCount(): Int {
        return imageUrls.size
    }

    /**
     * The position indexes imageUrls directly, so it must stay below getCount.
     */
    override fun getItem(position: Int): Fragment {
        return ImagePreFragment(imageUrls[position])
    }

}
