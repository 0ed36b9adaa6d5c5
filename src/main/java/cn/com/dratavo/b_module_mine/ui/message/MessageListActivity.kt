/*
 * Shows a paged list of messages. The first page loads at start or on swipe-refresh, and later
 * pages are appended on load-more, both through reqMessageList. One observer on
 * messageListLiveData handles each reply: it resets the swipe state, replaces or extends
 * messageList and updates load-more. As rows scroll into view, unread ones are marked read locally
 * and their ids are sent to readMessage. pageIndex and pageCount are shared by the request methods
 * and the observer, which overwrites pageIndex from each successful reply.
 */
package cn.com.dratavo.b_module_mine.ui.message

import android.os.Bundle
import androidx.lifecycle.Observer
import cn.com.dratavo.a_common.app.ext.showEmpty
import cn.com.dratavo.a_common.app.ext.showLoading
import cn.com.dratavo.a_common.app.util.DatetimeUtil
import cn.com.dratavo.a_common.app.util.ToastUtil
import cn.com.dratavo.a_common.app.widget.recyclerview.CustomLoadMoreViewSmall
import cn.com.dratavo.a_common.app.widget.recyclerview.RecycleViewItemVisibleHelper
import cn.com.dratavo.a_common.data.model.bean.MessageInfo
import cn.com.dratavo.a_common.ui.base.BaseActivity
import cn.com.dratavo.b_module_mine.R
import cn.com.dratavo.b_module_mine.viewmodel.VMMessage
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import kotlinx.android.synthetic.main.fragment_message.*
import me.hgj.jetpackmvvm.network.NetworkUtil

/**
 * 消息列表
 */
class MessageListActivity : BaseActivity<VMMessage>(){

    /**
     * Total pages from the last successful reply; stays 0 until one arrives.
     */
    var pageCount = 0
    /**
     * Page most recently requested; the observer rolls it back when a load-more fails.
     */
    var pageIndex = 1
    private lateinit var messageAdapter: MessageAdapter
    /**
     * Handed to the adapter when it is built; every later change goes to this list and is followed
     * by notifyDataSetChanged.
     */
    private val messageList = ArrayList<MessageInfo>()
    override fun layoutId(): Int {
        return R.layout.fragment_message
    }
    override fun initView(savedInstanceState: Bundle?) {
        initTitleBar(getString(R.string.mine_message))
        initAdapter()
        initLoadSir(rv_student)
        swipeRefresh.setOnRefreshListener { onRefresh() }
        // The loading state stays until the observer calls showSuccess or showEmpty.
        loadservice.showLoading()
        onRefresh()
    }

    private fun initAdapter() {
        messageAdapter = MessageAdapter(messageList)
        messageAdapter.loadMoreModule.setOnLoadMoreListener { onLoadMore() }
        messageAdapter.loadMoreModule.loadMoreView = CustomLoadMoreViewSmall()
        //recyclerView 滑动完毕的判断
        RecycleViewItemVisibleHelper().setOnScrollStatusListener(rv_student,object :
            RecycleViewItemVisibleHelper.OnScrollStatusListener{
            override fun onSelectEnterPosition(vararg postions: Int) {
                val read_msg = ArrayList<String>()
                for (item in postions) {
                    try {
                        // Skips positions past the end of the list, e.g. with 10 items position 10
                        // is ignored.
                        if (item <= messageList.size - 1) {
                            // Only status 2 becomes 1, which hides iv_unread in the adapter; rows
                            // already at 1 add no id.
                            if (messageList[item].readStatus == 2) {
                                messageList[item].readStatus = 1
                                read_msg.add(messageList[item].messageId)
                            }

                        }
                    } catch (e: java.lang.Exception) {
                        e.printStackTrace()
                    }
                }
                // Sends one batched call per callback, and none when no row changed.
                if(read_msg.isNotEmpty()){
                    mViewModel.readMessage(read_msg)
                }
            }

            override fun onSelectExitPosition(vararg postions: Int) {}


        })
        rv_student.adapter = messageAdapter
        messageAdapter.notifyDataSetChanged()
    }

    private fun onRefresh() {
        //刷新事件
        if (!NetworkUtil.isNetworkAvailable(mActivity)) {
            ToastUtil.showShort(getString(R.string.network_error))
            loadservice.showEmpty()
            swipeRefresh.isRefreshing = false
            swipeRefresh.isEnabled = true
            return
        }

        swipeRefresh.isRefreshing = true
        // Swipe stays disabled until the observer receives the reply, so a second refresh cannot
        // start meanwhile.
        swipeRefresh.isEnabled = false
        pageIndex = 1
        mViewModel.reqMessageList(pageIndex)
    }

    private fun onLoadMore() {
        // A load-more is ignored while a refresh is running, so a later page cannot arrive mixed
        // with page 1.
        if (swipeRefresh.isRefreshing) {
            return
        }
        if (pageCount == pageIndex) {
            messageAdapter.loadMoreModule.loadMoreEnd()
        }
        pageIndex++
        mViewModel.reqMessageList(pageIndex)
    }

    override fun createObserver() {
        mViewModel.messageListLiveData.observe(this, Observer { resultState ->
            swipeRefresh.isRefreshing = false
            swipeRefresh.isEnabled = true
            if (!resultState.isSuccess()) {
                ToastUtil.showShort(resultState.errorMsg)
                // A failed load-more rolls the page back, e.g. if page 3 fails pageIndex returns
                // to 2, so the next load-more asks for 3 again. A failed first page shows the
                // empty view instead.
                if (pageIndex > 1) {
                    pageIndex--
                    messageAdapter.loadMoreModule.loadMoreFail()
                    return@Observer
                }
                loadservice.showEmpty()
                return@Observer
            }
            if (resultState.result.recordCount == 0) {
                loadservice.showEmpty()
                return@Observer
            }
            loadservice.showSuccess()
            // The page number from the server replaces the local value.
            pageIndex = resultState.result.pageIndex
            pageCount = resultState.result.pageCount
            // Page 1 replaces the list; any other page is appended.
            if (pageIndex == 1) {
                messageList.clear()
            }
            messageList.addAll(resultState.result.data)
            messageAdapter.notifyDataSetChanged()
            // For example, page 3 of pageCount 3 ends load-more; otherwise load-more is re-enabled
            // for the next page.
            if (pageIndex == resultState.result.pageCount) {
                messageAdapter.loadMoreModule.loadMoreEnd()
            } else {
                messageAdapter.loadMoreModule.isEnableLoadMore = true
                messageAdapter.loadMoreModule.loadMoreComplete()
            }
        })
    }

    class MessageAdapter(data: MutableList<MessageInfo>) :
        BaseQuickAdapter<MessageInfo, BaseViewHolder>(
            R.layout.fragment_message_item, data), LoadMoreModule {
        override fun convert(holder: BaseViewHolder, item: MessageInfo) {
            holder.setText(R.id.tv_title, item.sender)
            holder.setText(
                R.id.tv_time,
                DatetimeUtil.formatTime(item.createTime, yearHintHHmm = false)
            )
            holder.setText(R.id.tv_message, item.content)
            // iv_unread is hidden only when readStatus is 1.
            holder.setGone(R.id.iv_unread, item.readStatus == 1)
        }
    }
}
