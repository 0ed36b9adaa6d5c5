/*
 * Shows the analysis of one wrong question. A pooled WebView renders the H5 error page for a
 * homework and question pair, a native bottom drawer lists the page images that the H5 page
 * pushes, and a bottom bar offers variant training, grasp toggling and removal. initView reads the
 * WrongListBean extra, attaches the WebView, sets up the image list, loads the full H5 URL with
 * its JS listener and asks VMWrongDetail for the detail. createObserver stores that detail in
 * wrongDetailBean, which the button bar and the JS callbacks read later. Grasp and removal results
 * update that bean or finish the screen, broadcasting refresh events over LiveBus.
 */
package cn.com.dratavo.b_module_wrongquestion.ui.wrong

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import cn.com.dratavo.a_common.app.config.HttpConfig
import cn.com.dratavo.a_common.app.config.RouterConfig
import cn.com.dratavo.a_common.app.config.WebViewConfig
import cn.com.dratavo.a_common.app.event.LiveBus
import cn.com.dratavo.a_common.app.ext.loadUrl
import cn.com.dratavo.a_common.app.ext.showEmpty
import cn.com.dratavo.a_common.app.ext.setDrawableLeft
import cn.com.dratavo.a_common.app.help.WebViewPool
import cn.com.dratavo.a_common.app.help.loadToParent
import cn.com.dratavo.a_common.app.util.CacheUtil
import cn.com.dratavo.a_common.app.util.GsonUtils
import cn.com.dratavo.a_common.app.util.ToastUtil
import cn.com.dratavo.a_common.app.widget.ZoomLayout
import cn.com.dratavo.a_common.app.widget.dialog.AiReviewDialog
import cn.com.dratavo.a_common.app.widget.dialog.CommonDialog
import cn.com.dratavo.a_common.app.widget.slidedrawer.SlideDrawerHelper
import cn.com.dratavo.a_common.app.widget.webview.MyWebView
import cn.com.dratavo.a_common.app.widget.webview.WebViewUtil
import cn.com.dratavo.a_common.data.model.bean.H5AiReportBean
import cn.com.dratavo.a_common.data.model.bean.PdfImageWrapperBean
import cn.com.dratavo.a_common.data.model.bean.TopicBean
import cn.com.dratavo.a_common.data.model.bean.VideoPlayWrapperBean
import cn.com.dratavo.a_common.data.model.bean.WrongDetailBean
import cn.com.dratavo.a_common.data.model.bean.WrongListBean
import cn.com.dratavo.a_common.ui.base.BaseActivity
import cn.com.dratavo.a_common.ui.base.WebAiReportActivity
import cn.com.dratavo.a_common.ui.wei.WeiDetailActivity
import cn.com.dratavo.b_module_wrongquestion.R
import cn.com.dratavo.b_module_wrongquestion.ui.ask.AskActivity
import cn.com.dratavo.b_module_wrongquestion.ui.train.TrainActivity
import cn.com.dratavo.b_module_wrongquestion.ui.train.TrainReportActivity
import cn.com.dratavo.b_module_wrongquestion.ui.wrong.fix.WrongFixActivity
import cn.com.dratavo.b_module_wrongquestion.viewmodel.VMWrongDetail

import com.blankj.utilcode.util.SizeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

import me.hgj.jetpackmvvm.ext.util.toStringNotNull
import me.hgj.jetpackmvvm.ext.view.setOnClickListenerNoRepeat

/**错题解析*/
class WrongDetailV2Activity : BaseActivity<VMWrongDetail>() {
    /**
     * Built only inside the layout post in initPdfSomething, so it is null until then and
     * updateDropTitle calls made earlier skip the drawer through the safe call.
     */
    private var mSlideDrawerHelper: SlideDrawerHelper? = null


    /**
     * Comes from WebViewPool, and every use goes through a safe call.
     */
    private var webView: MyWebView? = null
    override fun layoutId(): Int = R.layout.fragment_wrong_detail_v2

    /**
     * Last detail response, or null before the first response and after a failed one; the training
     * button, grasp toggle, removal, ask and fix actions all read it at the moment they run.
     */
    private var wrongDetailBean: WrongDetailBean? = null

