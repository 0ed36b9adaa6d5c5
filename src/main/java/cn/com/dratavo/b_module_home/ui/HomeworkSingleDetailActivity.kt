/*
 * Shows the worked solution for one homework question at a time and lets the user step through the
 * question ids passed in the launch intent. initView reads the extras, sets up the pooled web view
 * and the two slide-up drawers, then reqHttp asks VmHomeworkDetail for the current question. The
 * answer arrives through singleQuestionDetailLiveData, and updateUI rebuilds the screen from it.
 * updateUI picks one of two layouts: a normal page with a drawer of exam-sheet images, or an AI
 * report page with a report drawer and tabs for AI-reviewed type "12" questions. loadH5Url moves
 * the one shared web view between the two containers and reloads it, so currentIndex and the three
 * parallel id lists must stay index-aligned.
 */
package cn.com.dratavo.b_module_home.ui

import com.alibaba.android.arouter.facade.annotation.Route
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import cn.com.dratavo.a_common.app.config.HttpConfig
import cn.com.dratavo.a_common.app.config.RouterConfig
import cn.com.dratavo.a_common.app.config.WebViewConfig
import cn.com.dratavo.a_common.app.event.LiveBus
import cn.com.dratavo.a_common.app.ext.loadUrl
import cn.com.dratavo.a_common.app.ext.showEmpty
import cn.com.dratavo.a_common.app.help.WebViewPool
import cn.com.dratavo.a_common.app.help.loadToParent
import cn.com.dratavo.a_common.app.util.CacheUtil
import cn.com.dratavo.a_common.app.util.GsonUtils
import cn.com.dratavo.a_common.app.util.ToastUtil
import cn.com.dratavo.a_common.app.widget.ZoomLayout
import cn.com.dratavo.a_common.app.widget.dialog.AiReviewDialog
import cn.com.dratavo.a_common.app.widget.slidedrawer.SlideDrawerHelper
import cn.com.dratavo.a_common.app.widget.webview.JsCall
import cn.com.dratavo.a_common.app.widget.webview.MyWebView
import cn.com.dratavo.a_common.app.widget.webview.WebViewUtil
import cn.com.dratavo.a_common.data.model.bean.H5AiReportBean
import cn.com.dratavo.a_common.data.model.bean.PdfImageWrapperBean
import cn.com.dratavo.a_common.data.model.bean.SingleQuestionBean
import cn.com.dratavo.a_common.data.model.bean.VideoPlayWrapperBean
import cn.com.dratavo.a_common.data.model.bean.homeworkdetail.HomeworkDetailBean
import cn.com.dratavo.a_common.ui.answer.DotSingleQuestionView
import cn.com.dratavo.a_common.ui.base.AiReportTab
import cn.com.dratavo.a_common.ui.base.AiReportView
import cn.com.dratavo.a_common.ui.base.BaseActivity
import cn.com.dratavo.a_common.ui.base.WebAiReportActivity
import cn.com.dratavo.b_module_home.R
import cn.com.dratavo.b_module_home.viewmodel.VmHomeworkDetail

import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.SizeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

import me.hgj.jetpackmvvm.ext.util.setOnclickNoRepeat
import me.hgj.jetpackmvvm.ext.util.toStringNotNull
import me.hgj.jetpackmvvm.ext.view.setOnClickListenerNoRepeat

/**
 * Description:错题解析详情
 */
@Route(path = "/homework/HomeworkSingleDetailActivity")
class HomeworkSingleDetailActivity : BaseActivity<VmHomeworkDetail>() {

    //网页
    private var webView: MyWebView? = null

    //作业ID
    private var homeworkId = ""

    //试题ID列表
    private var questionIdList = ArrayList<String>()

    //子试题ID列表
    private var smallTopicIdList = ArrayList<String>()

    //题目类型列表
    private var questionTypeList = ArrayList<String>()

    //当前下标
    private var currentIndex: Int = 0
    /**
     * True only when the passed homework detail has extend.useCompositionAiReview equal to "1"; it
     * is the first condition updateUI checks before switching to the AI report layout.
     */
    private var isAIReview = false
    /**
     * Kept after initView so updateUI can look up the current question's trajectoryStatus in it.
     */
    private var homeworkDetail: HomeworkDetailBean? = null

