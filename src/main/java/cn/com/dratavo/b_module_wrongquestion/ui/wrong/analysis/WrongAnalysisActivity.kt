/*
 * Shows a wrong-question analysis screen: a total count with a revise rate, three ranked lists
 * drawn as proportional progress bars, and a question-type chart rendered by an H5 page in a web
 * view. The filter state lives in tempStudyFilterBean. It is seeded from
 * CacheUtil.studyFilterBean, changed through the TeachYearWindow popup, sent to the view model on
 * every refresh, and handed to WrongListActivity when a row is tapped. A refresh starts on
 * creation, on pull-to-refresh, on a filter pick and on two LiveBus events. The view model's
 * LiveData observers then stop the spinner and rebuild the views.
 */
package cn.com.dratavo.b_module_wrongquestion.ui.wrong.analysis

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import cn.com.dratavo.a_common.app.config.WebViewConfig
import cn.com.dratavo.a_common.app.event.LiveBus
import cn.com.dratavo.a_common.app.ext.setDrawableRight
import cn.com.dratavo.a_common.app.help.SchoolYearHelper
import cn.com.dratavo.a_common.app.util.CacheUtil
import cn.com.dratavo.a_common.app.util.GsonUtils
import cn.com.dratavo.a_common.app.widget.popup.TeachYearWindow
import cn.com.dratavo.a_common.app.widget.webview.JsCall
import cn.com.dratavo.a_common.app.widget.webview.MyWebView
import cn.com.dratavo.a_common.data.model.bean.FilterTagBean
import cn.com.dratavo.a_common.data.model.bean.WrongAnalysisItem
import cn.com.dratavo.a_common.data.model.bean.req.WrongReqBeanV2
import cn.com.dratavo.a_common.ui.base.BaseActivity
import cn.com.dratavo.b_module_wrongquestion.R
import cn.com.dratavo.b_module_wrongquestion.viewmodel.VmWrongAnalysis

import com.blankj.utilcode.util.SpanUtils
import com.jaeger.library.StatusBarUtil

import me.hgj.jetpackmvvm.ext.util.toStringOrZero
import me.hgj.jetpackmvvm.ext.view.setOnClickListenerNoRepeat

class WrongAnalysisActivity : BaseActivity<VmWrongAnalysis>() {

    /**
     * Built in initTimeFilter, after the label's click handler is set, so the handler reaches it
     * through a safe call.
     */
    var teachYearPopupWindow: TeachYearWindow? = null
    /**
     * This one instance is mutated in place by the popup callback, and the same object is passed
     * to the view model and to WrongListActivity.
     */
    private var tempStudyFilterBean = WrongReqBeanV2()

    override fun layoutId(): Int {
        return R.layout.activity_wrong_analysis
    }

    /**
     * Makes the status bar translucent in light mode and passes the fake_status_bar placeholder to
     * initFakeStatusView.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        StatusBarUtil.setTranslucentForImageViewInFragment(this, 0, null)
        StatusBarUtil.setLightMode(this)
        val fakeView = findViewById<View>(R.id.fake_status_bar)
        initFakeStatusView(fakeView)
    }

    /**
     * initTimeFilter has to run before the first onRefresh, because it builds the request bean
     * that the refresh sends.
     */
    override fun initView(savedInstanceState: Bundle?) {

        // 1. 返回
        val ivReturn = findViewById<ImageView>(R.id.iv_return)
        ivReturn.setOnClickListenerNoRepeat {
            finish()
        }

        // 2. 加载图表 WebView
        initTimeFilter()
        val webView = findViewById<MyWebView>(R.id.webView)
        // The chart page is loaded only once here; its data is pushed later through JsCall by the
        // question-type observer.
        webView.loadUrl(WebViewConfig.getH5Url("/chart"))
        val swipeRefresh = findViewById<SwipeRefreshLayout>(R.id.swipeRefresh)
        swipeRefresh.setOnRefreshListener {
            onRefresh()
        }
        // The initial load, so the screen fills without the user pulling to refresh.
        onRefresh()
    }