    /**
     * Copied from the intent extra and reused for every H5 URL, the detail request, asking and AI
     * review.
     */
    private var reqHomeworkId: String = ""
    private var reqQuestionId: String = ""

    /**
     * The same list instance is handed to listAdapter, and showPdf clears and refills it in place.
     */
    private var homeworkPreviewUrlList = arrayListOf<String>()

    override fun initView(savedInstanceState: Bundle?) {
        // The extra is put by launch in the companion object.
        val extraWrongItem = intent?.getSerializableExtra("wrongItem") as WrongListBean
        reqHomeworkId = extraWrongItem.homeworkId
        reqQuestionId = extraWrongItem.questionId

        initTitleBar("错题详情")

        // The pooled page is requested with only studentId and timestamp; loadH5AndUpdateUI then
        // loads the URL that also carries homeworkId and questionId.
        val wrongUrl = WebViewUtil.addUrlParams(
            WebViewUtil.addUrlParams(
                WebViewUtil.addCommonParams(WebViewConfig.getH5Url("/student/selfStudy/errorSet")),
                "studentId", CacheUtil.getUserId()
            ),
            "timestamp", System.currentTimeMillis().toString()
        )
        webView = WebViewPool.getWrongPage(mActivity, wrongUrl)
        // The page is placed into webContainer and tied to the swipe refresh layout before any URL
        // is loaded into it.
        webView?.loadToParent(findViewById(R.id.webContainer))
        webView?.bindSwipeRefreshLayout(findViewById(R.id.swipeRefreshLayout))

        // Runs first so the recycler view has its adapter and empty state before loadH5AndUpdateUI
        // calls showPdf again.
        initPdfSomething()

        loadH5AndUpdateUI()

        // The answer arrives in the wrongDetailLiveData observer, which then builds the button
        // bar.
        reqWrongDetailInfo()
    }

    override fun createObserver() {
        mViewModel.wrongDetailLiveData.observe(this) {
            if (it.isSuccess()) {
                wrongDetailBean = it.result
                // questionId is replaced with the requested id, so the training button launches
                // with the id this screen was opened for.
                wrongDetailBean?.questionId = reqQuestionId
            } else {
                // With a null bean, updateTrainButton returns early and the bar stays as it was
                // last drawn.
                wrongDetailBean = null
            }
            updateTrainButton()
        }
        //移除错题
        mViewModel.removeWrongResultLiveData.observe(this) {
            if (it.isSuccess()) {
                ToastUtil.show("移除成功")
                // Tells list screens to reload, since this question no longer exists there.
                LiveBus.get().postEvent("wrong_tab_list_refer", true)
                LiveBus.get().postEvent("study_all_refer", true)
                finish()
            } else {
                ToastUtil.show(it.errorMsg)
            }
        }
        //设置是否掌握该题
        mViewModel.graspWrongResultLiveData.observe(this) {
            if (it.isSuccess()) {
                // The returned value becomes the new status; updateGraspStatus then redraws and
                // rebinds the click with the opposite request value.
                wrongDetailBean?.graspStatus = it.result.toStringNotNull()
                updateGraspStatus()

                LiveBus.get().postEvent("wrong_tab_list_refer", true)
                LiveBus.get().postEvent("study_all_refer", true)
            } else {
                ToastUtil.show(it.errorMsg)
            }
        }

        // An outside refresh reloads the H5 page with a new timestamp and requests the detail
        // again, rebuilding the bar.
        LiveBus.get().subscribe("wrong_detail_refer", Boolean::class.java).observe(this) {
            if (it == true) {
                mockReload()
                reqWrongDetailInfo()
            }
        }
    }