    companion object {
        /**
         * Opens the screen at position in questionIdList. The three lists should have equal
         * length, because updateUI and loadH5Url index all of them with the same currentIndex.
         */
        fun launch(
            context: Context, homeworkDetail: HomeworkDetailBean,
            questionIdList: ArrayList<String>, smallTopicIdList: ArrayList<String>,
            questionTypeList: ArrayList<String>, position: Int,
        ) {
            context.startActivity(Intent(context, HomeworkSingleDetailActivity::class.java).apply {
                putExtra("homeworkDetail", homeworkDetail)
                putExtra("questionIdList", questionIdList)
                putExtra("smallTopicIdList", smallTopicIdList)
                putExtra("questionTypeList", questionTypeList)
                putExtra("position", position)
            })
        }
    }

    override fun layoutId(): Int = R.layout.fragment_homework_single_detail

    override fun initView(savedInstanceState: Bundle?) {
        intent?.run {
            // homeworkId starts from its own extra and is replaced by the detail's base id
            // whenever a homework detail is passed, which launch always does.
            homeworkId = getStringExtra("homeworkId") ?: ""
            homeworkDetail = getSerializableExtra("homeworkDetail") as HomeworkDetailBean?
            homeworkDetail?.let {
                homeworkId = it.base?.id.toStringNotNull()
                isAIReview = homeworkDetail?.extend?.useCompositionAiReview == "1"
            }
            questionIdList = getStringArrayListExtra("questionIdList") ?: ArrayList()
            smallTopicIdList = getStringArrayListExtra("smallTopicIdList") ?: ArrayList()
            questionTypeList = getStringArrayListExtra("questionTypeList") ?: ArrayList()
            currentIndex = getIntExtra("position", -1)
            // position is -1 only when the extra is absent. That case starts at the first question
            // and hides the ll_action bar. It also pads smallTopicIdList and questionTypeList with
            // one empty string per question id when they arrived empty, so later lookups at
            // currentIndex stay in range.
            if (currentIndex == -1) {
                currentIndex = 0
                //未传子试题ID、题目类型时，按试题数量补空值
                smallTopicIdList.takeIf { questionIdList.isNotEmpty() && it.isEmpty() }
                    ?.let { for (item in questionIdList) smallTopicIdList.add("") }
                questionTypeList.takeIf { questionIdList.isNotEmpty() && it.isEmpty() }
                    ?.let { for (item in questionIdList) questionTypeList.add("") }
                findViewById<ConstraintLayout>(R.id.ll_action).visibility = View.GONE
            }
        }
        initTitleBar(getString(R.string.wrong_title))

        // Initial page for the pooled web view. The response to reqHttp reloads it through
        // loadH5Url with the question's ids.
        var h5Url = WebViewConfig.getH5Url("/singleDetails")
        h5Url = WebViewUtil.addCommonParams(h5Url)
        h5Url = WebViewUtil.addUrlParams(h5Url, "studentId", CacheUtil.getUserId())
        h5Url = WebViewUtil.addUrlParams(h5Url, "timestamp", System.currentTimeMillis().toString())

        // The pool supplies the web view; loadToParent puts it in the normal container and
        // bindSwipeRefreshLayout ties it to that container's pull-to-refresh.
        webView = WebViewPool.getWrongPage(mActivity, h5Url)
        webView?.loadToParent(findViewById(R.id.webContainer))
        webView?.bindSwipeRefreshLayout(findViewById(R.id.swipeRefreshLayout))

        initPdfSomething()
        initReportSheet()

        // Navigation stays within 0..lastIndex. With 5 questions at index 4, Next shows a toast
        // and sends no request; otherwise the index changes first and reqHttp fetches the new
        // question.
        setOnclickNoRepeat(findViewById(R.id.tv_pre), findViewById(R.id.tv_next)) {
            when (it) {
                findViewById<TextView>(R.id.tv_pre) -> {
                    if (currentIndex == 0) {
                        ToastUtil.showShort("已经是第一题啦")
                        return@setOnclickNoRepeat
                    }
                    currentIndex--
                    reqHttp()
                }
                findViewById<TextView>(R.id.tv_next) -> {
                    if (currentIndex == questionIdList.lastIndex) {
                        ToastUtil.showShort("已经是最后一题啦")
                        return@setOnclickNoRepeat
                    }
                    currentIndex++
                    reqHttp()
                }
            }
        }

        // First fetch; no question content renders until singleQuestionDetailLiveData delivers it.
        reqHttp()
    }

