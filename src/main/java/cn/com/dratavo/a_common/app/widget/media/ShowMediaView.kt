/*
 * Read-only grid of ImageItem media. Items are converted into LocalMedia by
 * SelectMediaHelper.switchFile4HttpMedia and shown through BottomOtherMediaAdapter in a vertical
 * grid. showImageList4Json parses a JSON array first and hands the result to showImageList, which
 * hides the whole view when there is nothing to show.
 */
package cn.com.dratavo.a_common.app.widget.media

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager

import cn.com.dratavo.a_common.R
import cn.com.dratavo.a_common.app.util.GsonUtils
import cn.com.dratavo.a_common.data.ebook.ImageItem

import com.google.gson.reflect.TypeToken
import com.luck.picture.lib.decoration.GridSpacingItemDecoration
import com.luck.picture.lib.utils.DensityUtil

import kotlinx.android.synthetic.main.view_show_media.view.*

class ShowMediaView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int? = 0
) : ConstraintLayout(context, attrs, defStyleAttr!!) {

    init {
        LayoutInflater.from(context).inflate(R.layout.view_show_media, this, true)
    }

    fun showImageList(list: ArrayList<ImageItem>?, spanCount: Int = 3) {
        val sizeList = SelectMediaHelper.switchFile4HttpMedia(list)
        // A null or empty list sets both this view and the list to GONE, so the view takes no
        // space.
        visibility = if (sizeList.isNotEmpty()) View.VISIBLE else View.GONE
        recyclerView.visibility = if (sizeList.isNotEmpty()) View.VISIBLE else View.GONE
        // spanCount sets the number of columns, 3 by default, with zero dp spacing between cells.
        recyclerView.layoutManager = FullyGridLayoutManager(context, spanCount, GridLayoutManager.VERTICAL, false)
        recyclerView.addItemDecoration(GridSpacingItemDecoration(spanCount, DensityUtil.dip2px(context, 0f), false))
        val mImageAdapter = BottomOtherMediaAdapter(context, sizeList)
        recyclerView.adapter = mImageAdapter
        mImageAdapter.notifyDataSetChanged()
    }

    fun showImageList4Json(imageList4Json: String, spanCount: Int = 3) {
        val list = GsonUtils.jsonToList<ImageItem>(imageList4Json,object :TypeToken<List<ImageItem>>(){}.type)
        // JSON that parses to null becomes an empty list, which hides the view.
        showImageList((list ?: arrayListOf()) as ArrayList<ImageItem>,spanCount)
    }
}
