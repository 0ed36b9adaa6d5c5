/*
 * Shows a paged list of asked questions, either as the home ask list with a lesson picker or, when
 * searchModel() returns true, as a search screen driven by typed text. Every load goes through
 * getData, which calls VmAsk.askList with the current page, the search text and the shared
 * no-reply flag in CacheUtil. The askListLiveData observer in createObserver then fills askList,
 * the header count and the load-more state. pageIndex and pageCount are shared between the two:
 * getData raises pageIndex before a load-more request, and the observer overwrites both from the
 * response or steps pageIndex back when a later page fails. Lesson changes and deletions arrive as
 * LiveBus events that reload from page 1.
 */
package cn.com.dratavo.b_module_wrongquestion.ui.ask

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView

import cn.com.dratavo.b_module_wrongquestion.R
import cn.com.dratavo.a_common.app.event.LiveBus
import cn.com.dratavo.a_common.app.ext.setDrawableLeft
import cn.com.dratavo.a_common.app.ext.showEmpty
import cn.com.dratavo.a_common.app.ext.showLoading
import cn.com.dratavo.a_common.app.help.SchoolYearHelper
import cn.com.dratavo.a_common.app.util.CacheUtil
import cn.com.dratavo.a_common.app.util.ToastUtil
import cn.com.dratavo.a_common.app.widget.dialog.CommonDialog
import cn.com.dratavo.a_common.app.widget.page.loadCallBack.EmptyCallback
import cn.com.dratavo.a_common.app.widget.popup.MainLessonPopupWindow
import cn.com.dratavo.a_common.app.widget.recyclerview.CustomLoadMoreViewSmall
import cn.com.dratavo.a_common.data.model.bean.AskItemBean
import cn.com.dratavo.a_common.data.model.bean.base.LessonBean
import cn.com.dratavo.a_common.ui.base.BaseActivity
import cn.com.dratavo.b_module_wrongquestion.adapter.AskListAdapter
import cn.com.dratavo.b_module_wrongquestion.ui.log.TrainLogTabActivity
import cn.com.dratavo.b_module_wrongquestion.viewmodel.VmAsk

import com.jaeger.library.StatusBarUtil
import com.kingja.loadsir.callback.SuccessCallback

import kotlinx.android.synthetic.main.activity_ask_list.*

import me.hgj.jetpackmvvm.ext.view.afterTextChange
import me.hgj.jetpackmvvm.ext.view.setOnClickListenerNoRepeat
import me.hgj.jetpackmvvm.network.NetworkUtil

open class AskListActivity<T> : BaseActivity<VmAsk>() {

    /**
     * Page last requested or received; it starts at 1, is reset to 1 on each refresh and goes up
     * by one per load-more.
     */
    private var pageIndex: Int = 1
    /**
     * Total pages from the last non-empty response; it is 0 until then, so a load-more before any
     * result goes straight to loadMoreEnd.
     */
    private var pageCount: Int = 0
    /**
     * Trimmed text from et_search; in search mode an empty value clears the list instead of
     * querying.
     */
    var searchKey = ""
    /**
     * Backing list handed to the adapter; it is changed in place and followed by
     * notifyDataSetChanged, so the adapter always reads this same instance.
     */
    private val askList: ArrayList<AskItemBean> = arrayListOf()
    private var tvHeaderNum: TextView? = null
    private lateinit var askListAdapter: AskListAdapter
    var subjectPopupWindow: MainLessonPopupWindow? = null
    var isSearchMode: Boolean = false //是否是搜索模式

    companion object {
        /**
         * Starts the base class, whose searchModel() returns false, so this opens the non-search
         * list.
         */
        fun launch(context: Context) {
            context.startActivity(Intent(context, AskListActivity::class.java))
        }
    }

    override fun layoutId(): Int {
        return R.layout.activity_ask_list
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarUtil.setTranslucentForImageViewInFragment(this, 0, null)
        StatusBarUtil.setLightMode(this)
        initFakeStatusView(findViewById(R.id.fake_status_bar))
    }

