/*
 * Builds a zoomable PhotoView in code and loads the single path stored in the arguments through
 * loadPath.
 */
package cn.com.dratavo.a_common.ui.image

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import cn.com.dratavo.a_common.app.ext.loadPath

import com.github.chrisbanes.photoview.PhotoView

/**
 * 图片预览
 */
class ImagePreFragment() : Fragment() {
    /**
     * Saved in arguments, not a field, so the URL survives when the system recreates the fragment
     * with the no-arg constructor.
     */
    constructor(imageUrl: String) : this() {
        arguments = Bundle().apply { putString("imageUrl", imageUrl) }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val photoView = PhotoView(requireContext())
        // A missing argument falls back to an empty string, so loadPath never receives null.
        photoView.loadPath(arguments?.getString("imageUrl") ?: "")
        return photoView
    }
}
