/*
 * Shows a paged list of wrong-answer questions with weekly counts, a subject switcher,
 * knowledge-point filters and export entry points. Choosing a subject, from the popup or a LiveBus
 * "top_subject_statist" event, runs selectLesson, which waits for SchoolYearHelper and then calls
 * reqHttp to load the overview and page 1. Swipe refresh and load-more both go through getData.
 * The observers in createObserver write the ViewModel results back into wrongList, pageIndex,
 * pageCount and exportNum, and update the adapter and loadservice state. pageIndex is advanced
 * before a load-more request and rolled back if that request fails.
 */
package cn.com.dratavo.b_module_wrongquestion.ui.wrong

import com.alibaba.android.arouter.facade.annotation.Route
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import cn.com.dratavo.a_common.app.event.LiveBus
import cn.com.dratavo.a_common.app.ext.isScrolling
import cn.com.dratavo.a_common.app.ext.setDrawableLeft
import cn.com.dratavo.a_common.app.ext.showEmpty
import cn.com.dratavo.a_common.app.ext.showLoading
import cn.com.dratavo.a_common.app.help.SchoolYearHelper
import cn.com.dratavo.a_common.app.help.WebViewPool
import cn.com.dratavo.a_common.app.util.CacheUtil
import cn.com.dratavo.a_common.app.util.ToastUtil
import cn.com.dratavo.a_common.app.widget.page.loadCallBack.EmptyCallback
import cn.com.dratavo.a_common.app.widget.popup.MainLessonPopupWindow
import cn.com.dratavo.a_common.app.widget.recyclerview.CustomLoadMoreViewSmall
import cn.com.dratavo.a_common.data.model.bean.WrongListBean
import cn.com.dratavo.a_common.data.model.bean.base.LessonBean
import cn.com.dratavo.a_common.ui.base.BaseActivity
import cn.com.dratavo.b_module_wrongquestion.R
import cn.com.dratavo.b_module_wrongquestion.adapter.WrongListAdapter
import cn.com.dratavo.b_module_wrongquestion.ui.wrong.analysis.WrongAnalysisActivity
import cn.com.dratavo.b_module_wrongquestion.ui.wrong.export.WrongExportDialog
import cn.com.dratavo.b_module_wrongquestion.ui.wrong.export.WrongExportRecordActivity
import cn.com.dratavo.b_module_wrongquestion.ui.wrong.filter.FilterMoreActivity
import cn.com.dratavo.b_module_wrongquestion.ui.wrong.filter.KnowledgePointsActivity
import cn.com.dratavo.b_module_wrongquestion.viewmodel.VmWrong

import com.jaeger.library.StatusBarUtil
import com.kingja.loadsir.callback.SuccessCallback

import me.hgj.jetpackmvvm.ext.util.toIntOrZero
import me.hgj.jetpackmvvm.ext.util.toStringOrZero
import me.hgj.jetpackmvvm.ext.view.setOnClickListenerNoRepeat
import me.hgj.jetpackmvvm.network.NetworkUtil

/**
 *========================================================
 **@Description错题本首页
 *========================================================
 */
@Route(path = "/work/WrongMainActivity")
class WrongMainActivity : BaseActivity<VmWrong>() {
    /**
     * Created in initView, so clicks before then do nothing. Its callback drives selectLesson, and
     * the LiveBus observer keeps its selected subject in step with events from elsewhere.
     */
    var subjectPopupWindow: MainLessonPopupWindow? = null//ap上方切换科菜单

    companion object {
        fun launch(context: Context) {
            context.startActivity(Intent(context, WrongMainActivity::class.java))
        }
    }

    override fun layoutId(): Int {
        return R.layout.activity_wrong_main
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Makes the status bar translucent with dark icons; the fake_status_bar view is then
        // passed to initFakeStatusView.
        StatusBarUtil.setTranslucentForImageViewInFragment(this, 0, null)
        StatusBarUtil.setLightMode(this)
        initFakeStatusView(findViewById<View>(R.id.fake_status_bar))
    }

    override fun initView(savedInstanceState: Bundle?) {
        setClickAction()
        wrongListAdapter = WrongListAdapter(wrongList)
        wrongListAdapter.fragmentManager = mActivity.supportFragmentManager
        wrongListAdapter.loadMoreModule.loadMoreView = CustomLoadMoreViewSmall()
        // Load-more always asks for the next page; getData(true) ignores it while a swipe refresh
        // is in progress.
        wrongListAdapter.loadMoreModule.setOnLoadMoreListener {
            getData(true)
        }
        wrongListAdapter.setOnItemClickListener { _, _, position ->
            if (findViewById<RecyclerView>(R.id.recyclerView).isScrolling()) {
                return@setOnItemClickListener
            }
            WrongDetailV2Activity.launch(mActivity, wrongList[position])
        }

        findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).setOnRefreshListener {
            getData(false)
        }

