/*
 * Shows the detail of a homework page written with a dot-matrix pen, plays videos it links to, and
 * draws the pen data in the background. A page id comes from the launch intent or from the
 * "homework_dot_resource_page" bus event. It goes into the toReqPageList queue, and one request at
 * a time (guarded by isReq) asks the view model for its detail. The result is rendered into the
 * DotScrollView, and the "homework_detail_loading_success" event then starts the drawing job on
 * the IO dispatcher. While the paper is not yet bound (isOpNotBind), the detail is polled every 3
 * seconds. Leaving goes through a reminder dialog unless the user turned it off.
 */
package cn.com.dratavo.b_module_home.ui.detail

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import cn.com.dratavo.a_common.app.config.ENV
import cn.com.dratavo.a_common.app.config.RouterConfig
import cn.com.dratavo.a_common.app.event.LiveBus
import cn.com.dratavo.a_common.app.ext.showEmpty
import cn.com.dratavo.a_common.app.ext.showLoading
import cn.com.dratavo.a_common.app.util.CacheUtil
import cn.com.dratavo.a_common.app.util.KvUtils
import cn.com.dratavo.a_common.app.util.ToastUtil
import cn.com.dratavo.a_common.app.widget.TitleBar
import cn.com.dratavo.a_common.app.widget.dialog.CommonDialog
import cn.com.dratavo.a_common.data.model.bean.VideoPlayWrapperBean
import cn.com.dratavo.a_common.data.model.bean.homeworkdetail.HomeworkDetailBean
import cn.com.dratavo.a_common.dmpen.constant.DotMatrixPenConstant
import cn.com.dratavo.a_common.dmpen.utils.DotRepository
import cn.com.dratavo.a_common.socket.SocketHelper
import cn.com.dratavo.a_common.ui.base.BaseActivity
import cn.com.dratavo.b_module_home.R
import cn.com.dratavo.b_module_home.ui.widget.DotFooterView
import cn.com.dratavo.b_module_home.ui.widget.DotScrollView
import cn.com.dratavo.b_module_home.ui.widget.DotTipsView
import cn.com.dratavo.b_module_home.viewmodel.VmHomeworkDetail
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import me.hgj.jetpackmvvm.ext.util.toStringNotNull
import me.hgj.jetpackmvvm.ext.view.setOnClickListenerNoRepeat

class HomeworkDetailDotPreActivity : BaseActivity<VmHomeworkDetail>(), CoroutineScope by MainScope() {

    companion object {
        /**
         * Stores the page in ENV.pagePlayUrl before the activity starts, and passes it as the
         * "page" extra that initView reads back.
         */
        fun launch(context: Context, page: String) {
            ENV.pagePlayUrl = page
            val intent = Intent(context, HomeworkDetailDotPreActivity::class.java)
            intent.putExtra("page", page)
            context.startActivity(intent)
        }
    }

    private lateinit var titleBar: TitleBar
    /**
     * Handle of the background drawing coroutine; stopDraw cancels it and sets it to null.
     */
    var drawJob: Job? = null
    lateinit var currentPage: String
    private lateinit var bindPage: String

    var homeworkDetailBean: HomeworkDetailBean? = null

    override fun layoutId(): Int = R.layout.fragment_homework_detail

    /**
     * Pages of the homework that is currently shown; both page-id lookups search this list
     * linearly.
     */
    var currentPageList: MutableList<HomeworkDetailBean.ResourcePageBean> = mutableListOf()

    /**
     * Whether reqHomework shows the loading view; a failed response sets it to false, so the next
     * queued request does not show the loading view.
     */
    private var needload = true
    /**
     * True while a detail request is in flight; requestNextPage does nothing while it is set, and
     * only the failure path clears it.
     */
    var isReq: Boolean = false

    /**
     * Queue of pages to request, with the in-flight page at index 0; a failed request removes the
     * head and moves on to the next page.
     */
    var toReqPageList: MutableList<String> = mutableListOf()

    private lateinit var observeForever: Observer<String>

