/*
 * Shows a paged list of weak topics for the chosen lesson, with counts per mastery level and four
 * level toggles that filter the list. A lesson choice, from the popup or a LiveBus event, goes
 * through selectLesson and SchoolYearHelper to getData, which asks VmStudyLog for a page. The
 * weakTopicOverviewLiveData observer fills the header and passes the page to handleTopicList,
 * which replaces or extends weakTopicList, the list the adapter shows. pageIndex and pageCount are
 * shared between getData and the observer: getData raises pageIndex before a load-more request,
 * and the observer lowers it again if that request fails.
 */
package cn.com.dratavo.b_module_wrongquestion.ui.weak

import com.alibaba.android.arouter.facade.annotation.Route
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import cn.com.dratavo.a_common.app.config.SettingConfig
import cn.com.dratavo.a_common.app.event.LiveBus
import cn.com.dratavo.a_common.app.ext.showEmpty
import cn.com.dratavo.a_common.app.ext.showLoading
import cn.com.dratavo.a_common.app.help.SchoolYearHelper
import cn.com.dratavo.a_common.app.help.WebViewPool
import cn.com.dratavo.a_common.app.util.ToastUtil
import cn.com.dratavo.a_common.app.widget.page.loadCallBack.EmptyCallback
import cn.com.dratavo.a_common.app.widget.popup.MainLessonPopupWindow
import cn.com.dratavo.a_common.app.widget.recyclerview.CustomLoadMoreViewSmall
import cn.com.dratavo.a_common.data.model.bean.WeakTopicBean
import cn.com.dratavo.a_common.data.model.bean.WeakTopicPageInfo
import cn.com.dratavo.a_common.data.model.bean.base.LessonBean
import cn.com.dratavo.a_common.ui.base.BaseActivity
import cn.com.dratavo.b_module_wrongquestion.R
import cn.com.dratavo.b_module_wrongquestion.adapter.WeakTopicListAdapter
import cn.com.dratavo.b_module_wrongquestion.ui.log.TrainLogTabActivity
import cn.com.dratavo.b_module_wrongquestion.ui.train.TrainActivity
import cn.com.dratavo.b_module_wrongquestion.viewmodel.VmStudyLog

import com.jaeger.library.StatusBarUtil
import com.kingja.loadsir.callback.SuccessCallback

import kotlinx.android.synthetic.main.activity_weak_topic_list.*

import me.hgj.jetpackmvvm.ext.util.toIntOrZero
import me.hgj.jetpackmvvm.ext.view.setOnClickListenerNoRepeat
import me.hgj.jetpackmvvm.network.NetworkUtil

@Route(path = "/wrong/WeakMainActivity")
class WeakMainActivity : BaseActivity<VmStudyLog>() {
    private lateinit var weakTopicListAdapter: WeakTopicListAdapter
    /**
     * 1-based page number of the last page requested or received; handleTopicList overwrites it
     * with the page number the server returns.
     */
    private var pageIndex = 1
    private var pageCount = 0
    /**
     * The same list instance is handed to the adapter, so it is changed in place and followed by
     * notifyDataSetChanged; assigning a new list would leave the adapter showing the old one.
     */
    private var weakTopicList = arrayListOf<WeakTopicBean>()
    private val tabViewIdList = arrayListOf(
        R.id.tv_mastery_1,
        R.id.tv_mastery_2,
        R.id.tv_mastery_3,
        R.id.tv_mastery_4
    )
    /**
     * Entry i stands for mastery level i+1 in getData; all four true means no filter.
     */
    var tabSelect = arrayListOf(true, true, true, true)