    private fun initTimeFilter() {
        // Copies the three cached filter fields into a new bean, so later edits change this bean
        // rather than the cached one.
        tempStudyFilterBean = WrongReqBeanV2(1).apply {
            timeType = CacheUtil.studyFilterBean.timeType
            schoolYearId = CacheUtil.studyFilterBean.schoolYearId
            termId = CacheUtil.studyFilterBean.termId
        }
        // Builds the popup options from two sources. The first is the school year that matches
        // CacheUtil.schoolYearId: one whole-year tag with an empty term value, then one tag per
        // term. The second is two fixed time tags, month "1" and week "2". For example, with
        // cached timeType "2" and empty year and term, only the 本周 tag is marked selected.
        val list = arrayListOf<FilterTagBean>().apply {
            SchoolYearHelper.yearList.forEach {
                // Only the current school year contributes tags; every other year in yearList is
                // skipped.
                if (it.schoolYearId == CacheUtil.schoolYearId) {
                    add(
                        FilterTagBean(
                            it.schoolYearId,
                            it.schoolYearName,
                            "",
                            it.schoolYearId == tempStudyFilterBean.schoolYearId && "" == tempStudyFilterBean.termId
                        )
                    )
                    it.termList.forEach { bean ->
                        add(
                            FilterTagBean(
                                it.schoolYearId,
                                "${bean.schoolYearName} ${bean.termName}",
                                bean.termId,
                                it.schoolYearId == tempStudyFilterBean.schoolYearId && bean.termId == tempStudyFilterBean.termId
                            )
                        )
                    }
                }

            }


            // The time tags carry "1" or "2" as their value, and the popup callback uses that
            // value to tell them apart from year and term tags.
            add(
                FilterTagBean(
                    "1",
                    "本月",
                    "1",
                    "1" == tempStudyFilterBean.timeType

                )
            )
            add(
                FilterTagBean(
                    "2",
                    "本周",
                    "2",
                    "2" == tempStudyFilterBean.timeType

                )
            )
        }

        // The label shows the first selected tag, or it is hidden when no tag matches the cached
        // filter.
        list.firstOrNull { it.isSelect }?.let {
            findViewById<TextView>(R.id.tv_filter_time).text = it.name
            findViewById<TextView>(R.id.tv_filter_time).visibility = View.VISIBLE
        } ?: run {
            findViewById<TextView>(R.id.tv_filter_time).visibility = View.GONE
        }
        findViewById<TextView>(R.id.tv_filter_time).setOnClickListenerNoRepeat {
            teachYearPopupWindow?.showPopupWindow(
                findViewById<TextView>(
                    R.id.tv_filter_time
                )
            )
        }

        teachYearPopupWindow =
            TeachYearWindow(
                mActivity,
                list,
                callback = object : TeachYearWindow.Callback {
                    // A time tag clears the year and term fields. A year or term tag clears
                    // timeType instead. For example, a term tag with id Y and value T gives
                    // timeType "", schoolYearId Y and termId T. A whole-year tag leaves termId as
                    // "".
                    override fun onResult(item: FilterTagBean) {
                        if (item.value == "1" || item.value == "2") {
                            tempStudyFilterBean.timeType = item.value
                            tempStudyFilterBean.schoolYearId = ""
                            tempStudyFilterBean.termId = ""

                        } else {
                            tempStudyFilterBean.timeType = ""
                            tempStudyFilterBean.schoolYearId = item.id
                            tempStudyFilterBean.termId = item.value

                        }
                        findViewById<TextView>(
                            R.id.tv_filter_time
                        ).text =
                            item.name
                        onRefresh()
                    }
                }
            )


    }

    /**
     * Only the overview request is made here; every section below is filled by whatever the view
     * model posts to its LiveData.
     */
    private fun onRefresh() {
        // 1. 获取错题总数等
        mViewModel.getWrongAnalysisOverview(tempStudyFilterBean)

    }