    override fun initView(savedInstanceState: Bundle?) {
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        titleBar = initTitleBar("作业详情")
        titleBar.showLine(true)
        findViewById<ConstraintLayout>(R.id.ll_tab).visibility = View.GONE
        findViewById<DotFooterView>(R.id.foot_view).visibility = View.GONE
        titleBar.ivReturn.setOnClickListenerNoRepeat {
            showTips10SDialog()
        }
        initLoadSir(findViewById<DotScrollView>(R.id.dotScrollView))
        currentPage = intent.getStringExtra("page").toString()
        ENV.pagePlayUrl = currentPage
        reqHomework(currentPage)
        LiveBus.get().postEvent("homework_close_detail", true)
    }


    /**
     * Clears the previous page's views, drawing job and page list before it asks for reqPage, so
     * old dots are not drawn over the new page.
     */
    private fun reqHomework(reqPage: String) {
        currentPage = reqPage
        resetUI()
        stopDraw()
        currentPageList.clear()
        isReq = true
        if (needload) loadservice.showLoading()
        mViewModel.getHomeworkDetail(reqPage)
    }

    /**
     * Returns an empty string when no page has that sequence number; pageSeqNum "1" maps to
     * currentPage in the single-page fallback.
     */
    fun pageSeqNumToResourcePage(pageSeqNum: String): String {
        return currentPageList.firstOrNull {
            it.pageSeqNum == pageSeqNum
        }?.resourcePage ?: ""
    }

    private fun resourcePageToPageSeqNum(resourcePage: String): String {
        return currentPageList.firstOrNull {
            it.resourcePage == resourcePage
        }?.pageSeqNum ?: ""
    }

    fun requestNextPage() {
        if (isReq) return
        if (toReqPageList.isNotEmpty()) {
            reqHomework(toReqPageList[0])
        }
    }

    private fun resetUI() {
        titleBar.setTitle("作业详情")
        findViewById<DotTipsView>(R.id.ll_tips).visibility = View.GONE
        findViewById<DotScrollView>(R.id.dotScrollView).clearAllViews()
    }