    /**
     * Requests the detail of the question at currentIndex. questionIdList must be non-empty, since
     * indexing an empty list throws IndexOutOfBoundsException.
     */
    private fun reqHttp() {
        mViewModel.getSingleQuestionDetail(
            homeworkId,
            questionIdList[currentIndex]
        )
    }

    override fun createObserver() {
        super.createObserver()
        // A true event on this bus key refreshes the current question. It hides the training entry
        // until updateUI sets its visibility again, fetches the detail anew and reloads the page
        // through JsCall.
        LiveBus.get().subscribe("wrong_detail_refer", Boolean::class.java).observe(this) {
            if (it == true) {
                this.findViewById<LinearLayout>(R.id.ll_train).visibility = View.GONE
                mViewModel.getSingleQuestionDetail(
                    homeworkId,
                    questionIdList[currentIndex]
                )
                JsCall.reloadSingleWeb(webView)
            }
        }
        // Failed or null results are ignored, so the screen keeps the previous question's content.
        mViewModel.singleQuestionDetailLiveData.observe(this) {
            if (it.isSuccess() && it.result != null) {
                updateUI(it.result!!)
            }
        }

        mViewModel.reviewQuestionResultLiveData.observe(this) {
            if (it.isSuccess()) {
                ToastUtil.show(it.errorMsg, "请求失败")
            } else {
                ToastUtil.show(it.errorMsg, "请求失败")
            }
        }
    }

    //---------------------------------------------pdf相关

    private var mSlideDrawerHelper: SlideDrawerHelper? = null
    /**
     * Sets up the exam-sheet image drawer. The recycler gets the load-state wrapper and the
     * adapter, showPdf(null) starts the drawer hidden, and the drawer helper is built once the
     * content layout has a height.
     */
    private fun initPdfSomething() {
        initLoadSir(findViewById<RecyclerView>(R.id.recyclerView))
        findViewById<RecyclerView>(R.id.recyclerView).adapter = listAdapter
        showPdf(null)

        // Posted so it runs after layout, since before that ll_content.height is 0. Example: a
        // 2000 px content height at density 3 gives thresholds of 186, 2000 - 600 = 1400 and 2000.
        findViewById<ConstraintLayout>(R.id.ll_content).post {
            val parentHeight = findViewById<ConstraintLayout>(R.id.ll_content).height
            //上滑超过该距离可全屏
            val maxUpHeight = SizeUtils.dp2px(62F)
            //下滑超过该距离全屏结束
            val normalState = SizeUtils.dp2px(200F)
            //构建并初始化配置
            mSlideDrawerHelper = SlideDrawerHelper.Builder(
                //可点击触发滑动的View
                findViewById<LinearLayout>(R.id.ll_bottom_sheet),
                //需要滑动的view
                findViewById<LinearLayout>(R.id.ll_bottom_sheet)
            )
                //设置上滑最大高度，下滑恢复高度阈值
                .slideThreshold(maxUpHeight, parentHeight - normalState, parentHeight)
                .initHeightState(SlideDrawerHelper.SlideParentHeight.MAX_HEIGHT)
                .removeAutoSlide(false)
                .clickSlidable(false)
                //正式构建
                .build()
        }
    }

    private var mSlideDrawerHelper2: SlideDrawerHelper? = null
    /**
     * Builds the AI report drawer the same way, with click-to-slide off; updateUI later sets it to
     * medium height when AI mode is shown.
     */
    private fun initReportSheet() {
        findViewById<ConstraintLayout>(R.id.ll_content).post {
            // Example: content of 2000 px at density 3 leaves 2000 - 240 = 1760 px as the top
            // limit. The minimum is 204 px, and on a 2400 px screen the initial height is 864 px.
            val parentHeight = findViewById<ConstraintLayout>(R.id.ll_content).height - SizeUtils.dp2px(80F)
            //滑动不能低于该高度
            val minHeight = SizeUtils.dp2px(68F)
            //初始化高度
            val initHeight = (mActivity.resources.displayMetrics.heightPixels * 0.36).toInt()
            //构建并初始化配置
            mSlideDrawerHelper2 = SlideDrawerHelper.Builder(
                //可点击触发滑动的View
                findViewById<AiReportView>(R.id.aiReportView),
                //需要滑动的view
                findViewById<AiReportView>(R.id.aiReportView)
            )
                //设置上滑最大高度，下滑恢复高度阈值
                .slideThreshold(minHeight, initHeight, parentHeight)
                .initHeightState(SlideDrawerHelper.SlideParentHeight.MEDIUM_HEIGHT)
                .removeAutoSlide(false)
                .clickSlidable(false)
                //正式构建
                .build()
        }
    }

