/*
 * A BaseLoadMoreView subclass: getRootView inflates view_load_more_small for the footer, and each
 * of the four getters gives the base class the child view for one state (loading, complete, end or
 * failed), which the base class shows or hides.
 */
package cn.com.dratavo.a_common.app.widget.recyclerview

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import cn.com.dratavo.a_common.R

import com.chad.library.adapter.base.loadmore.BaseLoadMoreView
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * 列表底部的加载更多（小号）：加载中、加载失败（点击重试）、没有更多
 */
class CustomLoadMoreViewSmall : BaseLoadMoreView() {
    /**
     * attachToRoot is false; the footer's holder attaches the view.
     */
    override fun getRootView(parent: ViewGroup): View =
        LayoutInflater.from(parent.context).inflate(R.layout.view_load_more_small, parent, false)

    override fun getLoadingView(holder: BaseViewHolder): View = holder.getView(R.id.load_more_loading)

    override fun getLoadComplete(holder: BaseViewHolder): View = holder.getView(R.id.load_more_complete)

    override fun getLoadEndView(holder: BaseViewHolder): View = holder.getView(R.id.load_more_end)

    override fun getLoadFailView(holder: BaseViewHolder): View = holder.getView(R.id.load_more_fail)
}
