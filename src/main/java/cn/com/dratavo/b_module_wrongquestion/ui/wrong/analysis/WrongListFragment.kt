/*
 * Shows one tab of a paged wrong-question list: getData asks VmWrong for a page, and the observer
 * in createObserver merges the result into wrongList, which backs the adapter. Request filters
 * come from the host activity's wrapper, chosen by tabIndex (0 picks reqBeanTab1, anything else
 * reqBeanTab2). Pull-to-refresh and load-more share pageIndex and pageCount, and each side
 * disables the other while it runs. Each first page posts the tab's question count over LiveBus,
 * and outside refresh events call onRefresh.
 */
package cn.com.dratavo.b_module_wrongquestion.ui.wrong.analysis

import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.Observer
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import cn.com.dratavo.a_common.app.event.LiveBus
import cn.com.dratavo.a_common.app.ext.isScrolling
import cn.com.dratavo.a_common.app.ext.showEmpty
import cn.com.dratavo.a_common.app.util.ToastUtil
import cn.com.dratavo.a_common.app.widget.page.loadCallBack.EmptyCallback
import cn.com.dratavo.a_common.app.widget.recyclerview.CustomLoadMoreViewSmall
import cn.com.dratavo.a_common.data.model.bean.WrongListBean
import cn.com.dratavo.a_common.data.model.bean.req.WrongReqBeanWrapper
import cn.com.dratavo.a_common.ui.base.BaseFragment
import cn.com.dratavo.b_module_wrongquestion.R
import cn.com.dratavo.b_module_wrongquestion.adapter.WrongListAdapter
import cn.com.dratavo.b_module_wrongquestion.ui.wrong.WrongDetailV2Activity
import cn.com.dratavo.b_module_wrongquestion.ui.wrong.export.WrongExportDialog
import cn.com.dratavo.b_module_wrongquestion.ui.wrong.export.WrongExportRecordActivity
import cn.com.dratavo.b_module_wrongquestion.viewmodel.VmWrong
import com.kingja.loadsir.callback.SuccessCallback
import kotlinx.android.synthetic.main.fragment_wrong_list_v2.*
import me.hgj.jetpackmvvm.ext.view.setOnClickListenerNoRepeat
import me.hgj.jetpackmvvm.network.NetworkUtil

class WrongListFragment : BaseFragment<VmWrong>(), SwipeRefreshLayout.OnRefreshListener {

    private lateinit var wrongListAdapter: WrongListAdapter
    /**
     * The cast means this fragment only works inside WrongListActivity; any other host throws
     * ClassCastException on first access.
     */
    private val wrongReqBeanWrapper: WrongReqBeanWrapper
        get() = (mActivity as WrongListActivity).reqBeanWrapper

    /**
     * One-based. Refresh resets it to 1, load-more raises it before asking, and a failed load-more
     * lowers it again.
     */
    private var pageIndex: Int = 1
    /**
     * Stays 0 until the first successful page, so an early load-more goes straight to loadMoreEnd.
     */
    private var pageCount: Int = 0
    /**
     * The adapter holds this same list, so it is changed in place and every change is followed by
     * notifyDataSetChanged.
     */
    private val wrongList = arrayListOf<WrongListBean>()
    private var tabIndex: Int = 0
    /**
     * The record count from the last success, handed to the export dialog; refresh sets it back to
     * 0.
     */
    private var exportNum: Int = 0


    override fun initView(savedInstanceState: Bundle?) {

        // A missing argument falls back to tab 0.
        tabIndex = arguments?.getInt("tabIndex") ?: 0


        wrongListAdapter = WrongListAdapter(wrongList)
            .apply {
                fragmentManager = mActivity.supportFragmentManager
            }
        wrongListAdapter.loadMoreModule.loadMoreView = CustomLoadMoreViewSmall()
        wrongListAdapter.loadMoreModule.setOnLoadMoreListener {
            getData(true)
        }
        // Taps while the list is still scrolling are ignored, so stopping a fling does not open
        // the detail screen.
        wrongListAdapter.setOnItemClickListener { _, _, position ->
            if (recyclerView.isScrolling()) {
                //正在滚动中
            } else {
                WrongDetailV2Activity.launch(mActivity, wrongList[position])
            }
        }

        swipeRefresh.run {
            setOnRefreshListener(this@WrongListFragment)
        }
        recyclerView.run {
            adapter = wrongListAdapter
        }
        tv_export.setOnClickListenerNoRepeat {
            // This picks the request the same way getData does, so the export uses the current
            // tab's filters.
            val req = (if (tabIndex == 0) {
                wrongReqBeanWrapper.reqBeanTab1
            } else {
                wrongReqBeanWrapper.reqBeanTab2
            })
            WrongExportDialog.launch(
                mActivity,
                exportNum,
                req,
                object : WrongExportDialog.Callback {
                    // The dialog shows and hides this fragment's loading indicator around its own
                    // request.
                    override fun reqHttp(show: Boolean) {
                        if (show) {
                            this@WrongListFragment.showLoading()
                        } else {
                            this@WrongListFragment.dismissLoading()
                        }
                    }

                    override fun toExportRecordActivity() {
                        this@WrongListFragment.startActivity(
                            Intent(
                                this@WrongListFragment.mActivity,
                                WrongExportRecordActivity::class.java
                            )
                        )
                    }

                })
        }
        initLoadSir(ll_content)
        // The first load goes through the refresh path, so the counters and badge reset before the
        // request.
        onRefresh()
    }

