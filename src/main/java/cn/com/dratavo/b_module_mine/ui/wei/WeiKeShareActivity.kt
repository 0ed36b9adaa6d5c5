/*
 * Shows a paged list of shared files, with pull-to-refresh and load-more, and plays a file in the
 * video player when its row is tapped. initView wires the views and listeners, and onRefresh
 * starts again from page 1 while onLoadMore asks for the next page, both through the view model's
 * rewShareList. createObserver receives each page and either replaces or extends weiKeList, which
 * the adapter holds by reference. pageIndex, pageCount and the swipe view's refreshing flag are
 * shared by these paths. Subclasses switch on search mode by overriding searchModel.
 */
package cn.com.dratavo.b_module_mine.ui.wei

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import cn.com.dratavo.a_common.app.config.HttpConfig
import cn.com.dratavo.a_common.app.event.LiveBus
import cn.com.dratavo.a_common.app.ext.showEmpty
import cn.com.dratavo.a_common.app.ext.showLoading
import cn.com.dratavo.a_common.app.util.DatetimeUtil
import cn.com.dratavo.a_common.app.util.ToastUtil
import cn.com.dratavo.a_common.app.widget.recyclerview.CustomLoadMoreViewSmall
import cn.com.dratavo.a_common.data.model.bean.ShareFileBean
import cn.com.dratavo.a_common.data.model.bean.VideoPlayItem
import cn.com.dratavo.a_common.log.StudyLogHelper
import cn.com.dratavo.a_common.ui.base.BaseActivity
import cn.com.dratavo.a_common.ui.video.VideoPlayActivity
import cn.com.dratavo.b_module_mine.R
import cn.com.dratavo.b_module_mine.viewmodel.VMWeiKeShare
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import me.hgj.jetpackmvvm.ext.util.toStringNotNull
import me.hgj.jetpackmvvm.ext.view.setOnClickListenerNoRepeat
import me.hgj.jetpackmvvm.network.NetworkUtil

@Route(path = "/mine/WeiKeShareActivity")
open class WeiKeShareActivity<T> : BaseActivity<VMWeiKeShare>() {

    /**
     * Read once at the start of initView; returning false loads the list at once and logs a share
     * launch, while true waits for typed text.
     */
    open fun searchModel(): Boolean {
        return false
    }

    // 列表是否是在搜索模式
    var isSearchMode = false

    // 总页数
    var pageCount: Int = 0

    // 列表适配器
    private lateinit var weiKeAdapter: WeiKeAdapter
    // 搜索关键字
    var searchKey: String = ""
    // 页码
    var pageIndex: Int = 1
    // 加载数据源
    private val weiKeList = ArrayList<ShareFileBean>()

    override fun layoutId() = R.layout.fragment_weike_share

