/*
 * Shows the notebook bind list as a pull-to-refresh screen, with one row per record giving lesson
 * name, book code and either the bound notebook name or a red "未绑定" label. Both initView and each
 * pull call onRefresh. onRefresh checks the network, locks the swipe layout and asks the view
 * model to load. The observer set up in createObserver gets the result, unlocks the layout and
 * fills bindList with one header entry followed by the records. The adapter is built over that
 * same bindList instance.
 */
package cn.com.dratavo.b_module_mine.ui

import android.os.Bundle
import android.text.TextUtils
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import cn.com.dratavo.a_common.app.ext.showEmpty
import cn.com.dratavo.a_common.app.util.ToastUtil
import cn.com.dratavo.a_common.data.model.bean.NoteBookBindInfo
import cn.com.dratavo.a_common.ui.base.BaseActivity
import cn.com.dratavo.b_module_mine.R
import cn.com.dratavo.b_module_mine.viewmodel.VMNoteBookBind

import com.chad.library.adapter.base.BaseSectionQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

import me.hgj.jetpackmvvm.network.NetworkUtil

/**
 * Desc: 教辅作业绑定
 */
class NoteBookBindListActivity : BaseActivity<VMNoteBookBind>(), SwipeRefreshLayout.OnRefreshListener {
    override fun layoutId(): Int = R.layout.fragment_notebook_bind_list

    /**
     * Shared with listAdapter as its data; rebuilt on each non-empty successful load with a header
     * entry first.
     */
    private val bindList = mutableListOf<NoteBookBindInfo>()
    private val listAdapter = ListAdapter(bindList)

    override fun initView(savedInstanceState: Bundle?) {
        initTitleBar("教辅作业绑定")
        initLoadSir(findViewById<RecyclerView>(R.id.rv_student))
        findViewById<RecyclerView>(R.id.rv_student).adapter = listAdapter
        findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).setOnRefreshListener(this)
        onRefresh()
    }

    override fun onRefresh() {
        // Without network the view model is never called, so the observer will not run; the
        // spinner and empty page are handled here instead.
        if (!NetworkUtil.isNetworkAvailable(mActivity)) {
            ToastUtil.showShort(getString(R.string.network_error))
            findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isRefreshing = false
            findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isEnabled = true
            loadservice.showEmpty()
            return
        }
        findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isRefreshing = true
        // Disabling the layout blocks another pull until the observer re-enables it.
        findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isEnabled = false
        mViewModel.selectBindList()
    }

    override fun createObserver() {
        mViewModel.bindListLiveData.observe(mActivity) {
            // Done before any branch, so success, empty and error results all release the refresh
            // lock.
            findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isRefreshing = false
            findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isEnabled = true
            if (it.isSuccess()) {
                // An empty result shows the empty page and leaves bindList's earlier contents in
                // place.
                if (it.result.isEmpty()) {
                    loadservice.showEmpty()
                    return@observe
                }
                loadservice.showSuccess()
                bindList.clear()
                // The header entry comes first, so three records give four entries, the first
                // drawn by convertHeader.
                bindList.add(NoteBookBindInfo(isHeader = true))
                bindList.addAll(it.result)
                listAdapter.setList(bindList)
            } else {
                ToastUtil.showShort(it.errorMsg)
                loadservice.showEmpty()
            }
        }
    }

    class ListAdapter(data: MutableList<NoteBookBindInfo>) : BaseSectionQuickAdapter<NoteBookBindInfo, BaseViewHolder>(
        R.layout.fragment_notebook_bind_list_header, R.layout.fragment_notebook_bind_list_item, data
    ), LoadMoreModule {
        //绑定数据
        override fun convert(holder: BaseViewHolder, item: NoteBookBindInfo) {
            holder.setText(R.id.tv_stu_number, item.lessonName)
            holder.setText(R.id.tv_stu_name, item.bookCode)
            val bindName = holder.getView<TextView>(R.id.tv_homework_name)
            // A null or empty bind id counts as unbound, and the notebook name is then not shown.
            if (TextUtils.isEmpty(item.userPrintBookBindId)) {
                bindName.text = "未绑定"
                bindName.setTextColor(ContextCompat.getColor(context, R.color.color_red_f26363))
            } else {
                bindName.text = item.noteBookName
                bindName.setTextColor(ContextCompat.getColor(context, R.color.color_333))
            }
        }

        /**
         * The header layout is shown as it is, and no fields from the header entry are bound.
         */
        override fun convertHeader(helper: BaseViewHolder, item: NoteBookBindInfo) {

        }

    }
}