    private fun updateTrainButton() {
        var bean = this.wrongDetailBean
        if (null == bean) {
            return
        }

        /*
          界面部分
          1.若diyHomeworkId 不为空
            按钮显示文字为"变式训练记录"，
            点击后跳转到变式训练记录页面
          2.diyHomeworkId为空且variantQuestionAuthority=1
            按钮显示文字为"变式训练"
            点击后跳转到变式训练页面
          3.diyHomeworkId为空且variantQuestionAuthority !=1
            按钮隐藏
         */
        val layDiy = findViewById<LinearLayout>(R.id.ll_train)
        // Shown when authority is "1" or a diy homework exists; for example authority "0" with an
        // empty diyHomeworkId gives GONE.
        layDiy.visibility =
            if (bean.variantQuestionAuthority == "1" || !TextUtils.isEmpty(bean.diyHomeworkId)) View.VISIBLE else View.GONE
        // A non-empty diyHomeworkId wins over authority; the else branch also runs when the layout
        // is hidden, so a listener is bound to a gone view.
        when {
            !TextUtils.isEmpty(bean.diyHomeworkId) -> {
                findViewById<TextView>(R.id.tv_train).text = "变式训练记录"
                layDiy.setOnClickListenerNoRepeat {
                    // Reads the field at click time, so a later refresh of the detail is picked
                    // up.
                    TrainReportActivity.launch4WrongTrain(mActivity, wrongDetailBean?.diyHomeworkId.toStringNotNull(), true)
                }
            }

            else -> {
                findViewById<TextView>(R.id.tv_train).text = "变式训练"
                layDiy.setOnClickListenerNoRepeat {
                    TrainActivity.launchWrongTrain(mActivity, wrongDetailBean?.questionId.toString())
                }
            }
        }
        // The remove button only appears after a successful detail response.
        findViewById<TextView>(R.id.tv_remove_wrong).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_remove_wrong).setOnClickListenerNoRepeat {
            showRemoveWrongDialog()
        }
        updateGraspStatus()
    }

    private fun updateGraspStatus() {
        // Only the string "1" counts as grasped; null or any other value counts as not grasped.
        // graspReq is the opposite, so "1" sends "0" and anything else sends "1".
        var llgrasp = wrongDetailBean?.graspStatus == "1"
        val graspReq = if (llgrasp) "0" else "1"
        findViewById<LinearLayout>(R.id.ll_grasp_status)
            .setBackgroundResource(
                if (llgrasp) R.drawable.bg_study_confirm2 else R.drawable.shape_bg_wrong_del
            )
        findViewById<TextView>(R.id.tv_grasp_status)
            .setDrawableLeft(if (llgrasp) R.mipmap.ic_study_wrong_grasp else 0)
        findViewById<TextView>(R.id.tv_grasp_status)
            .setTextColor(
                ContextCompat.getColor(
                    mActivity,
                    R.color.color_333
                )
            )

        // The listener is replaced on every call, so its captured graspReq always matches the
        // status just drawn.
        findViewById<LinearLayout>(R.id.ll_grasp_status)
            .setOnClickListenerNoRepeat {
                mViewModel.setWrongGrasp(wrongDetailBean?.wrongQuestionId.toStringNotNull(), graspReq)
            }
    }

    /**
     * h5 跳转去提问 携带知识点
     */
    private fun toAsk4H5() {
        // Topics from every question detail are merged in first-seen order, and duplicates are
        // dropped by TopicBean equality; a null bean yields an empty list.
        val topics = arrayListOf<TopicBean>()
        wrongDetailBean?.questionDetailDTOS?.forEach { dtos ->
            val topicBeans =
                GsonUtils.jsonToList<TopicBean>(dtos.topicIdJson.toStringNotNull(),
                    WrongDetailV2ActivityToAsk4H5ListClosure1x1().type) as ArrayList<TopicBean>?
            topicBeans?.forEach {
                if (!topics.contains(it)) {
                    topics.add(it)
                }
            }
        }
        // Uses the requested ids rather than ids from the detail response.
        AskActivity.launch(mActivity, reqHomeworkId, reqQuestionId, topics)
    }

    private fun reqWrongDetailInfo() {
        mViewModel.getWrongDetail(reqHomeworkId, reqQuestionId)
    }

    /**
     * Builds the same URL as loadH5AndUpdateUI but leaves the image list and the JS listener as
     * they are.
     */
    private fun mockReload() {
        val wrongUrl = WebViewUtil.addUrlParams(
            WebViewUtil.addUrlParams(
                WebViewUtil.addUrlParams(
                    WebViewUtil.addUrlParams(
                        WebViewUtil.addCommonParams(WebViewConfig.getH5Url("/student/selfStudy/errorSet")),
                        "studentId", CacheUtil.getUserId()
                    ),
                    "homeworkId", reqHomeworkId
                ),
                "questionId", reqQuestionId
            ),
            "timestamp", System.currentTimeMillis().toString()
        )
        webView?.loadUrl(wrongUrl)
    }

    override fun onDestroy() {
        super.onDestroy()
    }


    /**
     * 加载h5和更新ui界面
     */
    private fun loadH5AndUpdateUI() {
        // Clears the drawer before the page loads, since the page may push new images through
        // showPdfImages.
        showPdf(null)
        // The timestamp differs on each call, giving the page a new URL each time.
        val wrongUrl = WebViewUtil.addUrlParams(
            WebViewUtil.addUrlParams(
                WebViewUtil.addUrlParams(
                    WebViewUtil.addUrlParams(
                        WebViewUtil.addCommonParams(WebViewConfig.getH5Url("/student/selfStudy/errorSet")),
                        "studentId", CacheUtil.getUserId()
                    ),
                    "homeworkId", reqHomeworkId
                ),
                "questionId", reqQuestionId
            ),
            "timestamp", System.currentTimeMillis().toString()
        )
        webView?.loadUrl(wrongUrl)
        // Callbacks from the H5 page; showPdfImages and toAiReview switch to the UI thread before
        // touching views or fragments.
        webView?.setJsListener(object : MyWebView.OnJsListener {
            override fun hasPageChange() {
                // A change made inside the H5 page marks the list screens as stale.
                LiveBus.get().postEvent("wrong_tab_list_refer", true)
                LiveBus.get().postEvent("study_all_refer", true)
            }

            override fun playVideo(jsonStr: String) {
                // Nothing plays when parsing returns null.
                GsonUtils.jsonToBean(jsonStr, VideoPlayWrapperBean::class.java)?.let { RouterConfig.playVideoPlay(it) }
            }

            override fun showPdfImages(str: String) {
                super.showPdfImages(str)
                // A null parse result leaves the current images in place.
                GsonUtils.jsonToBean(str, PdfImageWrapperBean::class.java)?.let { bean ->
                    runOnUiThread {
                        showPdf(bean)
                    }
                }
            }

            override fun toAiReport(h5AiReportBean: H5AiReportBean) {
                WebAiReportActivity.launch(mActivity, h5AiReportBean)
            }

            override fun toFixWrong() {
                // Ignored until a detail with a wrongQuestionId has arrived.
                wrongDetailBean?.wrongQuestionId?.let {
                    WrongFixActivity.launch(mActivity, it)
                }
            }

            override fun toAsk() {
                toAsk4H5()
            }

            override fun toAiReview() {
                runOnUiThread {
                    AiReviewDialog.showDialog(mActivity.supportFragmentManager, reqHomeworkId, reqQuestionId)
                }
            }


            override fun toWeiPlay() {
                WeiDetailActivity.launch(mActivity, reqQuestionId)
            }
        })
    }


    private fun initPdfSomething() {
        //初始化下拉
        initLoadSir(findViewById(R.id.recyclerView))
        // listAdapter is a property initializer, so it exists before initView runs.
        findViewById<RecyclerView>(R.id.recyclerView).adapter = listAdapter

        // Starts with the empty state and a hidden title until the page sends images.
        showPdf(null)

        // Posting waits for layout so the measured height is known. With a height of 1000 px and a
        // density of 2, the thresholds are min 124, mid 1000 − 400 = 600 and max 1000.
        findViewById<ConstraintLayout>(R.id.ll_content).post {
            val slideViewHeight = findViewById<ConstraintLayout>(R.id.ll_content).height
            val minHeight: Int = SizeUtils.dp2px(62f)
            val midHeight: Int = SizeUtils.dp2px(200f)
            mSlideDrawerHelper =
                SlideDrawerHelper.Builder(
                    findViewById(R.id.ll_bottom_sheet),
                    findViewById(R.id.ll_bottom_sheet)
                )
                    .slideThreshold(
                        minHeightThreshold = minHeight,
                        midHeightThreshold = slideViewHeight - midHeight,
                        maxHeightThreshold = slideViewHeight
                    )
                    .initHeightState(SlideDrawerHelper.SlideParentHeight.MAX_HEIGHT)
                    .removeAutoSlide(false)
                    .clickSlidable(false)
                    .build()
        }
    }

    private fun showPdf(pdfImageWrapperBean: PdfImageWrapperBean?) {
        // Clears and refills the list the adapter already holds, then hands it over again through
        // setList.
        homeworkPreviewUrlList.clear()
        if (null != pdfImageWrapperBean) {
            updateDropTitle(false, pdfImageWrapperBean.title)
            pdfImageWrapperBean.url?.let {
                homeworkPreviewUrlList.addAll(it)
            }
        } else {
            updateDropTitle(true)
        }

        listAdapter.setList(homeworkPreviewUrlList)

        // A null bean and a bean whose url is null or empty both end in the empty state.
        if (homeworkPreviewUrlList.isNotEmpty()) {
            loadservice.showSuccess()
        } else {
            loadservice.showEmpty("暂未上传试题")
        }
    }

    /**
     * hide true hides the title row, resets the zoom and opens the drawer fully; false shows the
     * title and sets the middle height.
     */
    private fun updateDropTitle(
        hide: Boolean = false,
        title: String? = "",
    ) {
        findViewById<ImageView>(R.id.iv_bottom_sheet).visibility = if (hide) View.GONE else View.VISIBLE
        findViewById<TextView>(R.id.tv_bottom_sheet).visibility = if (hide) View.GONE else View.VISIBLE
        // Set even when hidden, where the default title is an empty string.
        findViewById<TextView>(R.id.tv_bottom_sheet).text = title
        if (hide) {
            //底部pdf为空的时候
            findViewById<ZoomLayout>(R.id.zoomLayout)?.setScale(1f, 0, 0)//恢复缩放
            mSlideDrawerHelper?.setSlideParentHeightState(SlideDrawerHelper.SlideParentHeight.MAX_HEIGHT)
        } else {
            //有内容情况下默认展开为中间,防止上次下滑到最下，重新进入直接就为最小部
            mSlideDrawerHelper?.setSlideParentHeightState(SlideDrawerHelper.SlideParentHeight.MEDIUM_HEIGHT)
        }
    }

    // 下拉试题图片集合
    private val listAdapter = ListAdapter(homeworkPreviewUrlList)

    private fun showRemoveWrongDialog() {
        CommonDialog.Builder(mActivity)
            .setTitle("移除错题")
            ?.setContent("移除后，错题记录不可恢复哦!")
            ?.setDoubleButton("取消", "确定", object : CommonDialog.DoubleClickListener {
                override fun onRightClick(isChecked: Boolean) {
                    // Sends an empty id when no detail is loaded; the result goes to
                    // removeWrongResultLiveData, which closes the screen on success.
                    mViewModel.removeWrong(wrongDetailBean?.wrongQuestionId.toStringNotNull())
                }
            })?.create()?.show()
    }

    /**
     * pdf图片列表适配器
     */
    class ListAdapter(data: MutableList<String>) : BaseQuickAdapter<String, BaseViewHolder>(cn.com.dratavo.a_common.R.layout.item_publish_homework_preview, data) {
        /**
         * Removes earlier children first, so a recycled holder shows one image rather than
         * stacking them.
         */
        override fun convert(holder: BaseViewHolder, item: String) {
            val view = holder.getView<LinearLayout>(cn.com.dratavo.a_common.R.id.ll_image).apply {
                removeAllViews()
            }
            val imageView = ImageView(view.context)
            imageView.layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            imageView.adjustViewBounds = true
            // Full width with wrap_content height and adjustViewBounds keeps the page height
            // following the image.
            imageView.scaleType = ImageView.ScaleType.FIT_XY
            view.addView(imageView)
            // Each item is a path that HttpConfig.fullUrl turns into the address to load.
            imageView.loadUrl(HttpConfig.fullUrl(item))
        }
    }

    companion object {
        /**
         * Puts the extra that initView reads under the same "wrongItem" key.
         */
        fun launch(context: Context, wrongItem: WrongListBean) {
            context.startActivity(
                Intent(context, WrongDetailV2Activity::class.java)
                    .putExtra("wrongItem", wrongItem)
            )
        }
    }
}
