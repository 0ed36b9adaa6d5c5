/*
 * Hosts a shared review WebView in this dialog section and passes it JSON for the current
 * question. updateSeqUI rebinds the WebView's context, moves it into webContainer and then hands
 * it the result of createJson. createJson parses the JSON string that HttpJsonHelper returns for
 * the homeworkId. It copies extend and taskInfo, and adds the answerDetailList entry whose
 * questionId matches BottomSeqDialog.dialogQuestionBean.
 */
package cn.com.dratavo.b_module_home.ui.widget

import android.content.Context
import android.content.MutableContextWrapper
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout

import androidx.constraintlayout.widget.ConstraintLayout

import cn.com.dratavo.a_common.app.help.HttpJsonHelper
import cn.com.dratavo.a_common.app.help.loadToParent
import cn.com.dratavo.a_common.app.widget.webview.JsCall
import cn.com.dratavo.a_common.app.widget.webview.MyWebView
import cn.com.dratavo.b_module_home.R

import me.hgj.jetpackmvvm.ext.util.toStringNotNull

import org.json.JSONArray
import org.json.JSONObject

/**
 * 底部弹窗 - 作文主观题Web布局
 */
class BottomContentView02Web : ConstraintLayout {

    @JvmOverloads
    constructor(
        context: Context,
        attributeSet: AttributeSet? = null,
        defStyleAttr: Int? = 0
    ) : super(context, attributeSet, defStyleAttr!!) {
        LayoutInflater.from(context)
            .inflate(R.layout.view_pop_seq_bottom_subjective_web, this, true)
    }

    fun updateSeqUI(reviewWebView: MyWebView) {
        // The cast requires the WebView to have been created with a MutableContextWrapper;
        // otherwise it throws ClassCastException.
        val mContext: MutableContextWrapper = reviewWebView.context as MutableContextWrapper
        mContext.baseContext = context
        reviewWebView.loadToParent(findViewById<FrameLayout>(R.id.webContainer))

        // The JSON is built only after the WebView is attached to its new parent.
        val everyQuestionScoreJson = createJson()
        JsCall.loadQuestionReview(reviewWebView, everyQuestionScoreJson)
    }

    /**
     * 创建Json
     */
    fun createJson(): String {
        return try {
            val homeworkDetailBean = BottomSeqDialog.dialogHomeworkDetailBean
            val json = HttpJsonHelper.getJson(homeworkDetailBean.extend?.homeworkId.toStringNotNull())
            // Invalid JSON makes JSONObject throw, and a missing result object makes the next call
            // throw; the catch below handles both.
            val root = JSONObject(json).optJSONObject("result")
            val answerDetailList = root.optJSONArray("answerDetailList")
            // 构造一个新的 JSONObject 来包含所有所需数据
            val result = JSONObject()
            // putOpt skips null values, so a missing extend, taskInfo or matching question leaves
            // its key out instead of writing null.
            result.putOpt("extend", root.optJSONObject("extend"))
            result.putOpt("taskInfo", root.optJSONObject("taskInfo"))
            val question = findQuestionById(answerDetailList, BottomSeqDialog.dialogQuestionBean.questionId)
            result.putOpt("question", question)
            result.toString()
        } catch (e: Exception) {
            // Any failure returns "{}", so the page still receives parseable JSON.
            e.printStackTrace()
            "{}"
        }
    }

    /**
     * 通过 questionId 查找对应的 JSONObject
     *
     * @param answerDetailList 包含问题详细信息的 JSONArray
     * @param targetQuestionId 目标问题的 questionId
     * @return 找到的 JSONObject 或者 null
     */
    private fun findQuestionById(answerDetailList: JSONArray?, targetQuestionId: String?): JSONObject? {
        if (answerDetailList == null) return null

        val len = answerDetailList.length()

        // A linear scan that returns the first match, so later entries with the same questionId
        // are ignored.
        for (i in 0 until len) {
            val question = answerDetailList.optJSONObject(i)

            // 检查最上层的 questionId 是否匹配
            if (question?.optString("questionId") == targetQuestionId) {
                return question
            }
        }

        // Returned when no entry matches.
        return null
    }
}
