/*
 * Binds each question of a homework into a small cell that shows its sequence name and a marking
 * result, either a grey text label or a verdict icon on a coloured background. The host sets
 * homeworkSubmitStatus before the list is bound, since convert reads it for every row. convert
 * settles each row in order: appraise items are skipped, an unsubmitted homework shows a dash, and
 * objective and subjective questions then follow their own rules. Any grey label is applied
 * through setTextValue.
 */
package cn.com.dratavo.b_module_home.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import cn.com.dratavo.a_common.data.model.bean.homeworkdetail.HomeworkDetailBean.QuestionBean
import cn.com.dratavo.b_module_home.R

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class DotPreVieHeaderAdapter (dataList: ArrayList<QuestionBean>,layoutId: Int) :
    BaseQuickAdapter<QuestionBean, BaseViewHolder>(layoutId, dataList) {

    /**
     * 作业是否已经截止
     * true=已截止，false=进行中
     */
    var homeworkIsAfter: Boolean = false

    /**
     * 作业提交状态（0：未提交）
     */
    var homeworkSubmitStatus = ""

    /**
     * 答案状态
     */
    var homeworkPublishAnswerStatus = ""

    override fun convert(baseViewHolder: BaseViewHolder, item: QuestionBean) {
        // Marks the holder as not recyclable, so RecyclerView does not put it back into its pool
        // for another question to reuse.
        baseViewHolder.setIsRecyclable(false)
        val llValue = baseViewHolder.getView<ConstraintLayout>(R.id.ll_value)
        val tvValue = baseViewHolder.getView<TextView>(R.id.tv_value)
        val ivValue = baseViewHolder.getView<ImageView>(R.id.iv_value)
        val ivWarn = baseViewHolder.getView<View>(R.id.iv_warn)

        // Appraise items return before any view is set, so their cell keeps the layout's own
        // content, including an unset sequence name.
        if (item.isAppraise()){
            return
        }

        // Clears the label and icon before the state checks, since each branch below sets only the
        // views it needs.
        tvValue.text = ""
        ivValue.setImageResource(0)

        baseViewHolder.setText(R.id.tv_seq, item.seqNumName)

        // A submit status of "0" wins over every per-question state: the cell shows a grey "--"
        // and nothing else is evaluated.
        if (homeworkSubmitStatus == "0") {
            setTextValue(
                tvValue,
                "--",
                R.color.color_808080
            )
            return
        }

        if (item.isObjective()) {
            // For objective questions, a submitted answer of "-1" shows the grey "未识别" label
            // instead of a verdict icon; the warning icon and the "不规范" label below still apply.
            if ("-1" == item.submitAnswer) {
                setTextValue(
                    tvValue,
                    "未识别",
                    R.color.color_808080
                )
            } else {
                // Codes "0", "1" and "2" map to the wrong, right and half-right icons, and any
                // other value gives 0, which leaves the image view empty. The background below
                // follows the same codes in red, green and yellow, and 0 removes the background.
                val imgResId = when (item.reviewRightWrong) {
                    "0" -> R.mipmap.ic_review_mini_wrong
                    "1" -> R.mipmap.ic_review_mini_right
                    "2" -> R.mipmap.ic_review_mini_right_half
                    else -> 0
                }

                val llBackResId = when (item.reviewRightWrong) {
                    "0" -> R.drawable.shape_question_red
                    "1" -> R.drawable.shape_question_green
                    "2" -> R.drawable.shape_question_yellow
                    else -> 0
                }

                ivValue.setImageResource(imgResId)
                llValue.setBackgroundResource(llBackResId)
            }

            // The warning icon is only toggled for objective questions; subjective rows leave it
            // as inflated.
            ivWarn.visibility = if (item.isWarning()) View.VISIBLE else View.GONE

            // Runs after the verdict, so a non-standard answer with code "1" shows the green
            // right-icon cell and the "不规范" label together.
            if (item.notStandard()) {
                setTextValue(
                    tvValue,
                    "不规范",
                    R.color.color_808080
                )
            }

        }

        if (item.isSubjective()) {
            // A subjective question shows a verdict only once it is reviewed (reviewStatus 1) with
            // a non-empty verdict and no warning. Any other case, such as a warned answer, falls
            // back to "待判分".
            if (item.reviewStatus == 1 && !item.reviewRightWrong.isNullOrEmpty() && !item.isWarning()) {
                val imgResId = when (item.reviewRightWrong) {
                    "0" -> R.mipmap.ic_review_mini_wrong
                    "1" -> R.mipmap.ic_review_mini_right
                    "2" -> R.mipmap.ic_review_mini_right_half
                    else -> 0
                }

                val llBackResId = when (item.reviewRightWrong) {
                    "0" -> R.drawable.shape_question_red
                    "1" -> R.drawable.shape_question_green
                    "2" -> R.drawable.shape_question_yellow
                    else -> 0
                }

                ivValue.setImageResource(imgResId)
                llValue.setBackgroundResource(llBackResId)
            } else {
                setTextValue(
                    tvValue,
                    "待判分",
                    R.color.color_808080
                )
            }
        }
    }

    /**
     * Resolves the colour resource against the adapter's context, so callers pass a resource id
     * rather than a colour value.
     */
    private fun setTextValue(tvValue: TextView, value: String, textColorId: Int) {
        tvValue.text = value
        tvValue.setTextColor(ContextCompat.getColor(context, textColorId))
    }
}