    /**
     * listAdapter is built on this same list instance, so this declaration must stay above it;
     * showPdf refills the list and hands it to setList.
     */
    private var homeworkPreviewUrlList = ArrayList<String>()
    private var listAdapter = ListAdapter(homeworkPreviewUrlList)

    /**
     * Shows each exam-sheet page URL as one full-width image.
     */
    class ListAdapter(data: MutableList<String>) :
        BaseQuickAdapter<String, BaseViewHolder>(
            cn.com.dratavo.a_common.R.layout.item_publish_homework_preview, data
        ) {
        override fun convert(holder: BaseViewHolder, item: String) {
            val ll_image = holder.getView<LinearLayout>(cn.com.dratavo.a_common.R.id.ll_image)
            // A recycled holder still holds the previous page's image view, so it is removed
            // before a fresh one is added.
            ll_image.removeAllViews()
            val imageView = ImageView(ll_image.context)
            imageView.layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            // With width MATCH_PARENT and height WRAP_CONTENT, adjustViewBounds lets the height
            // follow the image's aspect ratio.
            imageView.adjustViewBounds = true
            imageView.scaleType = ImageView.ScaleType.FIT_XY
            ll_image.addView(imageView)
            // Item strings are turned into full URLs by HttpConfig.fullUrl before loading.
            imageView.loadUrl(HttpConfig.fullUrl(item))
        }
    }

    private fun showPdf(pdfBean: PdfImageWrapperBean?) {
        // Null hides the drawer title and resets the drawer through updateDropTitle. Once the
        // adapter holds pages, later calls only change the title and keep the loaded images. The
        // first non-null call fills the list and shows either the pages or the "暂未上传试题" empty
        // state.
        if (pdfBean == null) {
            updateDropTitle(true)
            return
        }
        //试卷已展示时只更新标题
        if (listAdapter.data.isNotEmpty() && listAdapter.data.isNotEmpty()) {
            findViewById<TextView>(R.id.tv_bottom_sheet).text = pdfBean.title.toStringNotNull()
            updateDropTitle(false, pdfBean.title)
            return
        }

        updateDropTitle(false, pdfBean.title)
        homeworkPreviewUrlList.clear()
        if (pdfBean.url != null) {
            homeworkPreviewUrlList.addAll(pdfBean.url!!)
        }
        listAdapter.setList(homeworkPreviewUrlList)
        if (homeworkPreviewUrlList.isNotEmpty()) {
            loadservice.showSuccess()
        } else {
            loadservice.showEmpty("暂未上传试题")
        }
    }

    /**
     * 切换展示的标题、试卷
     */
    private fun updateDropTitle(hide: Boolean = false, title: String? = "") {
        // hide=true makes the icon and title GONE, resets the zoom to scale 1 at the origin and
        // sets the drawer to MAX_HEIGHT. hide=false shows both with the title and sets
        // MEDIUM_HEIGHT.
        findViewById<ImageView>(R.id.iv_bottom_sheet).visibility = if (hide) View.GONE else View.VISIBLE
        findViewById<TextView>(R.id.tv_bottom_sheet).visibility = if (!hide) View.VISIBLE else View.GONE
        findViewById<TextView>(R.id.tv_bottom_sheet).text = title
        if (hide) {
            findViewById<ZoomLayout>(R.id.zoomLayout)?.setScale(
                1F,
                0, 0
            )
            mSlideDrawerHelper?.setSlideParentHeightState(SlideDrawerHelper.SlideParentHeight.MAX_HEIGHT)
        } else {
            mSlideDrawerHelper?.setSlideParentHeightState(SlideDrawerHelper.SlideParentHeight.MEDIUM_HEIGHT)
        }
    }

