/*
 * Shows a paged list of training log records for one diyType, either with a header of overall
 * practice totals or, when a topic is passed, with that topic's name, mastery colour and score.
 * newInstance stores the arguments, initView reads them, wires the adapter, load-more and swipe
 * refresh, then calls loadAll. loadAll and getData send requests to the view model, and the
 * observers in createObserver render the replies. getData and the list observer share pageIndex
 * and pageCount. The observer inserts a date header item into trainList before the first record of
 * each new day.
 */
package cn.com.dratavo.b_module_wrongquestion.ui.log

import android.os.Bundle
import android.text.TextUtils
import android.view.View

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import cn.com.dratavo.a_common.app.event.LiveBus
import cn.com.dratavo.a_common.app.ext.showEmpty
import cn.com.dratavo.a_common.app.ext.showLoading
import cn.com.dratavo.a_common.app.util.DatetimeUtil
import cn.com.dratavo.a_common.app.util.ToastUtil
import cn.com.dratavo.a_common.app.widget.page.loadCallBack.EmptyCallback
import cn.com.dratavo.a_common.app.widget.recyclerview.CustomLoadMoreViewSmall
import cn.com.dratavo.a_common.data.model.bean.StudyTrainLogBean
import cn.com.dratavo.a_common.data.model.bean.WeakTopicBean
import cn.com.dratavo.a_common.data.model.bean.base.LessonBean
import cn.com.dratavo.a_common.ui.base.BaseFragment
import cn.com.dratavo.b_module_wrongquestion.R
import cn.com.dratavo.b_module_wrongquestion.StudyHelper
import cn.com.dratavo.b_module_wrongquestion.adapter.WeakTrainListAdapterV2
import cn.com.dratavo.b_module_wrongquestion.viewmodel.VmStudyLog

import com.blankj.utilcode.util.SpanUtils
import com.kingja.loadsir.callback.SuccessCallback

import java.util.ArrayList

import kotlinx.android.synthetic.main.activity_study_train_log_list.view.*

import me.hgj.jetpackmvvm.ext.util.formatScore
import me.hgj.jetpackmvvm.ext.util.toStringNotNull
import me.hgj.jetpackmvvm.ext.util.toStringOrZero
import me.hgj.jetpackmvvm.network.NetworkUtil

class TrainListFragment : BaseFragment<VmStudyLog>() {

    /**
     * Passed to every list request, and it picks the overview counters: 0 shows the variant
     * counts, any other value the weak counts.
     */
    private var diyType: Int = 0
    /**
     * When non-null, the topic tips bar is shown instead of the totals header, the overview is
     * never requested, and its topicId filters the list.
     */
    private var topicBean: WeakTopicBean? = null

    /**
     * Last page requested or received. It is overwritten from the server reply and rolled back by
     * one when a load-more request fails.
     */
    private var pageIndex = 1
    private var pageCount = 0
    private lateinit var trainListAdapter: WeakTrainListAdapterV2
    /**
     * Dates that already have a header in trainList, so a day split across pages gets only one
     * header. It is cleared together with trainList whenever page 1 arrives.
     */
    private val headerDateList = ArrayList<String>()
    /**
     * Backing list handed to the adapter. It holds both header items and real records, is mutated
     * in place, and is then followed by notifyDataSetChanged.
     */
    private val trainList = ArrayList<StudyTrainLogBean>()

    override fun layoutId(): Int {
        return R.layout.activity_study_train_log_list
    }

