/*
 * Shows a paged list of saved wrong questions with pull-to-refresh and load-more, filtered by a
 * star rating that is stored in CacheUtil.studyFilterBean4Star. Every request goes through
 * getData, which asks VmWrong for one page. The single observer on wrongListResultLiveData then
 * merges that page into wrongList and switches the LoadSir view between loading, empty and
 * content. pageIndex and pageCount are shared state: the observer copies them from each response,
 * and getData reads them to decide whether another page exists. The star bar, the LiveBus refresh
 * event and swipe refresh all restart from page 1.
 */
package cn.com.dratavo.b_module_wrongquestion.ui.wrong

import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.recyclerview.widget.RecyclerView

import cn.com.dratavo.a_common.app.event.LiveBus
import cn.com.dratavo.a_common.app.ext.showEmpty
import cn.com.dratavo.a_common.app.ext.showLoading
import cn.com.dratavo.a_common.app.util.CacheUtil
import cn.com.dratavo.a_common.app.util.ToastUtil
import cn.com.dratavo.a_common.app.widget.StarRatingBar
import cn.com.dratavo.a_common.app.widget.page.loadCallBack.EmptyCallback
import cn.com.dratavo.a_common.app.widget.recyclerview.CustomLoadMoreViewSmall
import cn.com.dratavo.a_common.data.model.bean.WrongListBean
import cn.com.dratavo.a_common.ui.base.BaseActivity
import cn.com.dratavo.b_module_wrongquestion.R
import cn.com.dratavo.b_module_wrongquestion.adapter.WrongListAdapter
import cn.com.dratavo.b_module_wrongquestion.ui.wrong.export.WrongExportDialog
import cn.com.dratavo.b_module_wrongquestion.ui.wrong.export.WrongExportRecordActivity
import cn.com.dratavo.b_module_wrongquestion.ui.wrong.filter.FilterMoreActivity
import cn.com.dratavo.b_module_wrongquestion.viewmodel.VmWrong

import com.kingja.loadsir.callback.SuccessCallback

import kotlinx.android.synthetic.main.activity_wrong_list_star.*

import me.hgj.jetpackmvvm.ext.util.toIntOrZero
import me.hgj.jetpackmvvm.ext.util.toStringOrZero
import me.hgj.jetpackmvvm.ext.view.setOnClickListenerNoRepeat
import me.hgj.jetpackmvvm.network.NetworkUtil

/**
 * 描述: 错题本星星列表
 */
class WrongStarActivity : BaseActivity<VmWrong>() {

    private lateinit var wrongListAdapter: WrongListAdapter

    /**
     * Page last requested or returned. It is stepped back after a failed load-more, so the next
     * attempt asks for the same page again.
     */
    private var pageIndex = 1
    /**
     * Stays 0 until the first response arrives, so a load-more before that ends at once because 0
     * > pageIndex is false.
     */
    private var pageCount = 0
    /**
     * This same list instance is handed to the adapter, so it is changed in place and then
     * followed by notifyDataSetChanged.
     */
    private val wrongList = mutableListOf<WrongListBean>()
    /**
     * Holds recordCount from the last successful response and is passed to the export dialog.
     * reqHttp resets it to 0 before each full reload.
     */
    private var exportNum = 0

    override fun layoutId(): Int = R.layout.activity_wrong_list_star

