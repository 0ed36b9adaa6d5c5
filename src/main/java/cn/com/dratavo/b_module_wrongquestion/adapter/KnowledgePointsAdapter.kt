/*
 * Shows topics with their question counts and a check mark, and colours every case-insensitive
 * match of the current search text in each name. Selection lives on the TopicBean items
 * themselves. setCheck and setReset change it and redraw the whole list.
 */
package cn.com.dratavo.b_module_wrongquestion.adapter

import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan

import androidx.core.content.ContextCompat

import cn.com.dratavo.a_common.data.model.bean.TopicBean
import cn.com.dratavo.b_module_wrongquestion.R

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

import java.util.regex.Pattern

class KnowledgePointsAdapter(data: MutableList<TopicBean>) :
    BaseQuickAdapter<TopicBean, BaseViewHolder>(
        R.layout.fragment_knowledge_point_item,
        data
    ) {

    /**
     * While this is null, names are shown plain. setReset sets it to an empty string, not null, so
     * highlighting code still runs afterwards.
     */
    private var currentSearchText : String ?= null

    override fun convert(holder: BaseViewHolder, item: TopicBean) {
        setHighlight(item,holder)
        holder.setText(R.id.tv_num, item.questionNum.toString() + "道")
        holder.setVisible(R.id.iv_check, item.isSelected)
    }

    fun setCheck(position: Int) {
        // Toggles the flag, so calling it twice on the same position restores the original state.
        data[position].isSelected = !data[position].isSelected
        notifyDataSetChanged()
    }

    fun setReset() {
        currentSearchText = ""
        for (model in data) model.isSelected = false
        notifyDataSetChanged()
    }

    private fun setHighlight(item: TopicBean,holder: BaseViewHolder){
        // For an item with a null name, tv_point is not set at all.
        val itemName = item.name ?: return
        if (null == currentSearchText) {
            holder.setText(R.id.tv_point, itemName)
        } else {
            val name = SpannableString(itemName)
            // search text is matched literally
            val pattern = Pattern.compile(Pattern.quote(currentSearchText!!.lowercase()))
            // Matching runs on a lowercased copy, and the offsets found there are applied as spans
            // to the original-case name.
            val matcher = pattern.matcher(SpannableString(itemName.lowercase()))
            while (matcher.find()) {
                val matchStart = matcher.start()
                val matchEnd = matcher.end()
                val foreColor = ForegroundColorSpan(ContextCompat.getColor(context,R.color.color_38C3A1))
                name.setSpan(foreColor,matchStart,matchEnd,Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
            }
            holder.setText(R.id.tv_point, name)
        }
    }

    fun setSearchText(searchText : String){
        // Nothing is redrawn here, so the caller must trigger a refresh for new highlights to
        // show.
        currentSearchText = searchText
    }
}