    override fun initView(savedInstanceState: Bundle?) {
        // Keys match those written by newInstance. Missing arguments fall back to 0 and null.
        diyType = arguments?.getInt("diyType") ?: 0
        topicBean = arguments?.getSerializable("topicBean") as WeakTopicBean?

        trainListAdapter = WeakTrainListAdapterV2(trainList)
        trainListAdapter.loadMoreModule.loadMoreView = CustomLoadMoreViewSmall()
        trainListAdapter.loadMoreModule.setOnLoadMoreListener {
            getData(true)
        }

        requireView().swipeRefresh.setOnRefreshListener { loadAll() }

        requireView().recyclerView.adapter = trainListAdapter
        requireView().recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Tells the adapter whether the list is moving; any state other than idle counts
                // as scrolling.
                trainListAdapter.isScrolling = newState != RecyclerView.SCROLL_STATE_IDLE
            }
        })
        initLoadSir(
            requireView().recyclerView, "暂无数据"
        )

        // The two bars are mutually exclusive, decided only by whether a topic was passed.
        requireView().ll_topic_tips.visibility = if (topicBean != null) View.VISIBLE else View.GONE
        requireView().ll_top.visibility = if (topicBean == null) View.VISIBLE else View.GONE
        topicBean?.let {
            requireView().iv_topic_circle.setImageResource(
                StudyHelper.getMasterColorId(
                    masteryValue = it.masteryValue
                )
            )
            requireView().tv_topic_name.text = it.topicName
            requireView().tv_topic_score.setTextColor(
                ContextCompat.getColor(
                    mActivity,
                    StudyHelper.getMasterColorId(
                        masteryValue = it.masteryValue
                    )
                )
            )

            // An empty formatted score shows "--". Otherwise, for example, "85" followed by " %"
            // is rendered, and the font size applies to the " %" span appended just before it.
            val scoreText = formatScore(it.scoreRate)
            if (TextUtils.isEmpty(scoreText)) {
                requireView().tv_topic_score.text = "--"
            } else {
                SpanUtils.with(requireView().tv_topic_score).apply {
                    append(scoreText)
                    append(" %")
                    setFontSize(
                        mActivity.resources.getDimension(R.dimen.dp_14).toInt()
                    )
                }.create()
            }
        }
        // The loading page stays up until the list observer switches it to success, empty or an
        // error.
        loadservice.showLoading()
        loadAll()
    }

    override fun createObserver() {
        // This event reloads only the first page of the list. The other two events also refresh
        // the overview through loadAll.
        LiveBus.get().subscribe("wrong_tab_list_refer", Boolean::class.java)
            .observe(this) {
                getData(false)
            }

        LiveBus.get().subscribe("top_subject_statist", LessonBean::class.java)
            .observe(this) {
                loadAll()
            }

        LiveBus.get().subscribe("study_all_refer", Boolean::class.java)
            .observe(this) {
                loadAll()
            }

        // The header is shown only on a successful non-null reply; any failure hides it.
        mViewModel.studyLogOverviewLiveData.observe(this) {
            if (it.isSuccess() && it.result != null) {
                requireView().ll_top.visibility = View.VISIBLE

                val overviewData = it.result
                if (overviewData != null) {
                    // The first value of the pair is the practice count and the second the
                    // question count. Null values become "0" through toStringOrZero.
                    val str = if (diyType == 0) {
                        overviewData.variantStudyCount.toStringOrZero() to overviewData.variantQuestionNum.toStringOrZero()
                    } else {
                        overviewData.weakStudyCount.toStringOrZero() to overviewData.weakQuestionNum.toStringOrZero()
                    }

                    SpanUtils.with(requireView().tv_train_num).apply {
                        append("累计练习次数：")
                        setForegroundColor(
                            ContextCompat.getColor(
                                mActivity,
                                R.color.color_333
                            )
                        )
                        append("${str.first}")
                        append(" 次")
                        setForegroundColor(
                            ContextCompat.getColor(
                                mActivity,
                                R.color.color_333
                            )
                        )
                    }.create()

                    SpanUtils.with(requireView().tv_train_question_num).apply {
                        append("累计练习题数：")
                        setForegroundColor(
                            ContextCompat.getColor(
                                mActivity,
                                R.color.color_333
                            )
                        )
                        append("${str.second}")
                        append(" 题")
                        setForegroundColor(
                            ContextCompat.getColor(
                                mActivity,
                                R.color.color_333
                            )
                        )
                    }.create()
                }
            } else {
                requireView().ll_top.visibility = View.GONE
            }
        }

        mViewModel.weakTrainListLiveData.observe(this) { resultState ->
            requireView().swipeRefresh.isRefreshing = false //刷新结束
            requireView().swipeRefresh.isEnabled = true
            if (resultState.isSuccess() && resultState.result != null) {
                val it = resultState.result
                // An empty result clears the list and shows the empty page, whichever page was
                // asked for.
                if (it.recordCount == 0) {
                    trainList.clear()
                    trainListAdapter.notifyDataSetChanged()
                    loadservice.showCallback(EmptyCallback::class.java)
                } else {
                    loadservice.showCallback(SuccessCallback::class.java)
                    pageIndex = it.pageIndex
                    pageCount = it.pageCount
                    // Page 1 replaces the list; later pages append to it.
                    if (it.pageIndex == 1) {
                        headerDateList.clear()
                        trainList.clear()
                    }

                    // Insert a date header item before the first entry of each day
                    it.data.forEach {
                        val itDateStr = DatetimeUtil.formatTime(
                            it.st,
                            DatetimeUtil.DATE_STANDARD,
                            DatetimeUtil.DATE_STANDARD_DAY
                        )
                        // Days are compared as formatted date strings, so a record whose day
                        // already has a header from an earlier page is appended without a new
                        // header.
                        if (!headerDateList.contains(itDateStr)) {
                            headerDateList.add(itDateStr)
                            val headerItem = StudyTrainLogBean()
                            headerItem.headerTime = itDateStr
                            trainList.add(headerItem)
                        }
                        // Real records also carry their day string, alongside the header items.
                        it.headerTime = itDateStr
                        trainList.add(it)
                    }
                    trainListAdapter.notifyDataSetChanged()
                    trainListAdapter.loadMoreModule.isEnableLoadMore = true
                    // Page 1 only re-enables load-more. Later pages either finish this load-more
                    // round or mark the end when pageIndex reaches pageCount.
                    if (it.pageIndex != 1) {
                        requireView().swipeRefresh.isEnabled = true
                        if (it.pageIndex < it.pageCount) {
                            trainListAdapter.loadMoreModule.loadMoreComplete()
                        } else {
                            requireView().swipeRefresh.isEnabled = true
                            trainListAdapter.loadMoreModule.loadMoreEnd()
                        }
                    }
                }
            } else {
                // For a failed load-more, say page 3, pageIndex goes back to 2 so the next scroll
                // asks for page 3 again. A failed first page shows the error message on the empty
                // page instead.
                if (pageIndex > 1) {
                    pageIndex -= 1
                    trainListAdapter.loadMoreModule.loadMoreFail()
                } else {
                    loadservice.showEmpty(resultState.errorMsg)
                }
            }
        }
    }

    /**
     * The overview is fetched only without a topic, matching the header visibility set in
     * initView.
     */
    private fun loadAll() {
        if (topicBean == null) {
            mViewModel.getStudyLogOverview()
        }
        getData(false)
    }

    private fun getData(loadMore: Boolean) {
        // Offline, no request is sent and pageIndex is left unchanged; only the spinner is
        // stopped.
        if (!NetworkUtil.isNetworkAvailable(mActivity)) {
            ToastUtil.showShort(
                getString(R.string.network_error)
            )
            requireView().swipeRefresh.isRefreshing = false
            return
        }

        if (!loadMore) {
            // Load-more is switched off while page 1 loads, so a scroll cannot request page 2 of
            // stale data. The list observer turns it back on after success.
            trainListAdapter.loadMoreModule.isEnableLoadMore = false
            pageIndex = 1
            mViewModel.getWeakTrainList(diyType, topicBean?.topicId.toStringNotNull(), pageIndex)
        } else {
            // Load-more is ignored while a pull-to-refresh is running. Pulling is disabled until
            // the reply arrives.
            if (!requireView().swipeRefresh.isRefreshing) {
                requireView().swipeRefresh.isEnabled = false
                trainListAdapter.notifyDataSetChanged()
                // With pageIndex 2 and pageCount 3, page 3 is requested. With pageIndex 3 and
                // pageCount 3, the adapter is told there is no more data.
                if (pageCount > pageIndex) {
                    pageIndex += 1
                    mViewModel.getWeakTrainList(
                        diyType,
                        topicBean?.topicId.toStringNotNull()
                        , pageIndex
                    )
                } else {
                    requireView().swipeRefresh.isEnabled = true
                    trainListAdapter.loadMoreModule?.loadMoreEnd()
                }
            }
        }
    }

    companion object {
        /**
         * Arguments written here are read back in initView. Omitting topicBean gives the overview
         * variant of the screen.
         */
        fun newInstance(
            diyType: Int,
            topicBean: WeakTopicBean? = null
        ): TrainListFragment {
            return TrainListFragment().apply {
                arguments = Bundle().apply {
                    putInt("diyType", diyType)
                    putSerializable("topicBean", topicBean)
                }
            }
        }
    }
}