    override fun createObserver() {
        super.createObserver()
        registerObserveForever("video_play_url", Observer<VideoPlayWrapperBean> {
            // String comparison with the video already playing, so a repeated event does not
            // reopen the same video.
            if (it != null && ENV.videoPlayBean.toString() != it.toString()) {
                // 关闭所有视频
                LiveBus.get().postEvent("video_play_close", true)
                // 打开新的
                RouterConfig.playVideoPlay(it)
            }
        })
        // Not tied to the lifecycle, so onDestroy removes it by hand.
        observeForever = Observer {
            if (it.isNullOrEmpty()) return@Observer
            ENV.pagePlayUrl = it
            // 是打开的本地页面
            if (currentPageList.any { currentPageListBean ->
                    currentPageListBean.resourcePage == it
                }) {
                currentPage = it
                return@Observer
            }
            // Drops only a repeat of the last queued page, so [A, B] plus B stays [A, B], but [A,
            // B] plus A becomes [A, B, A].
            if (toReqPageList.size == 0 || toReqPageList[toReqPageList.size - 1] != it) {
                toReqPageList.add(it)
            }
            requestNextPage()
        }
        LiveBus.get().subscribe("homework_dot_resource_page", String::class.java)
            .observeForever(observeForever)
        mViewModel.homeworkDetailInfoLiveData.observe(this) {
            // Polling branch: both the stored bean and the new result are still unbound. The
            // stored bean is not replaced here, so later responses are compared against the first
            // one.
            if (it.isSuccess() && it.result != null
                && homeworkDetailBean?.isOpNotBind == true
                && (it.result as HomeworkDetailBean).isOpNotBind == true
            ) {
                // 没有绑定时轮训调用作业详情获取绑定结果. 现在要过滤掉非当前页面的数据
                if (homeworkDetailBean?.pageList?.get(0)?.resourceNo == currentPage) {
                    // Schedules the next poll in 3 seconds; the lambda reads currentPage when it
                    // runs, not when it is scheduled.
                    findViewById<DotScrollView>(R.id.dotScrollView)?.postDelayed({
                        mViewModel.getHomeworkDetail(currentPage, true)
                    }, 3000)
                    // Only redraws the homework-number area when the number on the paper has
                    // changed since the stored bean.
                    if (homeworkDetailBean?.overPrintProperties?.getHomeworkNoPage() != (it.result as HomeworkDetailBean).overPrintProperties?.getHomeworkNoPage()) {
                        findViewById<DotScrollView>(R.id.dotScrollView)?.addHomeworkNoPage(
                            toStringNotNull((it.result as HomeworkDetailBean).overPrintProperties?.getHomeworkNoPage())
                        )
                    }
                    return@observe
                }
            }
            if (it.isSuccess() && it.result != null) {
                // 刚完成绑定时记下当前页, 加载完成后滚动到该页
                if (homeworkDetailBean?.isOpNotBind == true && (it.result as HomeworkDetailBean).isOpNotBind == false
                ) {
                    bindPage = currentPage
                } else bindPage = ""
                needload = true
                updateContent(it.result as HomeworkDetailBean)
            } else {
                findViewById<TextView>(R.id.tv_input_num).visibility = View.GONE
                needload = false
                if (it.errorMsg.isNotEmpty()) {
                    if ("该作业本没有绑定用户信息" == it.errorMsg) {
                        // 上传笔迹
                        loadservice.showEmpty("正在上传笔迹", R.mipmap.loading_empty_upload)
                    } else loadservice.showEmpty(it.errorMsg)
                } else {
                    loadservice.showEmpty(getString(R.string.tip_request_homework_fail))
                }
                // Clears this page's dots and advances the queue.
                afterDoneCurrentDetailApi(false, "作业接口--请求失败")
            }
        }
        mViewModel.homeworkBindResult.observe(this) {
            if (it.isSuccess()) {
                findViewById<TextView>(R.id.tv_input_num).visibility = View.GONE
                ToastUtil.show("试卷编号保存成功，正在加载作业笔迹...")
                // Reloads without the second flag, so the unbound-to-bound change reaches the
                // normal rendering path.
                mViewModel.getHomeworkDetail(currentPage)
            } else {
                ToastUtil.show(it.msg)
            }
        }
        LiveBus.get()
            .subscribe("homework_detail_loading_page_item", Int::class.java)
            .observe(this) {
                // Turns an item count of 1 into the overall success event; any other value is
                // ignored.
                if (it == 1) LiveBus.get()
                    .postEvent("homework_detail_loading_success", true)
            }
        // 内容加载完成
        LiveBus.get()
            .subscribe("homework_detail_loading_success", Boolean::class.java)
            .observe(this) {
                loadservice.showSuccess()
                // Assumes updateContent has already stored the bean, because this event only
                // follows rendering.
                findViewById<DotTipsView>(R.id.ll_tips).updateUI(homeworkDetailBean!!, true)
                if (!TextUtils.isEmpty(bindPage)) {
                    findViewById<DotScrollView>(R.id.dotScrollView)
                        .tryScrollPage(resourcePageToPageSeqNum(bindPage), 0)
                    bindPage = ""
                }
                // On success the drawing job starts, but isReq stays set and the queue head is
                // kept.
                afterDoneCurrentDetailApi(true)
            }
    }

    private fun updateContent(homeworkDetailBean: HomeworkDetailBean) {
        this.homeworkDetailBean = homeworkDetailBean
        currentPageList.clear()
        homeworkDetailBean.resourcePageList.let {
            // A null or empty resourcePageList is treated alike and falls back to one page.
            if (!it.isNullOrEmpty()) currentPageList.addAll(it)
            else {
                // 没有资源页时以当前页作为唯一一页
                val tempBean = HomeworkDetailBean.ResourcePageBean()
                tempBean.resourcePage = toStringNotNull(currentPage)
                tempBean.pageSeqNum = "1"
                currentPageList.addAll(
                    arrayListOf(tempBean)
                )
            }
        }
        // Checked before updateUI, which reads pageList[0].
        if (homeworkDetailBean.pageList.isEmpty()) {
            loadservice.showEmpty()
            afterDoneCurrentDetailApi(false, "作业接口--页面list为空")
            return
        }
        findViewById<TextView>(R.id.tv_input_num).visibility =
            if (homeworkDetailBean.isOpNotBind == true) View.VISIBLE else View.GONE
        if (homeworkDetailBean.isOpNotBind == true) {
            ToastUtil.show("请先在试卷上填写编号")
            findViewById<TextView>(R.id.tv_input_num).setOnClickListenerNoRepeat {
                HomeworkDetailDotPreActivityUpdateContentClosure1x1(homeworkDetailBean, this)(it)
            }
            // Starts the 3-second poll that the polling branch in createObserver keeps running
            // while the paper stays unbound.
            findViewById<DotScrollView>(R.id.dotScrollView).postDelayed({
                mViewModel.getHomeworkDetail(currentPage, true)
            }, 3000)
        }
        findViewById<DotScrollView>(R.id.dotScrollView).visibility = View.VISIBLE
        updateUI(homeworkDetailBean)
    }