    override fun layoutId(): Int {
        return R.layout.fragment_wrong_list_v2
    }

    override fun createObserver() {
        mViewModel.wrongListResultLiveData.observe(viewLifecycleOwner, Observer { dataState ->
            swipeRefresh.isRefreshing = false
            swipeRefresh.isEnabled = true
            if (dataState.isSuccess() && dataState.result != null) {
                dataState.result?.let { result ->
                    if (pageIndex == 1) {
                        if (tabIndex == 0) {
                            LiveBus.get().postEvent("wrong_tab_unread_0", result.wrongQuestionNum)
                        } else {
                            LiveBus.get().postEvent("wrong_tab_unread_1", result.wrongQuestionNum)
                        }
                    }
                    exportNum = dataState.result?.page?.recordCount ?: 0
                    dataState.result?.run {
                        // With zero records the list is cleared and the empty state shown. The
                        // early return leaves pageIndex and pageCount unchanged.
                        if (this.page?.recordCount == 0) {
                            wrongList.clear()
                            wrongListAdapter.notifyDataSetChanged()
                            loadservice.showCallback(EmptyCallback::class.java)
                            return@Observer
                        }
                    }
                    loadservice.showCallback(SuccessCallback::class.java)
                    // The server's page number replaces the local one.
                    pageIndex = result.page.pageIndex
                    pageCount = result.page.pageCount
                    if (pageIndex == 1) {
                        wrongList.clear()
                    }
                    wrongList.addAll(result.page.data)

                    wrongListAdapter.notifyDataSetChanged()
                    wrongListAdapter.loadMoreModule.isEnableLoadMore = true
                    // The first page leaves the load-more state alone. With pageCount 3, page 2
                    // calls loadMoreComplete and page 3 calls loadMoreEnd.
                    if (pageIndex != 1) {
                        swipeRefresh.isEnabled = true
                        if (pageIndex < result.page.pageCount) {
                            wrongListAdapter.loadMoreModule.loadMoreComplete()
                        } else {
                            swipeRefresh.isEnabled = true
                            wrongListAdapter.loadMoreModule.loadMoreEnd()
                        }
                    }
                }
            } else if (pageIndex > 1) {
                // Rolling back means the next load-more asks for the same page again.
                --pageIndex
                wrongListAdapter.loadMoreModule.loadMoreFail()
            } else {
                // A failed first page shows the error message in the empty state.
                loadservice.showEmpty(dataState.errorMsg)
            }
        })
        // Any value refreshes here, while study_all_refer below refreshes only on true.
        LiveBus.get().subscribe("wrong_tab_list_refer", Boolean::class.java)
            .observe(this, Observer<Boolean> {
                onRefresh()
            })
        LiveBus.get().subscribe("study_all_refer", Boolean::class.java)
            .observe(this, Observer<Boolean> {
                if (it == true) {
                    onRefresh()
                }
            })
    }

    /**
     * Sets this tab's badge to 0 at once; the observer posts the real count when page 1 arrives.
     */
    override fun onRefresh() {
        exportNum = 0
        if (tabIndex == 0) {
            LiveBus.get().postEvent("wrong_tab_unread_0", 0)
        } else {
            LiveBus.get().postEvent("wrong_tab_unread_1", 0)
        }
        getData(false)
    }


    private fun getData(loadMore: Boolean = false) {
        // When offline, only the spinner stops; the page state and list stay as they are.
        if (!NetworkUtil.isNetworkAvailable(activity)) {
            ToastUtil.showShort(getString(R.string.network_error))
            swipeRefresh.isRefreshing = false
            return
        }
        val req = (if (tabIndex == 0) {
            wrongReqBeanWrapper.reqBeanTab1
        } else {
            wrongReqBeanWrapper.reqBeanTab2
        })

        // Refresh empties the list at once and turns load-more off until a successful response
        // turns it back on.
        if (!loadMore) {
            swipeRefresh.isRefreshing = true
            pageIndex = 1
            wrongList.clear()
            wrongListAdapter.loadMoreModule.isEnableLoadMore = false
            wrongListAdapter.notifyDataSetChanged()
            //请求数据
            mViewModel.wrongList4Analysis(req, pageIndex, tabIndex)
        } else {
            // Load-more is skipped during a refresh, and swipe is disabled while more is loading,
            // so the two requests never overlap. The observer enables swipe again.
            if (swipeRefresh.isRefreshing) {
                return
            } else {
                swipeRefresh.isEnabled = false
            }
            //加载更多
            wrongListAdapter.notifyDataSetChanged()

            // With pageIndex 2 and pageCount 3, page 3 is requested. Once they are equal, the list
            // ends without a request.
            if (pageCount > pageIndex) {
                ++pageIndex
                mViewModel.wrongList4Analysis(req, pageIndex, tabIndex)
            } else {
                swipeRefresh.isEnabled = true
                wrongListAdapter.loadMoreModule?.run {
                    loadMoreEnd()
                }
            }

        }
    }
}
