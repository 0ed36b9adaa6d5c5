/*
 * Shows the score, AI comment and AI suggestions for one composition question inside a bottom
 * dialog. It reads the current homework and question from shared fields on BottomSeqDialog, so
 * those must be set before updateSeqUI is called. updateSeqUI takes one of three paths: an
 * unsubmitted task shows a dash, a question whose autoAIReview or alarmStatus is "4" shows a red
 * zero, and any other case calls reqHttp to fetch the AI report. The report then drives the
 * MiniEmptyView, which shows either a status message or the filled-in score, comment and
 * suggestions.
 */
package cn.com.dratavo.b_module_home.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import cn.com.dratavo.a_common.app.widget.MiniEmptyView
import cn.com.dratavo.a_common.data.repository.request.HttpRequestManger
import cn.com.dratavo.b_module_home.R

import com.blankj.utilcode.util.SpanUtils

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import me.hgj.jetpackmvvm.ext.util.formatScore
import me.hgj.jetpackmvvm.ext.util.toFloatOrZero
import me.hgj.jetpackmvvm.ext.util.toStringNotNull

/**
 * 底部弹窗 - 作文AI布局
 */
class BottomContentView02CompositionAi : ConstraintLayout {

    @JvmOverloads
    constructor(
        context: Context,
        attributeSet: AttributeSet? = null,
        defStyleAttr: Int? = 0
    ) : super(context, attributeSet, defStyleAttr!!) {
        // Passing attachToRoot as true adds the inflated layout directly under this view, so
        // findViewById on this view reaches its children.
        LayoutInflater.from(context)
            .inflate(R.layout.view_pop_seq_bottom_composition_ai, this, true)
    }


    fun updateSeqUI(){
        updateReviewResult()
    }

    private fun updateReviewResult(){
        // The review section is made visible on every update, whichever path follows.
        findViewById<ConstraintLayout>(R.id.ll_review).visibility = VISIBLE
        val homeworkDetailBean = BottomSeqDialog.dialogHomeworkDetailBean
        val questionBean = BottomSeqDialog.dialogQuestionBean
        // This check comes first, so an unsubmitted task shows "--" even when the question also
        // carries status "4".
        if(homeworkDetailBean.taskInfo?.submitStatus == "0"){
            findViewById<TextView>(R.id.tv_review_result).text = "--"
            showEmptyContent()
        } else if(questionBean.autoAIReview == "4" || questionBean.alarmStatus == "4"){
            // Builds a spannable score text in which only the digit is colored red and the unit
            // suffix keeps the default color.
            SpanUtils.with(findViewById<TextView>(R.id.tv_review_result)).append("0")
                .setForegroundColor(ContextCompat.getColor(context, R.color.color_red_f26363))
                .append("分").create()
            showEmptyContent()
        } else {
            // Only this branch goes to the server; the other two fill the comment area without a
            // request.
            reqHttp()
        }
    }


    /**
     * Puts placeholder text in the comment field and hides both labels and the suggestion text.
     */
    private fun showEmptyContent() {
        findViewById<TextView>(R.id.tv_composition_ai_comment).text = "略"
        findViewById<TextView>(R.id.label_composition_ai_comment).visibility = GONE
        findViewById<TextView>(R.id.label_composition_ai_suggestions).visibility = GONE
        findViewById<TextView>(R.id.tv_composition_ai_suggestions).visibility = GONE
    }

    /**
     * 获取作文AI报告
     */
    fun reqHttp(){
        val errorBlock = "请求失败"
        // The coroutine starts on the main dispatcher and switches to IO only for the request, so
        // the view updates in onSuccess and onFailure run on the main thread.
        MainScope().launch {
            // runCatching routes any thrown exception, including network errors, to onFailure.
            kotlin.runCatching {
                withContext(Dispatchers.IO) {
                    async {
                        val homeworkDetailBean = BottomSeqDialog.dialogHomeworkDetailBean
                        val questionBean = BottomSeqDialog.dialogQuestionBean
                        HttpRequestManger.apiService.getCompositionAiReport(homeworkDetailBean.base?.id.toStringNotNull(), questionBean.questionId)
                    }.await()
                }
            }.onSuccess {
                // A response is used only when isSuccess holds and result is non-null; otherwise
                // the generic failure text is shown.
                if (it.isSuccess() && it.result!=null) {
                    val result = it.result!!
                    // A server alarmStatus of "4" takes priority over any analysis content.
                    if(result.alarmStatus == "4"){
                        findViewById<MiniEmptyView>(R.id.emptyView).showEmpty("批改失败")
                    } else if(result.analysisResult == null){//说明AI批改没有内容
                        // With a null analysis, both status branches show the same in-progress
                        // message and AI icon.
                        if(result.status == "5"){
                            findViewById<MiniEmptyView>(R.id.emptyView).showEmpty(
                                "正在生成AI点评内容...",R.mipmap.ic_empty_ai
                            )
                        } else {
                            findViewById<MiniEmptyView>(R.id.emptyView).showEmpty(
                                "正在生成AI点评内容...",R.mipmap.ic_empty_ai
                            )
                        }
                    } else {
                        findViewById<MiniEmptyView>(R.id.emptyView).showSuccess()
                        // The score is red when reviewScore converts to 0f, for example "0", and
                        // otherwise uses color_13B08A, for example "8.5".
                        val reviewScoreColorId =
                            if (BottomSeqDialog.dialogQuestionBean.reviewScore.toFloatOrZero() == 0f) R.color.color_red_f26363 else R.color.color_13B08A
                        SpanUtils.with(findViewById<TextView>(R.id.tv_review_result))
                            .append(BottomSeqDialog.dialogQuestionBean.reviewScore.formatScore())
                            .setForegroundColor(ContextCompat.getColor(context,reviewScoreColorId))
                            .append("分").create()
                        // The comment and suggestions come from analysisResult.score, while the
                        // score above comes from the dialog's question bean and not from this
                        // report.
                        findViewById<TextView>(R.id.tv_composition_ai_comment).text = it.result?.analysisResult?.score?.comment.toStringNotNull()
                        findViewById<TextView>(R.id.tv_composition_ai_suggestions).text = it.result?.analysisResult?.score?.suggestions.toStringNotNull()
                    }

                } else {
                    findViewById<MiniEmptyView>(R.id.emptyView).showEmpty(errorBlock)
                }
            }.onFailure {
                //获取失败处理
                findViewById<MiniEmptyView>(R.id.emptyView).showEmpty(it.message ?: errorBlock)
            }
        }

    }
}