    override fun initView(savedInstanceState: Bundle?) {
        // Read first because the visibility switches and the popup setup below depend on it.
        isSearchMode = searchModel()
        setClickAction()
        askListAdapter = AskListAdapter(askList)
        askListAdapter.loadMoreModule.loadMoreView = CustomLoadMoreViewSmall()
        // Load-more asks for the next page, while the swipe refresh below asks for page 1.
        askListAdapter.loadMoreModule.setOnLoadMoreListener {
            getData(true)
        }
        askListAdapter.setOnItemClickListener { adapter, view, position ->
            AskDetailActivity.launch(mActivity, askList[position].id)
        }
        val headerView =
            LayoutInflater.from(mActivity)
                .inflate(R.layout.activity_ask_list_header, null, false)
        tvHeaderNum = headerView.findViewById(R.id.tv_header_num)
        askListAdapter.addHeaderView(headerView) //添加头部
        swipeRefresh.setOnRefreshListener {
            getData(false)
        }
        recyclerView.adapter = askListAdapter
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // The adapter's flag is true while the list is dragging or settling and false once
                // it is idle.
                askListAdapter.isScrolling = newState != RecyclerView.SCROLL_STATE_IDLE
            }
        })
        askListAdapter.setOnDeleteCallback(object : AskListAdapter.Callback {
            override fun onDelete(askId: String) {
                showDelAskDialog(askId)
            }
        })
        initLoadSir(recyclerView, "暂无数据")
        ll_title.visibility = if (isSearchMode) View.GONE else View.VISIBLE
        ll_search_entry.visibility = if (isSearchMode) View.GONE else View.VISIBLE
        iv_ask.visibility = if (isSearchMode) View.GONE else View.VISIBLE
        ll_search.visibility = if (isSearchMode) View.VISIBLE else View.GONE
        if (!isSearchMode) { //不是搜索模式就是首页提问
            // Resets the shared lesson state so the home list starts on a specific lesson rather
            // than the all-lessons choice.
            CacheUtil.studyLessonBean.isAll4Ask = false //设置默认不是全部提问
            subjectPopupWindow =
                MainLessonPopupWindow(
                    mActivity,
                    false,
                    MainLessonPopupWindow.LessonType.STUDY_ASK,
                    object : MainLessonPopupWindow.Callback {
                        // Every result updates the label and reloads; only a user click on a
                        // specific lesson is also posted under top_subject_statist, the key this
                        // activity subscribes to in createObserver.
                        override fun onResult(lesson: LessonBean, click: Boolean) {
                            selectLesson(lesson)
                            if (click && !lesson.isAll4Ask) {
                                LiveBus.get().postEvent("top_subject_statist", lesson)
                            }
                        }
                    })
        } else { //点击立即输入，直接弹出输入键盘
            et_search.requestFocus()
            et_search.requestFocusFromTouch()
        }
    }

    private fun setClickAction() {
        iv_return.setOnClickListenerNoRepeat {
            finish()
        }
        tv_cancel.setOnClickListenerNoRepeat {
            finish()
        }
        cl_search.setOnClickListenerNoRepeat {
            AskSearchActivity.launch(mActivity)
        }
        // The check icon mirrors CacheUtil.justNoReplyModel, shared state that getData passes to
        // askList as the no-reply filter.
        tv_review.setDrawableLeft(if (CacheUtil.justNoReplyModel) R.mipmap.ic_select_hover else R.mipmap.ic_select_nor)
        tv_review.setOnClickListenerNoRepeat {
            // Toggling flips the flag, redraws the icon and reloads from page 1.
            CacheUtil.justNoReplyModel = !CacheUtil.justNoReplyModel
            tv_review.setDrawableLeft(if (CacheUtil.justNoReplyModel) R.mipmap.ic_select_hover else R.mipmap.ic_select_nor)
            getData(false)
        }
        iv_clear.setOnClickListenerNoRepeat {
            et_search.setText("")
        }
        // Each text change reloads page 1 with the trimmed text; empty text hides the clear button
        // and, in search mode, makes getData empty the list.
        et_search.afterTextChange {
            iv_clear.visibility = if (TextUtils.isEmpty(it)) View.GONE else View.VISIBLE
            searchKey = it.trim()
            getData()
        }
        iv_ask.setOnClickListenerNoRepeat {
            AskActivity.launch(mActivity)
        }
        tv_lesson.setOnClickListenerNoRepeat {
            subjectPopupWindow?.let { popupWindow ->
                popupWindow.showPopupWindow(tv_lesson)
            }
        }
        tv_train_log.setOnClickListenerNoRepeat {
            TrainLogTabActivity.launch4Topic(mActivity, null)
        }
    }

    override fun createObserver() {
        // A lesson posted on this key is selected in the popup and reloads the list the same way a
        // popup choice does.
        LiveBus.get().subscribe("top_subject_statist", LessonBean::class.java)
            .observe(this, Observer { bean ->
                subjectPopupWindow?.setSelectSubject(bean)
                selectLesson(bean)
            })
        // Posted after a successful delete below, so a deletion reloads page 1.
        LiveBus.get().subscribe("ask_list_refer", Boolean::class.java)
            .observe(this, {
                getData(false)
            })
        //监听UI相关数据
        mViewModel.askListLiveData.observe(this, { t ->
            swipeRefresh.isRefreshing = false
            // Any response stops the refresh spinner and turns the swipe gesture back on after
            // load-more disabled it.
            swipeRefresh.isEnabled = true
            if (t.isSuccess() && t.result != null) {
                t.result?.let { data ->
                    tvHeaderNum?.visibility = if (!isSearchMode) View.VISIBLE else View.GONE
                    tvHeaderNum?.text = "共" + data.recordCount + "个问题"
                    // A zero total clears the list and shows the empty page, whichever page was
                    // requested.
                    if (data.recordCount == 0) {
                        askList.clear()
                        askListAdapter.notifyDataSetChanged()
                        loadservice.showCallback(EmptyCallback::class.java)
                    } else {
                        loadservice.showCallback(SuccessCallback::class.java)
                        pageIndex = data.pageIndex
                        pageCount = data.pageCount
                        // Page 1 replaces the list and later pages append. For example, page 2 of
                        // 3 appends and calls loadMoreComplete, while page 3 of 3 appends and
                        // calls loadMoreEnd.
                        if (data.pageIndex == 1) {
                            askList.clear()
                        }
                        askList.addAll(data.data)
                        askListAdapter.notifyDataSetChanged()
                        // Re-enabled here because a refresh turns load-more off in getData until
                        // its first page arrives.
                        askListAdapter.loadMoreModule.isEnableLoadMore = true
                        if (data.pageIndex != 1) {
                            swipeRefresh.isEnabled = true
                            if (data.pageIndex < data.pageCount) {
                                askListAdapter.loadMoreModule.loadMoreComplete()
                            } else {
                                swipeRefresh.isEnabled = true
                                askListAdapter.loadMoreModule.loadMoreEnd()
                            }
                        }
                    }
                }
            } else if (pageIndex > 1) {
                // A failed later page undoes the increment getData made before requesting it, so
                // the next load-more asks for the same page again; for example, a failure on page
                // 3 sets pageIndex back to 2.
                pageIndex -= 1
                askListAdapter.loadMoreModule.loadMoreFail()
            } else {
                // A failed first page shows the empty page with the error message.
                loadservice.showEmpty(t.errorMsg)
            }
        })
        //删除提问/回复
        mViewModel.delAskResultLiveData.observe(this, { t ->
            if (t.isSuccess()) {
                ToastUtil.show("删除成功")
                // This activity's own ask_list_refer subscriber above picks up the event and
                // reloads page 1.
                LiveBus.get().postEvent("ask_list_refer", true)
                LiveBus.get().postEvent("study_all_refer", true)
            } else {
                ToastUtil.show(t.errorMsg, "删除失败")
            }
        })
    }

    private fun selectLesson(subjectBean: LessonBean) {
        // Returns early when the synthetic lookup of tv_lesson yields null.
        if (tv_lesson == null) return
        tv_lesson.text = if (subjectBean.isAll4Ask) "全部学科" else {
            subjectBean.lessonName
        }
        // The list reloads only from the SchoolYearHelper callback, after its school-year request
        // returns.
        SchoolYearHelper.reqSchoolYear(object : SchoolYearHelper.Callback {
            override fun onResult() {
                loadH5()
            }
        })
    }

    private fun loadH5() {
        getData(false)
        // The loading page is shown after the request is issued; the list observer later switches
        // to the success, empty or error page.
        loadservice.showLoading()
    }

    private fun getData(loadMore: Boolean = false) {
        // Without network nothing is requested, and only the refresh spinner is stopped.
        if (!NetworkUtil.isNetworkAvailable(mActivity)) {
            ToastUtil.showShort(getString(R.string.network_error))
            swipeRefresh.isRefreshing = false
            return
        }
        // In search mode an empty key clears the shown results and skips the request.
        if (isSearchMode && TextUtils.isEmpty(searchKey)) {
            askList.clear()
            askListAdapter.notifyDataSetChanged()
            swipeRefresh.isRefreshing = false
            swipeRefresh.isEnabled = true
            return
        }
        if (!loadMore) {
            // Load-more is switched off while page 1 loads so it cannot start a request at the
            // same time; the list observer turns it back on.
            askListAdapter.loadMoreModule.isEnableLoadMore = false
            pageIndex = 1
            mViewModel.askList(pageIndex, searchKey, CacheUtil.justNoReplyModel)
        } else {
            // A load-more is dropped while a refresh is running; otherwise swipe refresh is
            // disabled until the result arrives.
            if (swipeRefresh.isRefreshing) {
                return
            }
            swipeRefresh.isEnabled = false
            askListAdapter.notifyDataSetChanged()
            // Requests the next page only while pages remain; for example, pageIndex 3 with
            // pageCount 3 ends load-more without a request.
            if (pageCount > pageIndex) {
                pageIndex++
                mViewModel.askList(pageIndex, searchKey, CacheUtil.justNoReplyModel)
            } else {
                swipeRefresh.isEnabled = true
                askListAdapter.loadMoreModule?.loadMoreEnd()
            }
        }
    }

    private fun showDelAskDialog(askId: String, isReply: Boolean = false) {
        // isReply picks the word used in the title and message; the only call here passes the
        // default false, so the dialog speaks of a question.
        val name = if (isReply) "回复" else "问题"
        val builder = CommonDialog.Builder(this)
            .setCancelable(true)
            ?.setCanceledOnTouchOutside(true)
            ?.setIcon(R.mipmap.ic_study_train_warn)
            ?.setCircleButton()
            ?.setTitle("删除" + name + "？")
            ?.setContent("删除后，" + name + "记录不可恢复哦")
            ?.setDoubleButton("取消", "确定", AskListActivityShowDelAskDialogClosure(isReply, this, askId))
            ?.create()
        builder?.show()
    }

    /**
     * A subclass that returns true gets the search layout: title, search entry and ask button
     * hidden, search bar shown, focus in et_search and no lesson popup.
     */
    open fun searchModel(): Boolean {
        return false
    }
}
