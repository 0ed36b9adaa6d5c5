/*
 * A frame laid over a dot-matrix page for one area of one question, sized and placed from the
 * area's PDF coordinates scaled to the screen width. It is highlighted when selected and, unless
 * the question is a locate box, posts its question on "homework_detail_click_seq" when tapped.
 * tryUpdateAnswer joins the question's server and local pen points into one trajectory and sends
 * it for recognition on Dispatchers.IO. An objective answer is stored in submitAnswer and shown in
 * the top-right label; a locate result goes to DiscernCallback as offset counts. recognizedCount
 * stops an unchanged set of points from being sent again.
 */
package cn.com.dratavo.b_module_home.ui.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import cn.com.dratavo.a_common.app.config.ENV
import cn.com.dratavo.a_common.app.event.LiveBus
import cn.com.dratavo.a_common.data.model.bean.homeworkdetail.HomeworkDetailBean
import cn.com.dratavo.a_common.data.model.bean.homeworkdetail.HomeworkDetailBean.PageArea
import cn.com.dratavo.a_common.data.model.bean.homeworkdetail.HomeworkDetailBean.QuestionBean
import cn.com.dratavo.a_common.dmpen.constant.DotMatrixPenConstant
import cn.com.dratavo.b_module_home.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import me.hgj.jetpackmvvm.ext.util.toFloatOrZero

/**
 * 点阵页上一道题的区域框：按题目在页上的位置摆放，选中时高亮，点击时通知详情页；
 * 有作答识别框的题（即收即批的客观题、页定位框）在书写后把框内笔迹交服务器识别，
 * 客观题显示识别出的答案，定位框把识别出的纠偏量回传给页面
 */
@SuppressLint("ViewConstructor")
class DotQuestionView(
    context: Context,
    val homeworkDetailBean: HomeworkDetailBean,
    val question: QuestionBean,
    val index4SeqAreaList: Int,
    val pageArea: PageArea,
    val isDotPreModel: Boolean,
    private val discernCallback: DiscernCallback
) : FrameLayout(context) {

    /**
     * Receives the offsets from locate recognition exactly as the response strings carry them.
     */
    interface DiscernCallback {
        fun onLocateResult(xOffsetCount: String, yOffsetCount: String)
    }

    //作答识别框只挂在题目的第一个区域上
    val hasAnswerReviewArea = index4SeqAreaList == 0 && question.answerX2 > question.answerX1

    /**
     * Built in init to place this view inside a ConstraintLayout parent. The view does not apply
     * them to itself.
     */
    val seqLayoutParams: ConstraintLayout.LayoutParams

    /**
     * Label for the recognised answer, pinned to the top-end corner in init.
     */
    private val tvAnswer = TextView(context).apply {
        textSize = 14f
        setTextColor(Color.parseColor(DotMatrixPenConstant.COLOR_STUDENT2))
    }

    //上次送识别的点数，没有新笔迹时不重复识别
    private var recognizedCount = 0

    init {
        var pageWidth = context.resources.displayMetrics.widthPixels
        if (ENV.isBigSize) {
            pageWidth = (pageWidth * ENV.bigSize).toInt()
        }
        // Both the size and the offsets are multiplied by this screen-pixels-per-PDF-unit factor.
        // Example: with a scale of 2, an area width of "100" becomes 200 px.
        val scale = pageWidth / DotMatrixPenConstant.PAGE_PDF_WIDTH
        // toFloatOrZero turns a non-numeric width or height into 0, which gives a zero-sized
        // frame.
        seqLayoutParams = ConstraintLayout.LayoutParams(
            (pageArea.width.toFloatOrZero() * scale).toInt(),
            (pageArea.height.toFloatOrZero() * scale).toInt()
        ).also {
            it.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
            it.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
            it.leftMargin = (pageArea.xOffset.toFloatOrZero() * scale).toInt()
            //与页面层的上边距一致
            it.topMargin = (pageArea.yOffset.toFloatOrZero() * scale).toInt() +
                    context.resources.getDimension(R.dimen.dp_10).toInt()
        }
        addView(tvAnswer, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.END or Gravity.TOP))
        // Locate boxes get no click listener, so they never post the selection event.
        if (!question.isLocate()) {
            setOnClickListener { LiveBus.get().postEvent("homework_detail_click_seq", question) }
        }
        // Shows any answer the question already carries when the view is built.
        updateAnswerText()
    }

    fun setBg(selected: Boolean) {
        // Locate boxes are never highlighted, even when selected.
        if (selected && !question.isLocate()) setBackgroundResource(R.drawable.shape_question_preview) else background = null
    }

    /**
     * 框内有新笔迹（或纠偏量变化，immediately=true）时交服务器识别
     */
    fun tryUpdateAnswer(immediately: Boolean, xOffsetCount: String?, yOffsetCount: String?) {
        // Counts both point sources, so new strokes in either one change the count.
        val count = question.answerPointList4FromServer.size + question.answerPointList.size
        // Example: after 12 points were sent and no stroke is added, a call with immediately=false
        // returns, while immediately=true sends the same 12 again. Zero points are never sent.
        if (count == 0 || (!immediately && count == recognizedCount)) return
        // Recorded before the request, so a failed recognition is not retried until the count
        // changes or immediately is true.
        recognizedCount = count
        // Each point becomes "{x,y,cmd}", joined by "_", with server points first, for example
        // "{1,2,0}_{3,4,1}".
        val trajectory = (question.answerPointList4FromServer + question.answerPointList)
            .joinToString("_") { "{${it.x},${it.y},${it.cmd}}" }
        // A null or non-numeric offset string becomes null.
        recognitionSingleQuestion(trajectory, xOffsetCount?.toFloatOrNull(), yOffsetCount?.toFloatOrNull())
    }

    private fun recognitionSingleQuestion(trajectory: String, xCount: Float?, yCount: Float?) {
        //识别类型：1=客观题作答，2=页定位
        val discernType = if (question.isLocate()) "2" else "1"
        MainScope().launch {
            // If the IO block throws, onSuccess is skipped and both the label and the callback
            // stay unchanged.
            runCatching {
                withContext(
                    Dispatchers.IO,
                    DotQuestionViewRecognitionSingleQuestionClosure1x1x1(this@DotQuestionView, discernType, trajectory, xCount, yCount)
                )
            }.onSuccess {
                val result = it.result
                // Anything but a successful response with a non-null result is ignored.
                if (!it.isSuccess() || result == null) return@onSuccess
                if (question.isLocate()) {
                    // Both offsets must be non-empty before the callback is called.
                    if (!TextUtils.isEmpty(result.xOffsetCount) && !TextUtils.isEmpty(result.yOffsetCount)) {
                        discernCallback.onLocateResult(result.xOffsetCount!!, result.yOffsetCount!!)
                    }
                } else {
                    // A null discernResult becomes an empty string, which hides the label.
                    question.submitAnswer = result.discernResult ?: ""
                    updateAnswerText()
                }
            }
        }
    }

    private fun updateAnswerText() {
        // The label is shown only in preview mode, for objective questions, when submitAnswer is
        // neither empty nor "-1".
        val show = isDotPreModel && question.isObjective() && !TextUtils.isEmpty(question.submitAnswer)
                && question.submitAnswer != "-1"
        tvAnswer.text = if (show) question.getApplyAnswerName() else ""
    }
}
