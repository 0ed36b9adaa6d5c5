/*
 * Renders the answer wall of a homework detail. Each row is one question group with its sequence
 * name and its counts of excellent answers and typical mistakes, followed by one inflated card per
 * student answer. The cards are rebuilt from homeworkWallUserList on every bind. A tap on a card
 * is not handled here; it is published through LiveBus for whichever screen listens.
 */
package cn.com.dratavo.b_module_home.adapter

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import cn.com.dratavo.a_common.app.event.LiveBus
import cn.com.dratavo.a_common.app.ext.loadUrlByCropTop
import cn.com.dratavo.a_common.app.ext.setDrawableLeft
import cn.com.dratavo.a_common.data.model.bean.HomeWorkWallBean
import cn.com.dratavo.b_module_home.R

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

import me.hgj.jetpackmvvm.ext.view.setOnClickListenerNoRepeat

/**
 * @desc: 作业详情智典墙
 */
class HomeworkDetailWallAdapter (dataList: MutableList<HomeWorkWallBean.WallSeqBean>) :
    BaseQuickAdapter<HomeWorkWallBean.WallSeqBean, BaseViewHolder>(
        R.layout.fragment_homework_detail_wall_group, dataList), LoadMoreModule {

    override fun convert(helper: BaseViewHolder, item: HomeWorkWallBean.WallSeqBean) {
        helper.setText(R.id.tv_group_number, "${item.seqNumName}")
        helper.setText(R.id.tv_group_value, "（优秀答案${item.goodAnswerNumber}个，典型错误${item.typicalMistakeNumber}个）")

        val space = helper.getView<View>(R.id.space)
        // 位置为1时隐藏间隔
        val isFirst = if (helper.layoutPosition == 1) View.VISIBLE else View.GONE
        space.visibility = if (isFirst != View.VISIBLE) View.VISIBLE else View.GONE

        val llUser = helper.getView<LinearLayout>(R.id.ll_user)
        // The holder may be reused from another group, so earlier cards are removed before this
        // group's cards are added.
        llUser.removeAllViews()

        if (!item.homeworkWallUserList.isNullOrEmpty()) {
            item.homeworkWallUserList?.forEach { homeworkStuAnswer ->
                val view = LayoutInflater.from(context).inflate(R.layout.fragment_homework_detail_wall_item, null, false)
                val bgItem = view.findViewById<View>(R.id.bg_item)
                val ivAnswer = view.findViewById<ImageView>(R.id.iv_answer)
                val tvItemTitle = view.findViewById<TextView>(R.id.tv_item_title)
                val tvItemValue = view.findViewById<TextView>(R.id.tv_item_value)

                // Only reviewTag "1" marks an excellent answer, which shows the student name in
                // green. Any other value, null included, is styled as a typical mistake in red,
                // with the name replaced by "--".
                val optimalItem = homeworkStuAnswer.reviewTag == "1"
                tvItemTitle.text = if (optimalItem) homeworkStuAnswer.userName else "--"
                ivAnswer.loadUrlByCropTop(homeworkStuAnswer.homeworkWallUrl)
                tvItemValue.text = if (optimalItem) "优秀答案" else "典型错误"
                val icTypeValue = if (optimalItem) R.mipmap.ic_wall_item_right else R.mipmap.ic_wall_item_wrong
                val color = if (optimalItem) R.color.color_38C3A1 else R.color.color_red_f26363
                tvItemValue.setTextColor(ContextCompat.getColor(context, color))
                tvItemValue.setDrawableLeft(icTypeValue)

                // The no-repeat click listener posts the tapped answer bean under the key
                // "homework_detail_wall_detail"; the detail view is opened by whoever observes
                // that key.
                bgItem.setOnClickListenerNoRepeat {
                    LiveBus.get().postEvent("homework_detail_wall_detail", homeworkStuAnswer)
                }

                llUser.addView(view)
            }
        }
    }

}
