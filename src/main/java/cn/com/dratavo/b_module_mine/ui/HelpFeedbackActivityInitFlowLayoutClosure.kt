/*
 * Tag adapter for a TagFlowLayout that draws each FeedbackTagBean as a TextView showing its name.
 */
package cn.com.dratavo.b_module_mine.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import cn.com.dratavo.a_common.data.model.bean.FeedbackTagBean
import cn.com.dratavo.b_module_mine.R

import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import com.zhy.view.flowlayout.TagFlowLayout

/**
 * The list is cast to a non-null List, so a null argument throws when the adapter is built.
 */
class HelpFeedbackActivityInitFlowLayoutClosure(list: ArrayList<FeedbackTagBean>?,private val activity: HelpFeedbackActivity) :
    TagAdapter<FeedbackTagBean>(list as List<FeedbackTagBean>) {
    override fun getView(parent: FlowLayout, position: Int, item: FeedbackTagBean): View {
        // The activity's flowlayout supplies layout parameters, but attachToRoot is false, so the
        // flow layout adds the returned view itself.
        return (LayoutInflater.from(parent.context).inflate(
            R.layout.fragment_help_feedback_tag_item,
            activity.findViewById<TagFlowLayout>(R.id.flowlayout),
            false
        ) as TextView).apply {
            text = item.name
        }

    }
}