    /**
     * Rebuilds the screen for one fetched question. It runs on every successful response, so each
     * view state below is set for both outcomes instead of being carried over from the previous
     * question.
     */
    private fun updateUI(it: SingleQuestionBean) {
        //<editor-fold desc="是否是AI诊模式下的轨迹题，隐藏AI报告，展示tab">
        var isAiReviewCompositionCN = false
        //<editor-fold desc="是否是AI诊模式下的轨迹题">
        isAiReviewCompositionCN = if (isAIReview && questionTypeList[currentIndex] == "12") {
            // AI layout needs AI review on, question type "12" at currentIndex, a first
            // sub-question whose alarmStatus is not "4", and a trajectoryStatus other than "0". A
            // null questionList still passes this step, since null != "4"; an empty list throws on
            // get(0).
            it.questionList?.get(0)?.alarmStatus != "4"
        } else {
            false
        }
        if (isAiReviewCompositionCN) {
            // A question missing from homeworkDetail also keeps the flag true, because its null
            // trajectoryStatus differs from "0".
            isAiReviewCompositionCN = homeworkDetail?.getQuestionList()?.firstOrNull { questionBean ->
                questionBean.questionId == questionIdList[currentIndex]
            }?.trajectoryStatus != "0"
        }
        //</editor-fold>

        //是否是AI诊模式下的轨迹题&&已完成，隐藏AI报告，展示tab
        findViewById<ConstraintLayout>(R.id.ll_content).visibility = if (!isAiReviewCompositionCN) {
            View.VISIBLE
        } else {
            View.GONE
        }
        findViewById<ConstraintLayout>(R.id.ll_content_ai_report).visibility = if (isAiReviewCompositionCN) {
            View.VISIBLE
        } else {
            View.GONE
        }
        findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)
            .setPadding(0, 0, 0, if (isAiReviewCompositionCN) SizeUtils.dp2px(62F) else 0)
        //</editor-fold>

        loadH5Url(isAiReviewCompositionCN)

        // Prev and Next take the _50 color at the list ends, matching the bounds the click handler
        // checks.
        findViewById<TextView>(R.id.tv_pre).setTextColor(
            ContextCompat.getColor(
                mActivity,
                if (currentIndex == 0) R.color.color_38C3A1_50 else R.color.color_38C3A1
            )
        )
        findViewById<TextView>(R.id.tv_next).setTextColor(
            ContextCompat.getColor(
                mActivity,
                if (currentIndex == questionIdList.lastIndex) R.color.color_38C3A1_50 else R.color.color_38C3A1
            )
        )

        findViewById<ImageView>(R.id.iv_ai_review).visibility =
            if (it.aiSolveQuestion == "1") View.VISIBLE else View.GONE
        findViewById<ImageView>(R.id.iv_ai_review).setOnClickListenerNoRepeat {
            AiReviewDialog.showDialog(
                supportFragmentManager,
                homeworkId,
                questionIdList[currentIndex]
            )
        }
        // The training entry shows only when variantQuestionAuthority is "1" and either
        // diyResponse is null or its checkDiy is true. It opens TrainActivity with diyType 2 for
        // the current question.
        findViewById<LinearLayout>(R.id.ll_train).visibility = if (it.variantQuestionAuthority == "1") {
            if (it.diyResponse != null) {
                if (it.diyResponse?.checkDiy == true) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
            } else {
                View.VISIBLE
            }
        } else {
            View.GONE
        }
        findViewById<LinearLayout>(R.id.ll_train).setOnClickListenerNoRepeat {
            ARouter.getInstance().build("/wrong/TrainActivity")
                .withInt("diyType", 2)
                .withString("hwQuestionId", questionIdList[currentIndex]).navigation()
        }

        // AI mode hides the sheet drawer and binds the report view to this homework, question and
        // user. Selecting a report item highlights the matching block in the web page through
        // JsCall.
        if (isAiReviewCompositionCN) {
            //轨迹题=AI诊断模式试题开启图文点评
            showPdf(null)
            findViewById<AiReportView>(R.id.aiReportView).visibility = View.VISIBLE
            findViewById<AiReportView>(R.id.aiReportView).init(
                homeworkId, questionIdList[currentIndex], CacheUtil.getUserId(),
                object : AiReportView.AiReportCallback {
                    override fun onSelect(index: Int) {
                        JsCall.highlightBlock(webView, index)
                    }
                })
            mSlideDrawerHelper2?.setSlideParentHeightState(SlideDrawerHelper.SlideParentHeight.MEDIUM_HEIGHT)
            findViewById<DotSingleQuestionView>(R.id.dotAnswerView).initQuestionDetail(
                it.questionList?.get(
                    0
                ), null, true
            )
            // Tab 0 is selected first; the tab callback shows dotAnswerView for index 1 and hides
            // it for any other index.
            findViewById<AiReportTab>(R.id.aiReportTab).updateTab(0)
            findViewById<AiReportTab>(R.id.aiReportTab).initCallback(object : AiReportTab.TabCallback {
                override fun onSelect(index: Int) {
                    findViewById<DotSingleQuestionView>(R.id.dotAnswerView).visibility =
                        if (index == 1) View.VISIBLE else View.GONE
                }
            })
        } else {
            findViewById<AiReportView>(R.id.aiReportView).visibility = View.GONE
        }

