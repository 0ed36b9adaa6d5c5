/*
 * Shows a single line of tips for a dot-pen homework. The view inflates its layout once at
 * construction, and updateUI then rebuilds the text from a HomeworkDetailBean on every call. The
 * text is made of up to four parts in fixed order: the answer deadline, a revise notice, the
 * questions of a layered homework, and the questions in the answer sheet's unused area. The view
 * stays visible only when some part produced text.
 */
package cn.com.dratavo.b_module_home.ui.widget

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout
import android.widget.TextView
import cn.com.dratavo.a_common.app.util.DatetimeUtil
import cn.com.dratavo.a_common.data.model.bean.homeworkdetail.HomeworkDetailBean
import cn.com.dratavo.b_module_home.R

/**
 * 点阵作业提示
 */
class DotTipsView @JvmOverloads constructor(
    context: Context,
    attr: AttributeSet? = null,
    defStyleAttr: Int? = 0
) : RelativeLayout(context, attr, defStyleAttr!!) {
    init {
        LayoutInflater.from(context).inflate(R.layout.view_dot_tips, this, true)
    }

    fun updateUI(homeworkDetailBean: HomeworkDetailBean, isDotPreModel: Boolean) {
        // The view is hidden first, so the early return for isOpNotBind, or an empty result,
        // leaves it hidden.
        visibility = GONE
        if (homeworkDetailBean.isOpNotBind == true) return

        val sb = StringBuffer()
        // 1. 作答截止时间提醒
        if (!homeworkDetailBean.isAfter) {
            val publishAnswerTime: String? = homeworkDetailBean.taskInfo?.publishAnswerTime
            // A deadline of "-1" is treated the same as no deadline. In that case the not-set text
            // is shown only for non-layered homework, and layered homework shows no deadline line.
            if (!TextUtils.isEmpty(publishAnswerTime) && publishAnswerTime != "-1") {
                sb.append("作答截止时间：" + DatetimeUtil.formatTime(publishAnswerTime))
            } else if (!homeworkDetailBean.isLayer) {
                sb.append("作答截止时间：" + "暂未设置")
            }
        }

        // 2. 是否订正作业
        if (homeworkDetailBean.isAfter) {
            val listOf = listOf("1", "2")
            // The revise notice appears only when reviseStatus is "1" or "2".
            if (listOf.contains(homeworkDetailBean.taskInfo?.reviseStatus)) sb.append("该份作业需要订正")
        }

        // 3. 分层作业
        if (homeworkDetailBean.isLayer) {
            // A Chinese comma goes in only when earlier parts added text, so the line never starts
            // with a separator.
            if (sb.isNotEmpty()) sb.append("，")
            sb.append("你需要完成以下试题：")
            // Sequence names are joined with "、". For example, names 1, 2 and 3 give "1、2、3".
            homeworkDetailBean.getQuestionList()?.forEachIndexed { index, bean ->
                sb.append(if (index != 0) "、" else "").append(bean.seqNumName)
            }
        }

        // 4. 无效区域题目
        if (!homeworkDetailBean.isLayer && !homeworkDetailBean.unusedQuestionList.isNullOrEmpty()) {
            // The unused-area list is shown only for non-layered homework, so at most one of the
            // two question lists ever appears.
            if (sb.isNotEmpty()) sb.append("，")
            sb.append("答题卡无效区域：")
            homeworkDetailBean.unusedQuestionList?.forEachIndexed { index, bean ->
                sb.append(if (index != 0) "、" else "").append(bean.seqNumName)
            }
        }
        findViewById<TextView>(R.id.tv_tips_layer).text = sb.toString()
        visibility = if (sb.isNotEmpty()) VISIBLE else GONE
    }
}
