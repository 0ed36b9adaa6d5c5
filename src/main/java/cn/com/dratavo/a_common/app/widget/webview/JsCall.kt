/*
 * Sends calls into the page shown in a WebView by building "javascript:" strings that name page
 * functions. Each public method builds one call and hands it to load, which skips a null view, may
 * log the string, and posts evaluateJavascript to the view's queue. loadTrain alone builds its
 * argument as a JSON object from the cached login host URL and one question from the given bean.
 */
package cn.com.dratavo.a_common.app.widget.webview

import android.webkit.WebView

import cn.com.dratavo.a_common.app.util.CacheUtil
import cn.com.dratavo.a_common.app.util.GsonUtils
import cn.com.dratavo.a_common.app.util.TempLogUtil
import cn.com.dratavo.a_common.data.model.bean.StudyTrainDetailBean

import me.hgj.jetpackmvvm.ext.util.toStringNotNull

import org.json.JSONException
import org.json.JSONObject

object JsCall {

    // JS调用前缀
    private const val JAVASCRIPT = "javascript:"

    // 功能函数定义
    private const val FUN_INIT_TRAIN: String = "initTrain"
    private const val FUN_INIT_QUESTION_TYPE: String = "initQuestionType"
    private const val RELOAD_QUESTION_LAYOUT: String = "layoutPage()"
    private const val PAUSE_AUDIO: String = "pauseAudio()"

    fun loadTrain(
        webView: WebView?,
        wrongTrainDetailBean: StudyTrainDetailBean?,
        questionIndex: Int,
        isAfter: Boolean
    ) {
        // If building the JSON throws a JSONException, this "{}" is sent so initTrain still runs.
        var sendStr = "{}"
        try {
            JSONObject().apply {
                put("hostUrl", CacheUtil.getLoginUserInfo()?.hostUrl.toStringNotNull())
                put("answerDetail", isAfter)
                put("questionIndex", questionIndex)
                if (wrongTrainDetailBean != null) {
                    // Uses questionIndex as a list index, so it must fall within
                    // diyQuestionInfoList.
                    JSONObject(GsonUtils.toJson(wrongTrainDetailBean.diyQuestionInfoList[questionIndex])!!).also {
                        put("questionItem", it)
                    }
                } else {
                    // The text {} is stored as a string value here, not as a nested object.
                    put("questionItem", "{}")
                }
                sendStr = this.toString()
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        // log = false keeps the payload out of the debug log.
        load(webView, "$JAVASCRIPT$FUN_INIT_TRAIN($sendStr)", log = false)
    }

    fun loadQuestionTypeDistribution(webView: WebView?, jsonStr: String) {
        // jsonStr is pasted unchanged into the call, so it must already be a valid JavaScript
        // value.
        load(webView, "$JAVASCRIPT$FUN_INIT_QUESTION_TYPE($jsonStr)")
    }

    fun reloadSingleWeb(webView: WebView?) {
        load(webView, "${JAVASCRIPT}init()")
    }

    fun pauseAudio(webView: WebView?) {
        load(webView, "$JAVASCRIPT$PAUSE_AUDIO")
    }

    fun reloadQuestionLayout(webView: WebView?) {
        load(webView, "$JAVASCRIPT$RELOAD_QUESTION_LAYOUT")
    }

    fun highlightBlock(webView: WebView?, index: Int) {
        // The page counts blocks from one, so index 0 becomes highlightBlock(1).
        load(webView, "${JAVASCRIPT}highlightBlock(${index + 1})")
    }

    fun loadQuestionReview(webView: WebView?, json: String) {
        load(webView, "${JAVASCRIPT}initData($json)")
    }

    private fun load(webView: WebView?, jsString: String, log: Boolean = true) {
        if (webView == null) return
        if (log) TempLogUtil.debug("Js--->$jsString")
        // Posting runs the script later on the view's thread, and the null callback discards any
        // result.
        webView.post {
            webView.evaluateJavascript(jsString, null)
        }
    }
}