    override fun layoutId(): Int = R.layout.activity_weak_topic_list

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 状态栏透明和间距处理
        StatusBarUtil.setTranslucentForImageViewInFragment(this, 0, null)
        StatusBarUtil.setLightMode(this)
        val fake_status_bar = findViewById<View>(R.id.fake_status_bar)
        initFakeStatusView(fake_status_bar)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, not only after the first creation.
        WebViewPool.preLoadStudyPage()
    }

    override fun initView(savedInstanceState: Bundle?) {
        setClickAction()
        weakTopicListAdapter =
            WeakTopicListAdapter(weakTopicList).apply {
                this.hasPermission = SettingConfig.hasWeakExercise()
            }
        weakTopicListAdapter.run {
            loadMoreModule.let {
                it.loadMoreView = CustomLoadMoreViewSmall()
                it.setOnLoadMoreListener { getData(true) }
            }
            setOnItemClickListener { _, _, position ->
                if (!SettingConfig.hasWeakExercise()) return@setOnItemClickListener
                val bean = weakTopicList[position]
                // toIntOrZero reads a missing or non-numeric count as 0, so such a topic stays
                // open; 15 or more counts as finished.
                if (bean.autoLearnQuestionNumber.toIntOrZero() >= 15) {
                    ToastUtil.show("你已做完全部题目")
                    return@setOnItemClickListener
                }
                TrainActivity.launchWeakTrain(mActivity, bean.topicId)
            }
        }
        swipeRefresh.setOnRefreshListener { getData() }
        recyclerView.run {
            adapter = weakTopicListAdapter
        }
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Any state other than idle (dragging or settling) counts as scrolling.
                weakTopicListAdapter.isScrolling = newState != RecyclerView.SCROLL_STATE_IDLE
            }
        })
        // This local shadows the synthetic recyclerView property; both refer to the same view id.
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        initLoadSir(recyclerView, "暂无数据")

        subjectPopupWindow =
            MainLessonPopupWindow(mActivity, false, MainLessonPopupWindow.LessonType.STUDY, object : MainLessonPopupWindow.Callback{
                override fun onResult(lesson: LessonBean, click: Boolean) {
                    selectLesson(lesson)
                    // Only a user click posts the event; a programmatic selection just reloads
                    // this page.
                    if (click) {
                        // 通知其他页面置顶学科
                        LiveBus.get().postEvent("top_subject_statist", lesson)
                    }
                }

            })

    }

    private fun setClickAction() {
        findViewById<ImageView>(R.id.iv_return).setOnClickListenerNoRepeat {
            finish()
        }
        findViewById<TextView>(R.id.tv_lesson).setOnClickListenerNoRepeat {
            // setClickAction runs before initView creates the popup, so the call has to tolerate
            // null.
            subjectPopupWindow?.showPopupWindow(findViewById(R.id.tv_lesson))
        }
        findViewById<TextView>(R.id.tv_train_log).setOnClickListenerNoRepeat {
            TrainLogTabActivity.launch4Topic(mActivity, null)
        }
    }


    override fun createObserver() {
        LiveBus.get().subscribe("top_subject_statist", LessonBean::class.java).observe(this) {
            // Keeps the popup's highlighted lesson in step with the lesson picked elsewhere, then
            // reloads.
            subjectPopupWindow?.setSelectSubject(it)
            selectLesson(it)
        }
        LiveBus.get().subscribe("wrong_tab_list_refer", Boolean::class.java).observe(this) {
            // The event's Boolean value is ignored; any post reloads from page 1.
            getData()
        }

        mViewModel.weakTopicOverviewLiveData.observe(this) { resultState ->
            swipeRefresh.isRefreshing = false
            swipeRefresh.isEnabled = true
            if (resultState.isSuccess() && resultState.result != null) {
                resultState.result?.apply {
                    tv_mastery_1.text = "很好 ${goodTopicNumber.toIntOrZero()}"
                    tv_mastery_2.text = "较好 ${preferablyTopicNumber.toIntOrZero()}"
                    tv_mastery_3.text = "一般 ${normalTopicNumber.toIntOrZero()}"
                    tv_mastery_4.text = "很差 ${badTopicNumber.toIntOrZero()}"
                    tabViewIdList.withIndex().forEach {
                        val v = findViewById<TextView>(it.value)
                        v.setOnClickListenerNoRepeat(WeakMainActivityCreateObserverClosure3x1x1x1x1(this@WeakMainActivity, it.index, v))
                    }
                    tv_topic_num.text = "知识点：${topicNumber.toIntOrZero()}个"
                    tv_topic_num.setOnClickListenerNoRepeat(WeakMainActivityCreateObserverClosure3x1x2(this@WeakMainActivity, this))
                }
                // If pageHolder is null, an empty page is used so that handleTopicList still
                // updates the list and load state.
                val pageInfo = resultState.result?.pageHolder ?: WeakTopicPageInfo(data = arrayListOf())
                // This overwrites the text set in the apply block, so the label shows the page's
                // recordCount.
                tv_topic_num.text = "知识点：${pageInfo.recordCount}个"
                handleTopicList(pageInfo)
            } else {
                // A failed load-more undoes its increment; for example, if page 3 fails, pageIndex
                // goes back to 2 and the next load-more asks for 3 again. A failed first page
                // shows the error message in the empty view.
                if (pageIndex > 1) {
                    pageIndex -= 1
                    weakTopicListAdapter.loadMoreModule.loadMoreFail()
                } else {
                    loadservice.showEmpty(resultState.errorMsg)
                }
            }
        }
    }

    private fun handleTopicList(pageHolder: WeakTopicPageInfo) {
        val totalCount = pageHolder.recordCount
        // A total of zero empties the list on any page and switches to the empty callback.
        if (totalCount == 0) {
            weakTopicList.clear()
            weakTopicListAdapter.notifyDataSetChanged()
            loadservice.showCallback(EmptyCallback::class.java)
        } else {
            loadservice.showCallback(SuccessCallback::class.java)
            pageIndex = pageHolder.pageIndex
            pageCount = pageHolder.pageCount
            // Page 1 replaces the list; later pages append to it.
            if (pageIndex == 1) weakTopicList.clear()
            weakTopicList.addAll(pageHolder.data)
            weakTopicListAdapter.notifyDataSetChanged()
            weakTopicListAdapter.loadMoreModule.isEnableLoadMore = true
            // For page 1, load-more is only enabled, with no complete or end call.
            if (pageIndex != 1) {
                swipeRefresh.isEnabled = true
                // With pageCount 3, page 2 calls complete so more can load, and page 3 calls end.
                if (pageIndex < pageHolder.pageCount) {
                    weakTopicListAdapter.loadMoreModule.loadMoreComplete()
                } else {
                    swipeRefresh.isEnabled = true
                    weakTopicListAdapter.loadMoreModule.loadMoreEnd(false)
                }
            }
        }
    }

    private fun selectLesson(subjectBean: LessonBean) {
        // Does nothing if the layout has no lesson label.
        val v = findViewById<TextView>(R.id.tv_lesson) ?: return
        v.text = subjectBean.lessonName
        // The reload waits until the school-year request calls back.
        SchoolYearHelper.reqSchoolYear(object : SchoolYearHelper.Callback{
            override fun onResult() {
                loadH5()
            }

        })
    }

    private fun loadH5() {
        getData()
        loadservice.showLoading()
    }

    var subjectPopupWindow: MainLessonPopupWindow? = null

    /**
     * With loadMore false, it reloads from page 1; with true, it asks for the next page if one
     * exists.
     */
    internal fun getData(loadMore: Boolean = false) {
        if (!NetworkUtil.isNetworkAvailable(mActivity)) {
            ToastUtil.showShort(getString(R.string.network_error))
            swipeRefresh.isRefreshing = false
            return
        }
        // 全部选中时视为不筛选
        var select = arrayListOf<Int>()
        tabSelect.withIndex().forEach {
            if (it.value) select.add(it.index + 1)
        }
        if (select.size == tabSelect.size) select.clear()
        // Load-more stays off during a reload until handleTopicList turns it on again for a
        // non-empty result.
        if (!loadMore) {
            weakTopicListAdapter.loadMoreModule.isEnableLoadMore = false
            pageIndex = 1
            mViewModel.getWeakTopicList(pageIndex, select)
        } else {
            // A load-more is skipped while a pull refresh is running, and pull refresh is turned
            // off until the observer sees the result.
            if (swipeRefresh.isRefreshing) return
            swipeRefresh.isEnabled = false
            weakTopicListAdapter.notifyDataSetChanged()
            // With pageCount 3 and pageIndex 3, no request is sent and load-more is ended.
            if (pageCount > pageIndex) {
                pageIndex += 1
                mViewModel.getWeakTopicList(pageIndex, select)
            } else {
                swipeRefresh.isEnabled = true
                weakTopicListAdapter.loadMoreModule?.loadMoreEnd(false)
            }
        }
    }

    companion object {
        /**
         * Starts the activity with no extras, so it opens with the default all-level filter.
         */
        fun launch(context: Context) {
            val starter = Intent(context, WeakMainActivity::class.java)
            context.startActivity(starter)
        }
    }
}
