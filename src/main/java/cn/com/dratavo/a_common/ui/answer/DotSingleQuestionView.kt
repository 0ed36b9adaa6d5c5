/*
 * A vertical scroll view that stacks image layers for each question area in one FrameLayout: the
 * question, then the submitted answer, then the revision, and optionally the review. A student's
 * answer file with a matching pageAreaId supplies those layers, with the area's own URLs as
 * fallback; empty URLs are skipped.
 */
package cn.com.dratavo.a_common.ui.answer

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.widget.NestedScrollView
import cn.com.dratavo.a_common.app.ext.loadUrl
import cn.com.dratavo.a_common.data.model.bean.SingleQuestionBean

/**
 * 单题作答视图：按作答区域逐块显示题目切片，叠加学生作答、订正切片，可选叠加老师批阅切片
 */
class DotSingleQuestionView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null
) : NestedScrollView(context, attributeSet) {

    private val container = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }

    init {
        // The scroll view holds only this container, and every area frame goes into it.
        addView(container, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }

    /**
     * @param questionDetail 题目作答详情
     * @param student 指定学生的作答（为空时显示题目自带的作答切片）
     * @param showReview 是否叠加老师批阅
     */
    fun initQuestionDetail(
        questionDetail: SingleQuestionBean.QuestionDetail?,
        student: SingleQuestionBean.StudentItem?,
        showReview: Boolean
    ) {
        // Cleared first, so each call replaces the previous content instead of appending.
        container.removeAllViews()
        questionDetail?.getQuestionAreaList()?.forEach { area ->
            val answer = student?.answerFiles?.firstOrNull { it.pageAreaId == area.pageAreaId }
            // Each layer falls back to the area's own value when there is no matching student file
            // or its field is null; a student file without reviseFileUrl shows the area's
            // revision.
            val layers = arrayListOf(
                area.questionImageUrl,
                answer?.submitAnswerFileUrl ?: area.submitAnswerFileUrl,
                answer?.reviseFileUrl ?: area.reviseFileUrl
            )
            if (showReview) layers.add(answer?.reviewFileUrl ?: area.reviewFileUrl)
            val frame = FrameLayout(context)
            // Layers added later draw on top, so the review sits above the revision, answer and
            // question.
            layers.filterNot { TextUtils.isEmpty(it) }.forEach { url ->
                val imageView = ImageView(context).apply {
                    adjustViewBounds = true
                    // FIT_XY at full width stretches every layer to the frame width, so the
                    // overlays line up with the question image.
                    scaleType = ImageView.ScaleType.FIT_XY
                }
                frame.addView(imageView, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
                imageView.loadUrl(url)
            }
            container.addView(frame, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        }
    }
}