    override fun initView(savedInstanceState: Bundle?) {
        initTitleBar(
            "错题收藏本",
        )
        setClickAction()

        wrongListAdapter = WrongListAdapter(wrongList).apply {
            fragmentManager = mActivity.supportFragmentManager
            loadMoreModule.loadMoreView = CustomLoadMoreViewSmall()
            loadMoreModule.setOnLoadMoreListener {
                getData(true)
            }
            // The position indexes wrongList directly because the adapter displays that list.
            setOnItemClickListener { _, _, position ->
                WrongDetailV2Activity.launch(mActivity, wrongList[position])
            }
        }

        swipeRefresh.setOnRefreshListener {
            getData()
        }

        recyclerView.adapter = wrongListAdapter
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // True while the list is dragged or flinging, and false once it settles to idle.
                wrongListAdapter.isScrolling = newState != RecyclerView.SCROLL_STATE_IDLE
            }
        })

        initLoadSir(ll_content, "暂无错题")

        reqHttp()
    }

    private fun setClickAction() {
        filterRationBar.setRatingDrawable(R.mipmap.ic_wrong_start_nor_big, R.mipmap.ic_wrong_start_hover_big)

        // Restores the bar from the cached starType string, so the filter chosen earlier is shown
        // again.
        filterRationBar.setRating(CacheUtil.studyFilterBean4Star.starType.toIntOrZero())


        filterRationBar.setOnRatingBarChangeListener(object : StarRatingBar.OnRatingChangeListener {
            override fun onRatingChanged(ratingBar: StarRatingBar, rating: Int, click: Boolean) {
                // Only changes flagged as clicks store the new rating and reload from page 1.
                if (click) {
                    CacheUtil.studyFilterBean4Star.starType = rating.toStringOrZero()
                    getData()
                }
            }
        })

        tv_wrong_main_filter_more.setOnClickListenerNoRepeat {
            FilterMoreActivity.launch(mActivity, true)
        }

        tv_wrong_export.setOnClickListenerNoRepeat {
            WrongExportDialog.launch(
                mActivity,
                exportNum,
                CacheUtil.studyFilterBean4Star,
                object : WrongExportDialog.Callback {
                    override fun reqHttp(show: Boolean) {
                        // The export dialog uses this callback to show or hide this screen's
                        // loading overlay.
                        if (show) showLoading() else dismissLoading()
                    }

                    override fun toExportRecordActivity() {
                        startActivity(Intent(mActivity, WrongExportRecordActivity::class.java))
                    }
                })
        }
    }

    override fun createObserver() {
        // Re-syncs the star bar from the cached filter and reloads the whole list.
        LiveBus.get().subscribe("wrong_tab_list_refer", Boolean::class.java).observe(this) {
            filterRationBar.setRating(CacheUtil.studyFilterBean4Star.starType.toIntOrZero())
            reqHttp(false)
        }

        mViewModel.wrongListResultLiveData.observe(this) { result ->
            swipeRefresh.isRefreshing = false
            swipeRefresh.isEnabled = true
            if (result.isSuccess() && result.result != null) {
                result.result?.let { data ->
                    exportNum = result.result?.page?.recordCount ?: 0
                    tv_number_wrong.text = "共${data.wrongQuestionNum}道错题"
                    // With zero records, the list is cleared and the empty view is shown,
                    // returning before the paging fields are touched.
                    if (result.result?.page?.recordCount == 0) {
                        wrongList.clear()
                        wrongListAdapter.notifyDataSetChanged()
                        loadservice.showCallback(EmptyCallback::class.java)
                        return@observe
                    } else {
                        loadservice.showCallback(SuccessCallback::class.java)
                    }
                    pageIndex = data.page.pageIndex
                    pageCount = data.page.pageCount
                    // Page 1 replaces the list, while later pages are appended to it.
                    if (pageIndex == 1) {
                        wrongList.clear()
                    }
                    wrongList.addAll(data.page.data)
                    wrongListAdapter.notifyDataSetChanged()
                    wrongListAdapter.loadMoreModule.isEnableLoadMore = true
                    // For example, page 2 of 3 calls loadMoreComplete so more can load; page 3 of
                    // 3 calls loadMoreEnd, which stops further loading.
                    if (pageIndex != 1) {
                        swipeRefresh.isEnabled = true
                        if (pageIndex < data.page.pageCount)
                            wrongListAdapter.loadMoreModule.loadMoreComplete()
                        else {
                            swipeRefresh.isEnabled = true
                            wrongListAdapter.loadMoreModule.loadMoreEnd()
                        }
                    }
                }

            } else if (pageIndex > 1) {
                // A failed later page steps back one page and marks the footer as failed.
                pageIndex -= 1
                wrongListAdapter.loadMoreModule.loadMoreFail()
            } else {
                // A failure on the first page shows the error message in the empty view.
                loadservice.showEmpty(result.errorMsg)
            }
        }
    }

    /**
     * Fetches page 1, then shows the LoadSir loading state when the network is up. The observer
     * later replaces it with the content or empty state.
     */
    private fun reqHttp(showLoading: Boolean = true) {
        exportNum = 0
        getData()
        if (NetworkUtil.isNetworkAvailable(mActivity)) loadservice.showLoading()
    }

    private fun getData(loadMore: Boolean = false) {
        // Without a network, shows a toast, stops the refresh spinner and sends no request.
        if (!NetworkUtil.isNetworkAvailable(mActivity)) {
            ToastUtil.showShort(getString(R.string.network_error))
            swipeRefresh.isRefreshing = false
            return
        }
        if (!loadMore) {
            // Load-more stays off during a full reload until the observer turns it back on.
            wrongListAdapter.loadMoreModule.isEnableLoadMore = false
            pageIndex = 1
            mViewModel.wrongList(pageIndex, true)
        } else if (!swipeRefresh.isRefreshing) {
            swipeRefresh.isEnabled = false
            wrongListAdapter.notifyDataSetChanged()
            // For example, with pageCount 3 and pageIndex 1, page 2 is requested.
            if (pageCount > pageIndex) {
                pageIndex += 1
                mViewModel.wrongList(pageIndex, true)
            } else {
                swipeRefresh.isEnabled = true
                wrongListAdapter.loadMoreModule.loadMoreEnd()
            }
        }
    }

    companion object {
        fun launch(context: Context) {
            context.startActivity(Intent(context, WrongStarActivity::class.java))
        }
    }
}