        // Pages show only outside AI mode and when whetherDisplayPdf is set; the title is the
        // sequence name plus "-试题详情".
        if (it.whetherDisplayPdf && !isAiReviewCompositionCN) {
            showPdf(
                PdfImageWrapperBean(
                    it.seqNumName + "-试题详情",
                    it.homeworkPdfImageUrl
                )
            )
        } else {
            showPdf(null)
        }
    }

    //是否是AI诊模式下的轨迹题&&已完成
    private fun loadH5Url(isAiReviewCompositionCN: Boolean) {
        //===========页面切换【已经存在webView的移除,重新添加】
        if (isAiReviewCompositionCN) {
            (webView?.parent as? ViewGroup)?.removeView(webView)
            // The removeView above is needed because a view can have only one parent and adding it
            // elsewhere would otherwise throw. Each branch then binds the refresh layout of the
            // container the view joins.
            webView?.loadToParent(findViewById(R.id.webContainer2))
            webView?.bindSwipeRefreshLayout(findViewById(R.id.swipeRefreshLayout2))
        } else {
            (webView?.parent as? ViewGroup)?.removeView(webView)
            webView?.loadToParent(findViewById(R.id.webContainer))
            webView?.bindSwipeRefreshLayout(findViewById(R.id.swipeRefreshLayout))
        }

        //===========加载页面
        if (isAiReviewCompositionCN) {
            // The AI report page takes the homework, question and student ids; unlike the normal
            // page it gets no smallTopicId or timestamp.
            val h5Url = WebViewConfig.getH5Url("/report/ai").run {
                WebViewUtil.addCommonParams(this)
            }.run {
                WebViewUtil.addUrlParams(this, "homeworkId", homeworkId)
            }.run {
                WebViewUtil.addUrlParams(this, "questionId", questionIdList[currentIndex])
            }.run {
                WebViewUtil.addUrlParams(this, "studentId", CacheUtil.getUserId())
            }
            webView?.loadUrl(h5Url)
        } else {
            // The normal page also needs smallTopicIdList[currentIndex], which the padding in
            // initView keeps in range when no position was passed; the timestamp changes the URL
            // on every load.
            val h5Url = WebViewConfig.getH5Url("/singleDetails").run {
                WebViewUtil.addCommonParams(this)
            }.run {
                WebViewUtil.addUrlParams(this, "studentId", CacheUtil.getUserId())
            }.run {
                WebViewUtil.addUrlParams(this, "homeworkId", homeworkId)
            }.run {
                WebViewUtil.addUrlParams(this, "questionId", questionIdList[currentIndex])
            }.run {
                WebViewUtil.addUrlParams(this, "smallTopicId", smallTopicIdList[currentIndex])
            }.run {
                WebViewUtil.addUrlParams(this, "timestamp", System.currentTimeMillis().toString())
            }
            webView?.loadUrl(h5Url)
        }

        //===========双端通信
        if (isAiReviewCompositionCN) {
            // The JS listener is replaced on every load, so page callbacks match the current
            // layout. In AI mode the article index from the page is posted to the UI thread before
            // it updates the report view.
            webView?.setJsListener(object : MyWebView.OnJsListener {
                override fun articleIndex(index: Int) {
                    runOnUiThread {
                        findViewById<AiReportView>(R.id.aiReportView)?.updateIndex(index)
                    }
                }
            })
        } else {
            webView?.setJsListener(object : MyWebView.OnJsListener {
                //点击放大播放视频功能
                override fun playVideo(jsonStr: String) {
                    // A string that does not parse to a VideoPlayWrapperBean is ignored; otherwise
                    // RouterConfig plays the video.
                    GsonUtils.jsonToBean(jsonStr, VideoPlayWrapperBean::class.java)?.let { RouterConfig.playVideoPlay(it) }
                }

                // Opens WebAiReportActivity with the bean the page sent.
                override fun toAiReport(h5AiReportBean: H5AiReportBean) {
                    WebAiReportActivity.launch(mActivity, h5AiReportBean)
                }
            })
        }
    }
}
