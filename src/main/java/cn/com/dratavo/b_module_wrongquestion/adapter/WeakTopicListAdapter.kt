/*
 * Binds each weak topic to a row showing its mastery colour, score rate, practice count, time
 * used, and the change in score from the last practice. It also wires buttons that open the
 * training log and the micro-lecture. hasPermission controls the arrow, and isScrolling, set from
 * outside, makes taps during a scroll do nothing.
 */
package cn.com.dratavo.b_module_wrongquestion.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import cn.com.dratavo.a_common.app.util.DatetimeUtil
import cn.com.dratavo.a_common.data.model.bean.WeakTopicBean
import cn.com.dratavo.a_common.ui.wei.WeiDetailActivity
import cn.com.dratavo.b_module_wrongquestion.R
import cn.com.dratavo.b_module_wrongquestion.StudyHelper
import cn.com.dratavo.b_module_wrongquestion.ui.log.TrainLogTabActivity

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

import de.hdodenhof.circleimageview.CircleImageView

import me.hgj.jetpackmvvm.ext.util.formatScore
import me.hgj.jetpackmvvm.ext.util.toFloatOrZero
import me.hgj.jetpackmvvm.ext.util.toIntOrZero
import me.hgj.jetpackmvvm.ext.view.setOnClickListenerNoRepeat

class WeakTopicListAdapter(items: MutableList<WeakTopicBean>) :
    BaseQuickAdapter<WeakTopicBean, BaseViewHolder>(
        R.layout.activity_weak_topic_list_item,
        items
    ),
    LoadMoreModule {

    var hasPermission = false
    var isScrolling = false

    override fun convert(holder: BaseViewHolder, item: WeakTopicBean) {
        holder.setGone(R.id.iv_arrow, !hasPermission)
        holder.getView<CircleImageView>(R.id.iv_title_circle)
            .setImageResource(StudyHelper.getMasterColorId(item.masteryValue))
        holder.getView<TextView>(R.id.tv_score)
            .setTextColor(
                ContextCompat.getColor(
                    context,
                    StudyHelper.getMasterColorId(item.masteryValue)
                )
            )
        holder.setText(R.id.tv_title, item.topicName).setText(
            R.id.tv_score,
            item.scoreRate.formatScore() + "%"
        ).setText(
            R.id.tv_train_num,
            "练习题数：${item.autoLearnQuestionNumber.toIntOrZero()}"
        ).setText(
            R.id.tv_train_time,
            "用时：${DatetimeUtil.getCountTime(item.autoLearnTime.toIntOrZero())}"
        )
        val ivTitleLog = holder.getView<ImageView>(R.id.iv_title_log)
        val isExitLog = item.autoLearnQuestionNumber.toIntOrZero() > 0//是否有训练记录
        ivTitleLog.visibility = if (isExitLog) View.VISIBLE else View.GONE
        // The log button still gets a click listener when it is hidden. It only opens
        // TrainLogTabActivity for the tapped item.
        ivTitleLog.setOnClickListenerNoRepeat {
            if (isScrolling) return@setOnClickListenerNoRepeat
            TrainLogTabActivity.launch4Topic(context, item)
        }
        val ivPlay = holder.getView<TextView>(R.id.iv_wei_play)
        // Only the exact string "1" shows the play button.
        ivPlay.visibility = if (item.microlectureStatus == "1") View.VISIBLE else View.GONE
        ivPlay.setOnClickListenerNoRepeat {
            if (isScrolling) return@setOnClickListenerNoRepeat
            WeiDetailActivity.launch4Topic(context, item.topicId)
        }
        val tvLastScoreChange =
            holder.getView<TextView>(R.id.tv_train_last_time)
        val ivArrow = holder.getView<ImageView>(R.id.iv_train_last_time)
        // Both views are reset to GONE on every bind because rows are recycled. Without this, a
        // topic with no practice could show the previous row's change text or arrow.
        tvLastScoreChange.visibility = View.GONE
        ivArrow.visibility = View.GONE
        if (item.autoLearnQuestionNumber.toIntOrZero() > 0) {
            tvLastScoreChange.visibility = View.VISIBLE
            // A change rate of zero shows the "unchanged" message with no arrow.
            if (item.changeScoreRate.toFloatOrZero() == 0f) tvLastScoreChange.text =
                "最后一次练习掌握率不变" else {
                ivArrow.visibility = View.VISIBLE
                tvLastScoreChange.text =
                    "最后一次练习" + item.changeScoreRate.replace("-", "") + "%"
                ivArrow.setImageResource(
                    if (item.changeScoreRate.toFloatOrZero() > 0
                    ) R.mipmap.ic_study_weak_item_up else R.mipmap.ic_study_weak_item_down
                )
            }
        }
    }
}
