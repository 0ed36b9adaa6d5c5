/*
 * Supplies the combined-image pager with one ImageCombineFragment for each inner URL list. Under
 * BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT only the visible page is resumed.
 */
package cn.com.dratavo.a_common.ui.image

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import java.util.ArrayList

/**
 * 组合图片预览ViewPagerAdapter
 */

class ImageCombinePagerAdapter(private val imagesList: ArrayList<ArrayList<String>>,fragmentManager: FragmentManager) :
    FragmentPagerAdapter(fragmentManager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    override fun getCount(): Int {
        return imagesList.size
    }

    /**
     * The pager may call this again after a page is destroyed, so each call builds a new fragment
     * from the same URL list.
     */
    override fun getItem(position: Int): Fragment {
        val imageCombineFragment = ImageCombineFragment(imagesList[position]) // 根据位置创建相应的Fragment

        return imageCombineFragment
    }

}
