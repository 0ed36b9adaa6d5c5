/*
 * Shows an AI grading report web page for one homework question, one student at a time. launch
 * puts an H5AiReportBean into the intent. initView reads it back, clamps the starting student
 * index, and shows the previous/next controls only when needSwitch is set and there are at least
 * two students. switchStudent is the only place that changes the index, the name label and the
 * loaded URL, so the three always stay in step.
 */
package cn.com.dratavo.a_common.ui.base

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView

import cn.com.dratavo.a_common.R
import cn.com.dratavo.a_common.app.config.WebViewConfig
import cn.com.dratavo.a_common.app.widget.webview.MyWebView
import cn.com.dratavo.a_common.app.widget.webview.WebViewUtil
import cn.com.dratavo.a_common.data.model.bean.H5AiReportBean

import me.hgj.jetpackmvvm.base.viewmodel.BaseViewModel
import me.hgj.jetpackmvvm.ext.view.setOnClickListenerNoRepeat

/**
 * AI 批改报告（H5）：按作业、题目、学生打开，needSwitch 时可切换学生
 */
class WebAiReportActivity : BaseActivity<BaseViewModel>() {

    companion object {
        fun launch(context: Context, h5AiReportBean: H5AiReportBean) {
            val intent = Intent(context, WebAiReportActivity::class.java)
            intent.putExtra("h5AiReportBean", h5AiReportBean)
            context.startActivity(intent)
        }
    }

    private lateinit var bean: H5AiReportBean
    private var index = 0

    override fun layoutId(): Int {
        return R.layout.activity_web_ai_report
    }

    override fun initView(savedInstanceState: Bundle?) {
        // If the extra is missing or of another type, a default bean is used. If that bean has no
        // students, switchStudent returns at once and nothing loads.
        bean = intent.getSerializableExtra("h5AiReportBean") as? H5AiReportBean ?: H5AiReportBean()
        // Example: studentIndex 5 with 3 students becomes 2. With an empty list, maxOf keeps the
        // range at 0..0, because coerceIn(0, -1) would throw.
        index = bean.studentIndex.coerceIn(0, maxOf(bean.studentList.size - 1, 0))
        initTitleBar("AI报告")
        findViewById<View>(R.id.ll_switch).visibility =
            if (bean.needSwitch && bean.studentList.size > 1) View.VISIBLE else View.GONE
        // The target may be -1 or past the last student. switchStudent ignores out-of-range
        // indices, so the buttons need no bounds check.
        findViewById<View>(R.id.tv_pre).setOnClickListenerNoRepeat { switchStudent(index - 1) }
        findViewById<View>(R.id.tv_next).setOnClickListenerNoRepeat { switchStudent(index + 1) }
        switchStudent(index)
    }

    private fun switchStudent(newIndex: Int) {
        if (newIndex !in bean.studentList.indices) return
        index = newIndex
        val student = bean.studentList[index]
        findViewById<TextView>(R.id.tv_name).text = student.studentName
        // The URL is built inside-out. Common params go onto the report base URL first, then
        // homeworkId, questionId and studentId are appended in that order.
        val url = WebViewUtil.addUrlParams(
            WebViewUtil.addUrlParams(
                WebViewUtil.addUrlParams(WebViewUtil.addCommonParams(WebViewConfig.getH5Url(WebViewConfig.URL_AI_REPORT)), "homeworkId", bean.homeworkId),
                "questionId", bean.questionId
            ), "studentId", student.studentId
        )
        findViewById<MyWebView>(R.id.webView).loadUrl(url)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The ?. call skips destroy when no web view is found.
        findViewById<MyWebView>(R.id.webView)?.destroy()
    }
}
