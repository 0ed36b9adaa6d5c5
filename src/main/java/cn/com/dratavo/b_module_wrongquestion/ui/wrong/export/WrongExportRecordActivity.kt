/*
 * Shows a paged list of export records with pull-to-refresh and load-more. onRefresh and
 * onLoadMore request a page through mViewModel.exportRecord. The exportListLiveData observer turns
 * each response into loading-state changes, list updates and load-more state. If the first page
 * holds a record that is still exporting, a main-looper Handler calls onRefresh again after 3
 * seconds. This repeats until no first-page record is exporting or the activity is destroyed.
 * Tapping a finished record opens its file in WebPdfActivity.
 */
package cn.com.dratavo.b_module_wrongquestion.ui.wrong.export

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message

import cn.com.dratavo.a_common.app.ext.showLoading
import cn.com.dratavo.a_common.app.util.ToastUtil
import cn.com.dratavo.a_common.app.widget.page.loadCallBack.EmptyCallback
import cn.com.dratavo.a_common.app.widget.page.loadCallBack.ErrorCallback
import cn.com.dratavo.a_common.app.widget.recyclerview.CustomLoadMoreViewSmall
import cn.com.dratavo.a_common.data.model.bean.ExportWrongListBean
import cn.com.dratavo.a_common.ui.base.BaseActivity
import cn.com.dratavo.a_common.ui.base.WebPdfActivity
import cn.com.dratavo.b_module_wrongquestion.R
import cn.com.dratavo.b_module_wrongquestion.adapter.WrongExportRecordAdapter
import cn.com.dratavo.b_module_wrongquestion.viewmodel.VmWrongExport
import kotlinx.android.synthetic.main.fragment_export_record.*

import me.hgj.jetpackmvvm.network.NetworkUtil

/**
 * description：导出记录
 */
class WrongExportRecordActivity : BaseActivity<VmWrongExport>() {
    override fun layoutId(): Int = R.layout.fragment_export_record
    private var mHandler: Handler? = null
    /**
     * Message id used both to schedule and to cancel the delayed refresh.
     */
    private val MSG_TYPE_REFRESH = 0x01

    /**
     * Page last requested or loaded; it is reset to 1 by onRefresh and overwritten by the page
     * index in each successful response.
     */
    private var pageIndex: Int = 1
    /**
     * Stays 0 until a response arrives, so an early onLoadMore never mistakes page 1 for the last
     * page.
     */
    private var pageCount: Int = 0

    private var dataList = arrayListOf<ExportWrongListBean>()
    /**
     * The adapter holds the same list instance as dataList, so clearing or adding to dataList and
     * then calling notifyDataSetChanged updates the view.
     */
    private var mAdapter: WrongExportRecordAdapter = WrongExportRecordAdapter(dataList)

    override fun initView(savedInstanceState: Bundle?) {
        initTitleBar(getString(R.string.exportRecord_title))
        initAdapter()
        initLoadSir(rv_record)
        swipeRefresh.setOnRefreshListener {
            this.onRefresh()
        }
        onRefresh()
        loadservice.showLoading()
    }
    private var clickItem: ExportWrongListBean? = null
    private fun initAdapter() {
        mAdapter.loadMoreModule.setOnLoadMoreListener { onLoadMore() }
        mAdapter.loadMoreModule.loadMoreView = CustomLoadMoreViewSmall()
        mAdapter.addChildClickViewIds( R.id.tv_openFile)
        // Only records that are neither exporting nor failed open a file; the other two states
        // just show a toast.
        mAdapter.setOnItemClickListener { adapter, view, position ->
            val item = dataList[position]
            if (item.isExporting) {
                ToastUtil.showShort("正在导出中哦，请稍后")
            } else if (item.isExportFail) {
                ToastUtil.showShort("服务器异常，请稍后重新导出")
            } else {
                handlerClickFile(dataList[position])
            }

        }
        rv_record.adapter = mAdapter
    }

