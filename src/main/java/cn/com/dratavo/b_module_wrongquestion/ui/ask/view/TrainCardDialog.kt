/*
 * Presents an answer sheet as a bottom dialog: a five-column grid with one cell per question,
 * styled by whether that question has an answer yet. Tapping a cell reports its position through
 * Callback.onResult, and the confirm button calls Callback.onSubmit. Both close the dialog right
 * after the callback runs. The cells follow the order of the questionAnswerList passed in, so that
 * order decides which index each cell reports.
 */
package cn.com.dratavo.b_module_wrongquestion.ui.ask.view

import android.app.Dialog
import android.content.Context
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import cn.com.dratavo.a_common.app.ext.setSelectColor
import cn.com.dratavo.a_common.app.widget.media.FullyGridLayoutManager
import cn.com.dratavo.a_common.app.widget.recyclerview.CustomRecyclerView
import cn.com.dratavo.a_common.data.model.bean.TrainQuestionAnswerBean
import cn.com.dratavo.b_module_wrongquestion.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.luck.picture.lib.decoration.GridSpacingItemDecoration
import com.luck.picture.lib.utils.DensityUtil
import me.hgj.jetpackmvvm.ext.view.setOnClickListenerNoRepeat

class TrainCardDialog(
    context: Context,
    var questionAnswerList: ArrayList<TrainQuestionAnswerBean>,
    var callback: Callback
) : Dialog(context, R.style.NormalDialog) {
    class CardAdapter(data: MutableList<TrainQuestionAnswerBean>) :
        BaseQuickAdapter<TrainQuestionAnswerBean, BaseViewHolder>(
            R.layout.dialog_train_card_item, data
        ) {
        /**
         * Each cell shows the question's seqNumName and switches its text colour and background
         * between the answered and unanswered styles.
         */
        override fun convert(holder: BaseViewHolder, item: TrainQuestionAnswerBean) {
            val tv_name = holder.getView<TextView>(R.id.tv_name)
            tv_name.text = item.seqNumName
            // Answered if there is either a text answer or at least one answer image
            val isSel =
                TextUtils.isEmpty(item.answerString).not() || item.answerImageList.isNullOrEmpty()
                    .not()
            tv_name.setSelectColor(isSel, R.color.color_38C3A1, R.color.color_333)
            tv_name.setBackgroundResource(if (isSel) R.drawable.bg_study_card_hover else R.drawable.bg_study_card_nor)
        }
    }

    interface Callback {
        fun onResult(index: Int)
        fun onSubmit()
    }

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_train_card, null)
        view.findViewById<View>(R.id.iv_close).setOnClickListenerNoRepeat { dismiss() }
        view.findViewById<View>(R.id.root).setOnClickListenerNoRepeat { dismiss() }
        // Swallow clicks on the content so they don't reach the dismissing root
        view.findViewById<View>(R.id.ll_content_dialog).setOnClickListenerNoRepeat { }
        // Submit is handed to the caller before dismissing, so onSubmit runs while the dialog is
        // still showing.
        view.findViewById<View>(R.id.tv_confirm).setOnClickListenerNoRepeat {
            callback.onSubmit()
            dismiss()
        }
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
        val recyclerView = findViewById<CustomRecyclerView>(R.id.recyclerView)
        // Five columns: for example, twelve questions fill two full rows and leave two cells on a
        // third.
        recyclerView.layoutManager = FullyGridLayoutManager(
            context, 5, GridLayoutManager.VERTICAL, false
        )
        // Spacing is 0 dp with edges excluded, so the cells sit flush against each other.
        recyclerView.addItemDecoration(
            GridSpacingItemDecoration(
                5,
                DensityUtil.dip2px(context, 0F), false
            )
        )
        val adapter = CardAdapter(questionAnswerList)
        // position is the index in questionAnswerList, since no headers are added to this adapter.
        // For example, tapping the first cell of the second row sends 5.
        adapter.setOnItemClickListener { _, _, position ->
            callback.onResult(position)
            dismiss()
        }
        findViewById<CustomRecyclerView>(R.id.recyclerView).adapter = adapter
        adapter.notifyDataSetChanged()
    }
}
