/*
 * Builds a zoomable PhotoView in code, with no layout inflated, and passes it the URL list from
 * the arguments to load through loadUrlByCombine.
 */
package cn.com.dratavo.a_common.ui.image

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope

import cn.com.dratavo.a_common.app.ext.loadUrlByCombine

import com.github.chrisbanes.photoview.PhotoView

import java.util.ArrayList

/**
 * 组合图片预览
 */
class ImageCombineFragment() : Fragment() {
    /**
     * Keeps the list in arguments rather than a field, so a fragment the system recreates through
     * the no-arg constructor still finds it.
     */
    constructor(imagesList: ArrayList<String>) : this() {
        arguments = Bundle().apply { putStringArrayList("imagesList", imagesList) }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val photoView = PhotoView(requireContext())
        // Missing arguments or a missing key give an empty list; the loading runs in the
        // fragment's lifecycleScope, not the view's.
        photoView.loadUrlByCombine(lifecycleScope, arguments?.getStringArrayList("imagesList") ?: arrayListOf())
        return photoView
    }
}
