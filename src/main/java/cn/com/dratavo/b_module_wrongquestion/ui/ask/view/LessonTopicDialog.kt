/*
 * Shows a full-width bottom sheet that lists the topic names from the list passed in, one row per
 * TopicBean. The constructor inflates the layout, sets taps on the close icon and the backdrop to
 * dismiss, sizes and anchors the window, and then fills the list. It sets no item click handling,
 * so the rows are for display only.
 */
package cn.com.dratavo.b_module_wrongquestion.ui.ask.view

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import cn.com.dratavo.a_common.data.model.bean.TopicBean
import cn.com.dratavo.a_common.data.model.bean.base.LessonBean
import cn.com.dratavo.b_module_wrongquestion.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import me.hgj.jetpackmvvm.ext.view.setOnClickListenerNoRepeat

class LessonTopicDialog(context: Context, topicList: ArrayList<TopicBean>) :
    Dialog(context, R.style.NormalDialog) {
    class TopicAdapter(layoutResId: Int, data: MutableList<TopicBean>?) :
        BaseQuickAdapter<TopicBean, BaseViewHolder>(layoutResId, data) {
        /**
         * Binds only the topic name. No other TopicBean field is shown in the row.
         */
        override fun convert(holder: BaseViewHolder, topicBean: TopicBean) {
            holder.setText(R.id.tv_name, topicBean.name)
        }
    }

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_topic_bottom, null)
        view.findViewById<View>(R.id.iv_close).setOnClickListenerNoRepeat { dismiss() }
        // A tap on the root view outside the content dismisses the dialog. This works alongside
        // the window-level touch-outside cancel set below.
        view.findViewById<View>(R.id.root).setOnClickListenerNoRepeat { dismiss() }
        // Swallow clicks on the content so they don't reach the dismissing root
        view.findViewById<View>(R.id.ll_content_dialog).setOnClickListenerNoRepeat { }
        setContentView(view)
        setCancelable(true)
        setCanceledOnTouchOutside(true)
        window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        window?.setGravity(Gravity.BOTTOM)
        setOnDismissListener {
        }
        // This is looked up on the dialog rather than on the inflated view. That only works after
        // setContentView above has attached the view.
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        val adapter = TopicAdapter(R.layout.dialog_topic_bottom_item, topicList)
        recyclerView.adapter = adapter
    }

    interface Callback {
        fun onResult(lesson: LessonBean?)
    }

}