        findViewById<RecyclerView>(R.id.recyclerView).adapter = wrongListAdapter
        findViewById<RecyclerView>(R.id.recyclerView).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // True for both dragging and settling; only SCROLL_STATE_IDLE clears it.
                wrongListAdapter.isScrolling = newState != RecyclerView.SCROLL_STATE_IDLE
            }
        })
        // Wraps the list in a load-state container with the given empty-state text; later code
        // switches it through loadservice.
        initLoadSir(findViewById<RecyclerView>(R.id.recyclerView), "暂无错题")
        //科目选择PopupWindow
        subjectPopupWindow = MainLessonPopupWindow(mActivity, false, MainLessonPopupWindow.LessonType.STUDY, object : MainLessonPopupWindow.Callback {
            // Any result reloads data and refreshes the filter label, but only a user click (click
            // == true) is broadcast to other observers of "top_subject_statist".
            override fun onResult(lesson: LessonBean, click: Boolean) {
                selectLesson(lesson)
                updateKnowledgeUI()
                if (click) {
                    LiveBus.get().postEvent("top_subject_statist", lesson)
                }
            }
        })
        WebViewPool.preLoadWrongPage()
    }

    private fun setClickAction() {
        findViewById<ImageView>(R.id.iv_return).setOnClickListenerNoRepeat {
            finish()
        }

        findViewById<TextView>(R.id.tv_lesson).setOnClickListenerNoRepeat {
            subjectPopupWindow?.showPopupWindow(findViewById<TextView>(R.id.tv_lesson))
        }

        findViewById<TextView>(R.id.tv_wrong_analysis).setOnClickListenerNoRepeat {
            WrongAnalysisActivity.launch(mActivity)
        }

        findViewById<TextView>(R.id.tv_wrong_main_filter).setOnClickListenerNoRepeat {
            navActivity(KnowledgePointsActivity::class.java)
        }

        findViewById<TextView>(R.id.tv_wrong_main_filter_more).setOnClickListenerNoRepeat {
            FilterMoreActivity.launch(mActivity)
        }

        findViewById<TextView>(R.id.tv_wrong_export_log).setOnClickListenerNoRepeat {
            navActivity(WrongExportRecordActivity::class.java)
        }

        findViewById<TextView>(R.id.tv_wrong_export).setOnClickListenerNoRepeat {
            // exportNum is the recordCount of the last successful list response, or 0 after
            // reqHttp resets it. The dialog also receives the current shared filter from
            // CacheUtil.
            WrongExportDialog.launch(mActivity, exportNum, CacheUtil.studyFilterBean, WrongMainActivitySetClickActionClosure7x1(this))
        }

        // 错题收藏本
        findViewById<LinearLayout>(R.id.ll_wrong_star).setOnClickListenerNoRepeat {
            WrongStarActivity.launch(mActivity)
        }
    }

    /**
     * 刷新筛选条件UI
     */
    private fun updateKnowledgeUI() {
        // With 3 selected topicIds the label reads "知识点(3)" in color_13B08A with the hover icon.
        // With none it is the bare label in color_333 with the normal icon.
        val selectCount = CacheUtil.studyFilterBean.topicIds.size
        findViewById<TextView>(R.id.tv_wrong_main_filter).text = "知识点" + if (selectCount > 0) "(${selectCount})" else ""
        findViewById<TextView>(R.id.tv_wrong_main_filter).setTextColor(ContextCompat.getColor(mActivity, if (selectCount > 0) R.color.color_13B08A else R.color.color_333))
        findViewById<TextView>(R.id.tv_wrong_main_filter).setDrawableLeft(if (selectCount > 0) R.mipmap.ic_wrong_main_filter_hover else R.mipmap.ic_wrong_main_filter)
    }

    private lateinit var wrongListAdapter: WrongListAdapter

    private var wrongList = ArrayList<WrongListBean>()
    /**
     * 1-based index of the last page requested or received; getData(true) bumps it before the
     * response arrives.
     */
    private var pageIndex = 1
    /**
     * Total pages reported by the server; it stays 0 until the first successful response, so
     * load-more cannot advance before then.
     */
    private var pageCount = 0
    private var exportNum = 0 //总导出数量

    override fun onResume() {
        super.onResume()
        // Re-reads CacheUtil.studyFilterBean, so topic selections made while another screen was on
        // top show up here.
        updateKnowledgeUI()
    }

    override fun createObserver() {
        // A subject change posted from anywhere moves the popup's selection and reloads through
        // selectLesson.
        LiveBus.get().subscribe("top_subject_statist", LessonBean::class.java).observe(this) { bean ->
            subjectPopupWindow?.setSelectSubject(bean)
            selectLesson(bean)
        }

        LiveBus.get().subscribe("wrong_tab_list_refer", Boolean::class.java).observe(this) {
            // The payload is ignored; this reloads without showing the loading page.
            reqHttp(false)
        }

        LiveBus.get().subscribe("wrong_star_refer", Boolean::class.java).observe(this) {
            // Only a true payload refreshes the overview counts; the list is not reloaded.
            if (it == true) {
                mViewModel.getWrongOverview()
            }
        }

        mViewModel.wrongOverviewLiveData.observe(this) {
            // On failure the previously shown counts are left as they are.
            if (!it.isSuccess() || it.result == null) {
                return@observe
            }
            it.result?.run {
                findViewById<TextView>(R.id.tv_number_week_add).text = weekCreate.toStringOrZero()
                findViewById<TextView>(R.id.tv_number_week_fix).text = weekRemove.toStringOrZero()

                // starNum "5" gives "错题收藏本(5)". Zero or an unparsable value adds no suffix,
                // because toIntOrZero maps it to 0.
                findViewById<TextView>(R.id.tv_wrong_star).text = "错题收藏本" + if (starNum.toIntOrZero() != 0) "($starNum)" else ""
            }
        }

        //错题列表数据
        mViewModel.wrongListResultLiveData.observe(this) {
            // Every response ends the refresh spinner and re-enables swipe, which getData(true)
            // disabled for the load-more.
            findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isRefreshing = false
            findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isEnabled = true

            if (!it.isSuccess() || it.result == null) {
                if (pageIndex > 1) {
                    // The failed load-more had already advanced pageIndex, so step back; for
                    // example, a failure at page 3 returns it to 2, and the retry asks for 3
                    // again.
                    pageIndex -= 1
                    wrongListAdapter.loadMoreModule.loadMoreFail()
                    return@observe
                }
                // A failed first page replaces the list area with the error message.
                loadservice.showEmpty(it.errorMsg)
                return@observe
            }

            it.result?.run {
                exportNum = it.result?.page?.recordCount ?: 0
                findViewById<TextView>(R.id.tv_number_wrong).text = "共${wrongQuestionNum}道错题"

                // Exactly zero records clears the list and shows the empty page. A null page or
                // recordCount skips this branch.
                if (it.result?.page?.recordCount == 0) {
                    wrongList.clear()
                    wrongListAdapter.notifyDataSetChanged()
                    loadservice.showCallback(EmptyCallback::class.java)
                    return@observe
                }

                loadservice.showCallback(SuccessCallback::class.java)
                // The server's page numbers replace the local ones, so later load-more maths
                // follows the response.
                pageIndex = page.pageIndex
                pageCount = page.pageCount

                // Page 1 replaces the list; later pages are appended.
                if (pageIndex == 1) {
                    wrongList.clear()
                }

                wrongList.addAll(page.data)
                wrongListAdapter.notifyDataSetChanged()
                // getData(false) turned load-more off while page 1 was loading; it is switched
                // back on here.
                wrongListAdapter.loadMoreModule.isEnableLoadMore = true
                if (pageIndex != 1) {
                    findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isEnabled = true
                    // For example, page 2 of 5 completes and allows more loading, while page 5 of
                    // 5 ends loading. Page 1 leaves the load-more state as it is.
                    if (pageIndex < page.pageCount) {
                        wrongListAdapter.loadMoreModule.loadMoreComplete()
                    } else {
                        findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isEnabled = true
                        wrongListAdapter.loadMoreModule.loadMoreEnd()
                    }
                }
            }
        }
    }

    private fun selectLesson(subjectBean: LessonBean) {
        // Returns early when the subject view is not in the current layout.
        if (findViewById<TextView>(R.id.tv_lesson) == null) return
        findViewById<TextView>(R.id.tv_lesson).text = subjectBean.lessonName
        // The list and overview are only requested once SchoolYearHelper reports back.
        SchoolYearHelper.reqSchoolYear(object : SchoolYearHelper.Callback {
            override fun onResult() {
                reqHttp()
            }
        })
    }

    private fun reqHttp(showLoading: Boolean = true) {
        // Cleared so the export dialog shows 0 until a new list response sets the real count.
        exportNum = 0
        mViewModel.getWrongOverview()
        getData()
        if (showLoading) {
            loadservice.showLoading()
        }
    }

    private fun getData(loadMore: Boolean = false) {
        // When offline it shows a toast, stops the spinner and sends no request; pageIndex is left
        // unchanged.
        if (!NetworkUtil.isNetworkAvailable(mActivity)) {
            ToastUtil.showShort(getString(R.string.network_error))
            findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isRefreshing = false
            return
        }
        if (!loadMore) {
            // Load-more is turned off during a refresh, so a later page cannot be requested while
            // page 1 is loading.
            wrongListAdapter.loadMoreModule.isEnableLoadMore = false
            pageIndex = 1
            mViewModel.wrongList(pageIndex)
        } else {
            if (findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isRefreshing) return
            // Swipe is disabled for the duration of the load-more; the list observer turns it back
            // on.
            findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isEnabled = false
            wrongListAdapter.notifyDataSetChanged()
            // For example, with pageCount 4 and pageIndex 2, page 3 is requested. With pageIndex 4
            // no request is made, and loading is marked as finished.
            if ((pageCount) > pageIndex) {
                pageIndex += 1
                mViewModel.wrongList(pageIndex)
            } else {
                findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isEnabled = true
                wrongListAdapter.loadMoreModule?.loadMoreEnd()
            }
        }
    }

}
