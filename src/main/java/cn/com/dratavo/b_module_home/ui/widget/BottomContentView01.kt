/*
 * Fills the answer panel of the question dialog from the question and homework beans held in
 * BottomSeqDialog's companion object, so both must be set before updateSeqUI runs. The constructor
 * only inflates the layout into this view. Each call to updateSeqUI then rewrites the student's
 * answer, the warning icon on its label and the correct answer.
 */
package cn.com.dratavo.b_module_home.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import cn.com.dratavo.a_common.app.ext.setDrawableRight
import cn.com.dratavo.a_common.app.util.QuestionUtils
import cn.com.dratavo.b_module_home.R
import cn.com.dratavo.b_module_home.ui.widget.BottomSeqDialog.Companion.dialogHomeworkDetailBean
import cn.com.dratavo.b_module_home.ui.widget.BottomSeqDialog.Companion.dialogQuestionBean

/**
 * 选择填空题底部答案View
 */
class BottomContentView01 @kotlin.jvm.JvmOverloads
/**
 * defStyleAttr is unwrapped with !!, so callers must pass a number or rely on the default 0.
 */
constructor(context: Context, attributeSet: AttributeSet? = null, defStyleAttr: Int? = 0) :
    ConstraintLayout(context, attributeSet, defStyleAttr!!) {

    init {// 关联布局
        LayoutInflater.from(context).inflate(R.layout.view_pop_seq_bottom_objective, this, true)
    }

    fun updateSeqUI() {
        // Reset on every call because a later branch may change it. Only the empty and "-1" cases
        // keep 16.
        findViewById<TextView>(R.id.tv_answer).textSize = 16f
        // Checks run in order: an empty answer shows 未作答 and "-1" shows 未识别. Any other answer is
        // formatted by getApplyAnswerName, with judge questions first given the icon font at 20
        // and all others set to size 18.
        if (dialogQuestionBean.submitAnswer.isNullOrEmpty()) {
            findViewById<TextView>(R.id.tv_answer).text = "未作答"
        } else {
            if ("-1" == dialogQuestionBean.submitAnswer) {
                findViewById<TextView>(R.id.tv_answer).text = "未识别"
            } else {
                if (dialogQuestionBean.isJudge()) {
                    QuestionUtils.supportIconFont(
                        context,
                        findViewById<TextView>(R.id.tv_answer),
                        20f
                    )
                } else {
                    findViewById<TextView>(R.id.tv_answer).textSize = 18f
                }
                findViewById<TextView>(R.id.tv_answer).text =
                    dialogQuestionBean.getApplyAnswerName()
            }
        }
        // Runs after the branches above, so a non-standard answer replaces whatever text they set,
        // even 未作答.
        if (dialogQuestionBean.notStandard()) {
            findViewById<TextView>(R.id.tv_answer).text = "作答不规范"
        }

        if (dialogQuestionBean.isWarning()) {
            findViewById<TextView>(R.id.tv_answer_label).setDrawableRight(R.mipmap.ic_warn_tips3)
        } else {
            findViewById<TextView>(R.id.tv_answer_label).setDrawableRight(0)
        }

        // While the homework's answers are unpublished, the correct answer shows 暂未公布 in
        // color_333. Otherwise switchAnswerName formats it in color_38C3A1, using the icon font
        // for judge questions.
        if (dialogHomeworkDetailBean.unpublishedAnswer){
            findViewById<TextView>(R.id.tv_right_answer).text = "暂未公布"
            findViewById<TextView>(R.id.tv_right_answer).setTextColor(
                ContextCompat.getColor(
                    context,
                    R.color.color_333
                )
            )
        }else{
            if (dialogQuestionBean.isJudge()) {
                QuestionUtils.supportIconFont(
                    context,
                    findViewById<TextView>(R.id.tv_right_answer),
                    20f
                )
            }
            findViewById<TextView>(R.id.tv_right_answer).text =
                QuestionUtils.switchAnswerName(dialogQuestionBean.answer, dialogQuestionBean.isJudge())
            findViewById<TextView>(R.id.tv_right_answer).setTextColor(
                ContextCompat.getColor(
                    context,
                    R.color.color_38C3A1
                )
            )
        }
    }
}