    private fun onRefresh() {
        if (!NetworkUtil.isNetworkAvailable(mActivity)) {
            ToastUtil.showShort(getString(R.string.network_error))
            swipeRefresh.isRefreshing = false
            return
        }
        // Swipe is disabled while the request is in flight and re-enabled in the observer;
        // pageIndex 1 makes the observer clear the old list.
        swipeRefresh.isRefreshing = true
        swipeRefresh.isEnabled = false
        pageIndex = 1
        mViewModel.exportRecord(pageIndex)
    }


    private fun onLoadMore() {
        // Skips load-more during a refresh so an older page cannot be appended after the list is
        // reset.
        if (swipeRefresh.isRefreshing) {
            return
        }
        // Example: with pageCount 3 and pageIndex 3, no request is sent and load-more ends.
        if (pageCount == pageIndex) {
            //已经加载最后一页
            mAdapter.loadMoreModule.loadMoreEnd()
            return
        }
        pageIndex++
        mViewModel.exportRecord(pageIndex)
    }

    override fun createObserver() {
        mViewModel.exportListLiveData.observe(mActivity) {
            swipeRefresh.isRefreshing = false
            swipeRefresh.isEnabled = true
            if (it == null) {
                loadservice.showCallback(ErrorCallback::class.java)
                return@observe
            }
            // A failed load-more rolls pageIndex back so a retry asks for the same page; for
            // example, a failed page 3 returns to 2. A failed first page falls through to the
            // checks below.
            if (!it.isSuccess() && pageIndex > 1) {
                pageIndex--
                mAdapter.loadMoreModule.loadMoreFail()
                return@observe
            }
            if (it.result.recordCount == 0) {
                loadservice.showCallback(EmptyCallback::class.java)
                return@observe
            }
            //状态页成功回调
            loadservice.showSuccess()
            pageIndex = it.result.pageIndex
            pageCount = it.result.pageCount
            var isExport = false
            // Exporting records are only looked for on the first page, so later pages never start
            // polling.
            if (pageIndex == 1) {
                dataList.clear()
                for (bean in it.result.data) {
                    if (bean.isExporting) {
                        isExport = true
                    }
                }
            }

            dataList.addAll(it.result.data)
            mAdapter.notifyDataSetChanged()
            if (pageIndex == it.result.pageCount) {//最后一页
                mAdapter.loadMoreModule.loadMoreEnd()
            } else {
                mAdapter.loadMoreModule.isEnableLoadMore = true
                mAdapter.loadMoreModule.loadMoreComplete()
            }
            if (isExport) {
                // Removing first keeps at most one refresh pending.
                delayedHandler.removeMessages(MSG_TYPE_REFRESH)
                delayedHandler.sendEmptyMessageDelayed(MSG_TYPE_REFRESH, 3000)

            }

        }
    }

    private fun handlerClickFile(item: ExportWrongListBean?) {
        clickItem = item
        previewOffice365()
    }


    private fun previewOffice365() {
        // A missing name or URL is passed as an empty string.
        WebPdfActivity.launch(mActivity, clickItem?.name?:"",clickItem?.fileUrl?:"")
    }

    /**
     * Creates the main-looper Handler once on first access and reuses it afterwards.
     */
    private val delayedHandler: Handler
        /**
         * 发送延迟效果Handler
         *
         * @return Handler
         */
        private get() {
            if (mHandler == null) {
                val mainLooper = Looper.getMainLooper()
                mHandler = object : Handler(mainLooper) {
                    override fun handleMessage(msg: Message) {
                        super.handleMessage(msg)
                        if (msg.what == MSG_TYPE_REFRESH) {
                            onRefresh()
                        }
                    }
                }
            }
            return mHandler as Handler
        }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels any pending refresh so onRefresh does not run after the activity is destroyed.
        delayedHandler.removeMessages(MSG_TYPE_REFRESH)
    }
}