    private fun updateUI(homeworkDetailBean: HomeworkDetailBean) {
        homeworkDetailBean.base.let { title ->
            titleBar.setTitle(toStringNotNull(title?.name))
            // Page size comes from the first page only, with the two fly-fix values.
            DotMatrixPenConstant.setPageSize(
                homeworkDetailBean.pageList[0],
                homeworkDetailBean.flyFixNum,
                homeworkDetailBean.teacherFlyFixNum
            )
            val dotScrollView = findViewById<DotScrollView>(R.id.dotScrollView)
            // The views are cleared, then the bean is reset and updated, in that order.
            dotScrollView.clearAllViews()
            dotScrollView.resetHomeworkDetailBean(homeworkDetailBean, true)
            dotScrollView.updateHomeworkDetailBean(homeworkDetailBean, true)

        }
    }

    private fun afterDoneCurrentDetailApi(status: Boolean, errorMsg: String = "") {
        if (status) {
            startDraw4PollDot()
        } else {
            // Only the failed page's dots are dropped; onDestroy clears the whole repository.
            DotRepository.INSTANCE.clear(currentPage)
            isReq = false
            if (toReqPageList.isNotEmpty()) toReqPageList.removeAt(0)
            requestNextPage()
        }
    }

    private fun startDraw4PollDot() {
        DotRepository.INSTANCE.printMapSize()
        // Launched on the activity's MainScope, and the closure runs on the IO dispatcher.
        drawJob = launch {
            try {
                withContext(
                    Dispatchers.IO,
                    HomeworkDetailDotPreActivityStartDraw4PollDotClosure1x1x1(this@HomeworkDetailDotPreActivity)
                )
            } catch (e: Throwable) {
                // 关闭线程
                stopDraw()
            }
        }
    }

    private fun stopDraw() {
        drawJob?.cancel()
        drawJob = null
    }

    override fun onDestroy() {
        super.onDestroy()
        // Observers added with observe(this) are removed by LiveData on destroy, but the forever
        // observer is not.
        LiveBus.get().subscribe("homework_dot_resource_page", String::class.java)
            .removeObserver(observeForever)
        // 通知上级页面刷新列表
        LiveBus.get().postEvent("homework_list_refresh", true)
        ENV.pagePlayUrl = null
        stopDraw()
        DotRepository.INSTANCE.clear()
        // Runs after local drawing state is cleared and the parent list is asked to refresh.
        SocketHelper.INSTANCE.notifyServer()
    }

    override fun finish() {
        super.finish()
        ENV.pagePlayUrl = null
    }

    override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        // Consumes every back key event, so the dialog decides when to finish instead of the
        // default back handling.
        if (event?.keyCode == KeyEvent.KEYCODE_BACK) {
            showTips10SDialog()
            return true
        }
        return super.dispatchKeyEvent(event)
    }

    private fun showTips10SDialog() {
        // 不再提示
        if (!KvUtils.getValueBool("need_tip_10s_${CacheUtil.getUserId()}", true)) {
            finish()
            return
        }
        val dialog = CommonDialog.Builder(mActivity)
        dialog.setTitle("笔迹上传中···")
        dialog.setContent("上传大约耗时10秒，上传完成前，你无法查看刚刚书写的笔迹，请稍等后再查看")
        // Neither back nor an outside touch can close the dialog, so it ends only through one of
        // its two buttons, and both of them finish the activity.
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)
        dialog.setDoubleButton(
            "不再提示",
            "我知道了",
            object : CommonDialog.DoubleClickListener {
                override fun onLeftClick(checked: Boolean) {
                    // 不在提示的话设置开关
                    KvUtils.setValue("need_tip_10s_${CacheUtil.getUserId()}", false)
                    finish()
                }

                override fun onRightClick(checked: Boolean) {
                    finish()
                }
            })
        dialog.create().show()
    }
}
