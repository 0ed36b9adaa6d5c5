/*
 * Binds each AskItemBean to the AskItemView inside a list row and passes that view's delete action
 * on to an optional Callback, with the item's id. setOnDeleteCallback and the public callback
 * property set the same listener.
 */
package cn.com.dratavo.b_module_wrongquestion.adapter

import cn.com.dratavo.a_common.data.model.bean.AskItemBean
import cn.com.dratavo.b_module_wrongquestion.R
import cn.com.dratavo.b_module_wrongquestion.ui.ask.view.AskItemView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class AskListAdapter(items: MutableList<AskItemBean>) :
    BaseQuickAdapter<AskItemBean, BaseViewHolder>(R.layout.activity_ask_list_item, items),
    LoadMoreModule {

    var isScrolling = false

    interface Callback {
        fun onDelete(askId: String)
    }

    var callback: Callback? = null

    override fun convert(holder: BaseViewHolder, item: AskItemBean) {
        holder.getView<AskItemView>(R.id.askItemView)
            .init(item, true) {
                callback?.onDelete(item.id)
            }
    }

    fun setOnDeleteCallback(callback: Callback) {
        this.callback = callback
    }
}