    override fun initView(savedInstanceState: Bundle?) {
        isSearchMode = searchModel()
        initTitleBar("教师分享")

        // The search icon opens the search subclass as a separate screen rather than switching
        // this one into search mode.
        findViewById<ImageView>(R.id.iv_search).setOnClickListenerNoRepeat {
            navActivity(WeiKeShareSearchActivity::class.java)
        }
        findViewById<TextView>(R.id.tv_cancel).setOnClickListenerNoRepeat {
            navUp()
        }
        if (isSearchMode) {
            findViewById<LinearLayout>(R.id.ll_search).visibility = View.VISIBLE
            // Each text change stores the trimmed text and calls onRefresh, so every keystroke
            // asks for page 1 again; clearing the box empties the list through onRefresh's
            // empty-key branch.
            findViewById<EditText>(R.id.et_search).addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

                override fun afterTextChanged(s: Editable?) {
                    searchKey = s.toString().trim()
                    onRefresh()
                }
            })
        } else {
            StudyLogHelper.studyLaunchShare()
            // A launch with the studyLog extra set to true also posts the study_all_refer event.
            intent?.let {
                if(it.getBooleanExtra("studyLog",false)){
                    LiveBus.get().postEvent("study_all_refer",true)
                }
            }
        }
        // Must run before the load-more calls below, because weiKeAdapter is lateinit and would
        // throw if read first.
        initAdapter()
        //初始化加载错误占位布局
        initLoadSir(findViewById<RecyclerView>(R.id.rv_student))

        findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).setOnRefreshListener {
            onRefresh()
        }

        weiKeAdapter.loadMoreModule.setOnLoadMoreListener {
            onLoadMore()
        }
        weiKeAdapter.loadMoreModule.loadMoreView = CustomLoadMoreViewSmall()
        if (!isSearchMode) {
            loadservice.showLoading()
            onRefresh()
        }
    }

    private fun initAdapter() {
        // The adapter wraps weiKeList itself, so later clear and addAll calls on that list
        // followed by a notify are what update the rows.
        weiKeAdapter = WeiKeAdapter(weiKeList)
        findViewById<RecyclerView>(R.id.rv_student).adapter = weiKeAdapter
        weiKeAdapter.notifyDataSetChanged()
        weiKeAdapter.setOnItemClickListener { adapter, view, position ->
            val shareFileBean = weiKeList[position]
            // A null isRead counts as unread. The row is marked read and redrawn locally first,
            // then the server is told and mine_refer_user_info is posted; already-read rows skip
            // all of this.
            if(shareFileBean.isRead != true){
                shareFileBean.isRead = true
                weiKeAdapter.notifyItemChanged(position)
                mViewModel.readWeiKe(shareFileBean.shareRecordId)
                LiveBus.get().postEvent("mine_refer_user_info",true)
            }
            StudyLogHelper.studyViewShareFile(shareFileBean)
            // fileUrl is passed through HttpConfig.fullUrl before it reaches the player.
            VideoPlayActivity.launch(
                mActivity, VideoPlayItem(
                    shareFileBean.resName,
                    HttpConfig.fullUrl(shareFileBean.fileUrl)
                )
            )

        }
    }

    private fun onRefresh() {
        // When offline, no request is made: a toast and the empty placeholder are shown, and the
        // spinner is stopped so the user can pull again.
        if (!NetworkUtil.isNetworkAvailable(mActivity)) {
            ToastUtil.showShort(getString(R.string.network_error))
            loadservice.showEmpty()
            findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isRefreshing = false
            findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isEnabled=true
            return
        }
        // In search mode an empty key clears the list without a request.
        if (isSearchMode && TextUtils.isEmpty(searchKey)) {
            weiKeList.clear()
            weiKeAdapter.notifyDataSetChanged()
            findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isRefreshing = false
            findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isEnabled=true
            return
        }
        // The spinner stays on and pulling stays disabled until createObserver gets a result;
        // onLoadMore checks isRefreshing so that no page request overlaps a refresh.
        findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isRefreshing = true
        findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isEnabled=false
        pageIndex = 1
        mViewModel.rewShareList(searchKey,pageIndex)
    }

    private fun onLoadMore() {
        if (findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isRefreshing) {
            return
        }
        if(pageCount == pageIndex){
            weiKeAdapter.loadMoreModule.loadMoreEnd()
        }
        // pageIndex moves forward before the request, and createObserver takes it back by one if
        // that page fails.
        pageIndex += 1
        mViewModel.rewShareList(searchKey,pageIndex)
    }

    override fun createObserver() {
        mViewModel.shareListLiveData.observe(this) { resultState ->
            findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isRefreshing = false
            findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isEnabled=true
            // A failed later page restores pageIndex and shows the retry footer, while a failed
            // first page shows the empty placeholder.
            if(!resultState.isSuccess()){
                ToastUtil.showShort(resultState.errorMsg)
                if (pageIndex > 1) {
                    pageIndex -= 1
                    weiKeAdapter.loadMoreModule.loadMoreFail()
                } else {
                    loadservice.showEmpty()
                }
                return@observe
            }else{
                // Zero records show the empty placeholder and leave weiKeList and the paging state
                // unchanged.
                if(resultState.result.recordCount==0){
                    loadservice.showEmpty()
                    return@observe
                }
            }
            loadservice.showSuccess()
            // The server's page numbers replace the local ones, so the next load-more continues
            // from them.
            pageIndex = resultState.result.pageIndex
            pageCount = resultState.result.pageCount
            // Page 1 replaces the list and later pages append to it.
            if (pageIndex == 1) {
                weiKeList.clear()
            }
            weiKeList.addAll(resultState.result.data)
            weiKeAdapter.notifyDataSetChanged()
            // For example, page 2 of pageCount 2 ends loading for good, while page 1 of 3 turns
            // load-more back on.
            if(pageIndex == resultState.result.pageCount){
                weiKeAdapter.loadMoreModule.loadMoreEnd()
            } else {
                weiKeAdapter.loadMoreModule.isEnableLoadMore = true
                weiKeAdapter.loadMoreModule.loadMoreComplete()
            }
        }
    }

    /**
     * Changes the mode and clears the key without reloading or changing the search box's
     * visibility.
     */
    private fun changeSearchModel(isSearch: Boolean) {
        isSearchMode = isSearch
        searchKey = ""
    }

    /**
     * Binds one share row and reads no state from the activity.
     */
    class WeiKeAdapter(data: MutableList<ShareFileBean>) : BaseQuickAdapter<ShareFileBean, BaseViewHolder>
    (R.layout.fragment_weike_share_item, data), LoadMoreModule{
        override fun convert(holder: BaseViewHolder, item: ShareFileBean) {
            holder.setText(R.id.tv_title, item.resName)
            holder.setText(R.id.tv_teacher_name, item.teacherName)
            holder.setText(R.id.tv_time, DatetimeUtil.formatTime(item.createTime,false,true))
            holder.setText(R.id.tv_size, item.fileSizeStr)
            // The unread dot is hidden only when isRead is true, so a null value shows it.
            holder.setGone(R.id.iv_unread,item.isRead==true)


            // The bottom bar with the check button is visible only when both ids are non-empty
            // strings.
            val homeworkId = item.homeworkId.toStringNotNull()
            val questionId = item.questionId.toStringNotNull()
            holder.setVisible(
                R.id.ll_bottom,
                !TextUtils.isEmpty(homeworkId) && !TextUtils.isEmpty(questionId)
            )


            val checkView = holder.getView<View>(R.id.tv_check)
            // Opens the homework detail screen with a one-item question list and position -1.
            checkView.setOnClickListenerNoRepeat {
                ARouter.getInstance().build("/homework/HomeworkSingleDetailActivity")
                    .withString("homeworkId", homeworkId)
                    .withStringArrayList("questionIdList", arrayListOf(questionId))
                    .withInt("position", -1)
                    .navigation()
            }
        }

    }

}