    /**
     * Either bus event reloads the data with the current filter.
     */
    override fun createObserver() {
        // 筛选后列表刷新
        LiveBus.get().subscribe("wrong_tab_list_refer", Boolean::class.java)
            .observe(this) {
                onRefresh()

            }
        LiveBus.get().subscribe("study_all_refer", Boolean::class.java)
            .observe(this) {
                onRefresh()

            }

        // Each observer clears the pull-to-refresh spinner, whether the result succeeded or
        // failed.
        mViewModel.wrongAnalysisOverviewLiveData.observe(this) { resultState ->
            val swipeRefresh = findViewById<SwipeRefreshLayout>(R.id.swipeRefresh)
            swipeRefresh.isRefreshing = false
            if (resultState.isSuccess() && resultState.result != null) {
                // 左侧：错题总数
                findViewById<TextView>(R.id.tv_wrong_num).text =
                    resultState.result?.wrongQuestionNum.toString()
                // 右侧：修改率（百分比）
                SpanUtils.with(findViewById<TextView>(R.id.tv_fix_value))
                    .append(resultState.result?.reviseRate.toString())
                    .append("%")
                    .setFontSize(
                        mActivity.resources.getDimension(R.dimen.dp_12).toInt()
                    )
                    .create()
            } else {
                // On failure, or on a success with no result, fixed placeholders are shown instead
                // of stale numbers.
                findViewById<TextView>(R.id.tv_wrong_num).text = ("0")
                findViewById<TextView>(R.id.tv_fix_value).text = ("--")

            }
        }

        // The last addItem argument (0, 1 or 2) picks the bar drawable from analysisBgDrawable and
        // tells WrongListActivity which list a row came from. A failed result leaves the previous
        // rows in place.
        mViewModel.wrongAnalysis4TagListLiveData.observe(this) { resultState ->
            val swipeRefresh = findViewById<SwipeRefreshLayout>(R.id.swipeRefresh)
            swipeRefresh.isRefreshing = (false)
            if (resultState.isSuccess()) {
                addItem(
                    findViewById<LinearLayout>(R.id.ll_tag_list),
                    findViewById<ImageView>(R.id.empty_tag),
                    resultState.result,
                    0
                )
            }
        }
        mViewModel.wrongAnalysis4TopicListLiveData.observe(this) { resultState ->
            val swipeRefresh = findViewById<SwipeRefreshLayout>(R.id.swipeRefresh)
            swipeRefresh.isRefreshing = (false)
            if (resultState.isSuccess()) {
                addItem(
                    findViewById<LinearLayout>(R.id.ll_topic_list),
                    findViewById<ImageView>(R.id.empty_topic),
                    resultState.result,
                    1
                )
            }
        }
        mViewModel.wrongAnalysis4UnitTargetListLiveData.observe(this) { resultState ->
            val swipeRefresh = findViewById<SwipeRefreshLayout>(R.id.swipeRefresh)
            swipeRefresh.isRefreshing = (false)
            if (resultState.isSuccess()) {
                addItem(
                    findViewById<LinearLayout>(R.id.ll_unit_target_list),
                    findViewById<ImageView>(R.id.empty_unit_target),
                    resultState.result,
                    2
                )
            }
        }
        // 题型分布
        mViewModel.wrongAnalysis4QuestionTypeH5ResultLiveData.observe(this) { resultState ->
            if (resultState.isSuccess() && resultState.result.isNotEmpty()) {
                // A non-empty result shows the web view and hides the empty image. A failed or
                // empty result does the reverse. This observer does not touch the spinner.
                findViewById<MyWebView>(R.id.webView).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.empty_question_type).visibility = View.GONE

                // If serialization yields null, an empty string is sent to the page.
                val jsonData = GsonUtils.toJson(resultState.result) ?: ""
                // The JavaScript call runs 800 ms after the result arrives, not right away.
                findViewById<MyWebView>(R.id.webView).postDelayed({
                    JsCall.loadQuestionTypeDistribution(findViewById(R.id.webView), jsonData)
                }, 800)

            } else {
                findViewById<MyWebView>(R.id.webView).visibility = View.GONE
                findViewById<ImageView>(R.id.empty_question_type).visibility = View.VISIBLE
            }
        }

    }

    /**
     * Rebuilds one list container from scratch on each call. Each bar is scaled against the
     * largest count in the list. For example, counts 8, 4 and 2 give max 8 and bars filled to
     * 100%, 50% and 25%.
     */
    private fun addItem(
        linearLayout: LinearLayout,
        emptyView: View,
        resultState: ArrayList<WrongAnalysisItem>,
        index: Int
    ) {
        linearLayout.removeAllViews()
        if (resultState.isNotEmpty()) {
            var maxNum = resultState.first().count
            resultState.drop(1).forEach {
                if (maxNum < it.count) {
                    maxNum = it.count
                }
            }
            resultState.forEach { item ->
                val holder = LayoutInflater.from(mActivity)
                    .inflate(R.layout.activity_wrong_analysis_item, null, false)
                holder.findViewById<TextView>(R.id.tv_name).text = item.name
                holder.findViewById<TextView>(R.id.tv_num).text =
                    item.count.toStringOrZero() + "题"
                // Callers in this class pass only 0 to 2, so this branch that removes the right
                // drawable is not reached from here.
                if (index == 3) {
                    holder.findViewById<TextView>(R.id.tv_num).setDrawableRight(0)
                }
                holder.findViewById<ProgressBar>(R.id.progressBar).apply {
                    // max is set before progress because ProgressBar clamps progress to the
                    // current max. A count above the default of 100 would otherwise be cut down.
                    max = maxNum
                    progress = item.count
                    progressDrawable = ContextCompat.getDrawable(
                        mActivity, mViewModel.analysisBgDrawable[index]
                    )
                }
                // A tap passes the item, the list index and the current filter bean to the detail
                // list.
                holder.setOnClickListenerNoRepeat {
                    WrongListActivity.launch(
                        mActivity, item, index, tempStudyFilterBean
                    )
                }
                linearLayout.addView(holder)
            }
        }
        // An empty list hides the container and shows its empty image instead.
        linearLayout.visibility = if (resultState.isEmpty()) View.GONE else View.VISIBLE
        emptyView.visibility = if (resultState.isEmpty()) View.VISIBLE else View.GONE

    }

    companion object {
        /**
         * No intent flags are added, so the caller should pass an Activity context; starting from
         * another context would need FLAG_ACTIVITY_NEW_TASK.
         */
        fun launch(
            context: Context
        ) {
            context.startActivity(
                Intent(context, WrongAnalysisActivity::class.java)
            )
        }
    }
}
