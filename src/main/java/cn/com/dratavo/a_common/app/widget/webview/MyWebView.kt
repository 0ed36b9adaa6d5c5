/*
 * Hosts H5 pages in a WebView and relays the pages' calls into the app. Construction sets up the
 * view: it enables script and DOM storage, installs a client that runs an optional start-up script
 * when a page finishes and cancels loads that hit SSL errors, and registers the view itself to
 * page script under the name AndroidJs. Most @JavascriptInterface methods just forward their raw
 * string to the OnJsListener. A few first parse JSON into beans, and playMedia opens video or
 * image screens itself. The listener and start-up script are read each time a callback fires, so
 * changing them affects only later callbacks.
 */
package cn.com.dratavo.a_common.app.widget.webview

import android.content.Context
import android.graphics.Color
import android.net.http.SslError
import android.text.TextUtils
import android.util.AttributeSet
import android.view.MotionEvent
import android.webkit.JavascriptInterface
import android.webkit.SslErrorHandler
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import cn.com.dratavo.a_common.app.config.HttpConfig
import cn.com.dratavo.a_common.app.util.CacheUtil
import cn.com.dratavo.a_common.app.util.GsonUtils
import cn.com.dratavo.a_common.app.util.TempLogUtil
import cn.com.dratavo.a_common.data.ebook.ImageItem
import cn.com.dratavo.a_common.data.model.bean.GoErrorDetailsBean
import cn.com.dratavo.a_common.data.model.bean.H5AiReportBean
import cn.com.dratavo.a_common.data.model.bean.H5StudentBean
import cn.com.dratavo.a_common.data.model.bean.MediaPlayWrapperBean
import cn.com.dratavo.a_common.ui.image.ImagePreViewActivity
import cn.com.dratavo.a_common.ui.video.VideoPlayActivity

import me.hgj.jetpackmvvm.ext.util.toIntOrZero

import org.json.JSONObject

import kotlin.math.abs

/**
 * 自定义H5 WebView
 * 主要是接收H5给App发的消息
 */
open class MyWebView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null
) : WebView(context, attributeSet) {

    /**
     * H5打开后 到App的JS接口回调
     */
    private var onJsListener: OnJsListener? = null
    /**
     * h5初始化后 默认想调用的js
     */
    private var mInitH5Js: String? = null

    /**
     * 为了适配ViewPager2手动加的开关
     */
    var isViewPager2 = false

    init {
        initWebView()
    }

    fun setInitH5Js(initH5Js: String?) {
        mInitH5Js = initH5Js
    }

    fun setJsListener(listener: OnJsListener?) {
        onJsListener = listener
    }

    private fun initWebView() {
        val settings = settings
        settings.javaScriptEnabled = true
        settings.domStorageEnabled = true //设置适应Html5 重点是本地存储 //
        settings.setSupportZoom(true)
        settings.builtInZoomControls = false
        settings.displayZoomControls = false

        settings.setAppCacheEnabled(true) //应用可以有缓存
        // Resources are fetched from the network on every load even though app cache is switched
        // on, because this cache mode overrides it.
        settings.cacheMode = WebSettings.LOAD_NO_CACHE

        settings.loadWithOverviewMode = true //自适应屏幕
        settings.useWideViewPort = true
        settings.blockNetworkImage = false
        // HTTP subresources are allowed to load inside HTTPS pages.
        settings.mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW

        settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.NARROW_COLUMNS
        setLayerType(LAYER_TYPE_HARDWARE, null)
        setBackgroundColor(Color.WHITE)
        webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                // onPageFinished can fire before progress reaches 100; such calls skip the script,
                // and an empty or null script is never run.
                if (view?.progress ==100 && !TextUtils.isEmpty(mInitH5Js)){
                    evaluateJavascript(mInitH5Js!!,null)
                    TempLogUtil.debug("WebViewClient.onPageFinished()--->$url\n$mInitH5Js")
                }
            }

            override fun onReceivedSslError(
                view: WebView?,
                handler: SslErrorHandler?,
                error: SslError?
            ) {
                // Cancelling stops the load instead of proceeding, so a page with any certificate
                // error does not display.
                handler?.cancel()
            }
        }
        // Page script calls these methods on a WebView background thread, not the main thread, so
        // listener callbacks arrive off the UI thread.
        addJavascriptInterface(this,"AndroidJs")
        // Returning true consumes every long press, so the default selection or context menu never
        // appears.
        setOnLongClickListener {
            return@setOnLongClickListener true
        }
    }

    fun bindSwipeRefreshLayout(swipeRefresh: SwipeRefreshLayout){
        swipeRefresh.setOnRefreshListener {
            // The spinner is cleared at once rather than when the reload finishes.
            swipeRefresh.isRefreshing = false
            reload()
        }
        // SwipeRefreshLayout treats the child as still able to scroll up whenever scrollY is above
        // zero, so a pull only starts a refresh at the very top.
        swipeRefresh.setOnChildScrollUpCallback { parent, child ->
            return@setOnChildScrollUpCallback scrollY > 0
        }
    }


    /**
     * Touch-down coordinates, written and read only by the ViewPager2 path.
     */
    private var startX = 0
    private var startY = 0
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if(isViewPager2){
            return onTouchEvent4ViewPager2(event)
        }
        // On touch-down at the top, the content is shifted to scrollY 1, so the swipe-refresh
        // callback above then reads scrollY as greater than zero.
        if (event.action == MotionEvent.ACTION_DOWN && scrollY <=0 ) {
            scrollTo(0, 1)
        }
        return super.onTouchEvent(event)

    }
    /**
     * 用于解决父布局（ViewPager2）滚动与WebView滚动冲突
     * 只能左右滑或者上下滑 无法斜着滑
     */
    private fun onTouchEvent4ViewPager2(event: MotionEvent):Boolean{

        //解决父布局嵌套父布局滑动冲突问题
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                startX = event.x.toInt()
                startY = event.y.toInt()
                // Blocking the parent on touch-down lets the WebView see the gesture before
                // ViewPager2 can claim it.
                parent.requestDisallowInterceptTouchEvent(true)
            }
            MotionEvent.ACTION_MOVE -> {
                val endX = event.x
                val endY = event.y
                val disX = abs(endX - startX)
                val disY = abs(endY - startY)
                // Each move is measured from the down point, e.g. dx 30 and dy 10 counts as
                // horizontal, so the parent may intercept and page; dx 5 and dy 20 keeps the
                // parent blocked so the page scrolls.
                if (disX > disY) {
                    parent.requestDisallowInterceptTouchEvent(false)
                    return super.onTouchEvent(event)
                } else {
                    parent.requestDisallowInterceptTouchEvent(true)
                }
            }
            // Releasing the parent on up and cancel leaves the next gesture unblocked.
            MotionEvent.ACTION_UP -> parent.requestDisallowInterceptTouchEvent(false)
            MotionEvent.ACTION_CANCEL -> parent.requestDisallowInterceptTouchEvent(false)
            else -> {

            }
        }

        return super.onTouchEvent(event)
    }

    override fun loadUrl(url: String) {
        super.loadUrl(url)
        TempLogUtil.debug("loadUrl="+url)
    }

    override fun reload() {
        super.reload()
        // After the native reload, a javascript: URL also forces location.reload(true); it goes
        // through super.loadUrl, so the logging override above does not run for it.
        super.loadUrl("javascript:window.location.reload( true )")
        TempLogUtil.debug("reload="+url)
    }



    /**
     * Every method has an empty default body, so an implementer overrides only the callbacks it
     * needs.
     */
    interface OnJsListener{
        /**
         * 跳转错题集
         */
        fun toWrongList(jsonStr:String){}

        /**
         * 点击微课播放按钮
         */
        fun playVideo(jsonStr:String){}

        /**
         * 跳转到错题详情页面
         */
        fun goErrorDetail(goErrorDetailsBean: GoErrorDetailsBean){}

        /**
         *  点击标签页tab切换
         */
        fun onTabSwitch(tabIndex: Int){}

        /**
         * 切换上一页下一页（flipToPreviousPage-上一页 flipToNextPage-下一页）
         */
        fun changePage(objString: String){}

        /**
         *  单元列表点击播放图片
         */
        fun playPhoto(objString: String){}

        /**
         *  点阵列表点击播放点阵
         */
        fun playDotMatrix(objString: String){}


        /**
         *  根据PDF截图展示图片
         *  memo = {页码,全局页码,类型-PDF/点阵,图片路径}
         */
        fun showPdfImages(str: String){}

        /**
         *  查看AI报告
         */
        fun toAiReport(h5AiReportBean: H5AiReportBean){}

        /**
         *  文章点击某一道题目
         *  index 题目序号
         */
        fun articleIndex(index: Int) {}

        /**
         *  去订正
         */
        fun toFixWrong() {}

        /**
         *  提问
         */
        fun toAsk(){}

        /**
         *  播放微课
         */
        fun toWeiPlay(){}

        /**
         *  播放AI解题
         */
        fun toAiReview(){}

        /**
         *  关闭AI解题
         */
        fun closeAiReview(){}

        /**
         *  AI解题状态
         */
        fun aiReviewStatus(status:String){}

        /**
         *  H5初始化完成
         */
        fun onPageInitialized(){}

        /**
         *  判断当前课件页面有没有变化（编辑过、播放过音视频、查看了教材等等）
         */
        fun hasPageChange(){}

        /**
         * 答题内容 postMessage
         */
        fun postAnswer(answer:String){}

        /**
         * StudentQuestionSolve 提交后的批改结果
         */
        fun reviewQuestion(reviewRightWrong:String){}
    }
    /**
     * 跳转到dailyFillBlank错题集
     * 入口-H5错题表面
     */
    @JavascriptInterface
    fun viewAppWQList(){
        // The no-argument entry passes an empty string where viewAppWQListById passes its JSON.
        onJsListener?.toWrongList("")
    }

    @JavascriptInterface
    fun viewAppWQListById(jsonStr:String){
        onJsListener?.toWrongList(jsonStr)
    }

    /**
     * 点击微课播放按钮
     */
    @JavascriptInterface
    fun playMicrolecture(jsonStr:String){
        onJsListener?.playVideo(jsonStr)
    }

    /**
     * 跳转错题详情
     */
    @JavascriptInterface
    fun goErrorDetails(toast:String){
        val goErrorDetailsBean = GsonUtils.jsonToBean(toast,GoErrorDetailsBean::class.java)
        // If jsonToBean yields null, the !! throws before the listener is reached.
        onJsListener?.goErrorDetail(goErrorDetailsBean!!)
    }

    /**
     *  点击标签页tab切换
     */
    @JavascriptInterface
    fun toggleDetailTab(toast:String){
        // Default when parsing fails: bad JSON, a missing key, or a non-Int value such as 2.0
        // (which JSONObject reads as Double) are caught, and tab 0 is reported.
        var tabIndex = 0
        try {
            val json = JSONObject(toast)
            tabIndex = json.get("tabIndex") as Int
        }catch (e:Exception){
        }
        onJsListener?.onTabSwitch(tabIndex)
    }

    /**
     *  前端调用此方法切换上下页
     *  接收参数为字符型：flipToPreviousPage、flipToNextPage
     */
    @JavascriptInterface
    fun changePage(objString: String){
        onJsListener?.changePage(objString)
    }

    /**
     *  单元列表点击播放图片
     */
    @JavascriptInterface
    fun playPhoto(objString: String){
        onJsListener?.playPhoto(objString)
    }

    /**
     *  点阵列表点击播放点阵
     */
    @JavascriptInterface
    fun playDotmatrix(objString: String){
        onJsListener?.playDotMatrix(objString)
    }

    /**
     *  根据PDF截图展示图片
     *  memo = {页码,全局页码,类型-PDF/点阵,图片路径}
     */
    @JavascriptInterface
    fun showPdfImages(jsonStr: String){
        TempLogUtil.debug("showPDFImages:$jsonStr")
        onJsListener?.showPdfImages(jsonStr)
    }

    /**
     *  查看AI报告
     *  没有学生列表时用当前用户补一个，且不允许切换
     */
    @JavascriptInterface
    fun toAiReport(jsonStr: String){
        val h5AiReportBean = GsonUtils.jsonToBean(jsonStr,H5AiReportBean::class.java)
        h5AiReportBean?.let {
            // A null or empty studentList is replaced by a single entry for the cached user id,
            // with switching turned off; if the JSON does not parse at all, the listener is not
            // called.
            if(it.studentList.isNullOrEmpty()){
                it.studentList = arrayListOf(H5StudentBean(CacheUtil.getUserId(),"AI报告"))
                it.needSwitch = false
            }
            onJsListener?.toAiReport(it)
        }
    }

    /**
     *  文章点击某一道题目
     *  index 题目序号
     */
    @JavascriptInterface
    fun articleIndex(index: String) {

        TempLogUtil.debug("H5回调了$index")

        // Converts the page's 1-based number to a 0-based index, e.g. "3" gives 2; a string that
        // toIntOrZero maps to 0 gives -1.
        val ordinals = index.toIntOrZero() - 1
        onJsListener?.articleIndex(ordinals)
    }
    /**
     *  去订正
     */
    @JavascriptInterface
    fun reviseWrong() {
        onJsListener?.toFixWrong()
    }

    /**
     *  提问
     */
    @JavascriptInterface
    fun askQuestion(){
        onJsListener?.toAsk()
    }
    /**
     *  播放微课
     */
    @JavascriptInterface
    fun microlectureStudy(){
        onJsListener?.toWeiPlay()
    }

    /**
     *  播放AI解题
     */
    @JavascriptInterface
    fun aiSolveQuestion(){
        onJsListener?.toAiReview()
    }

    /**
     *  关闭AI解题
     */
    @JavascriptInterface
    fun closeAiSolver(){
        onJsListener?.closeAiReview()
    }


    /**
     *  H5初始化完成
     */
    @JavascriptInterface
    fun onPageInitialized(){
        onJsListener?.onPageInitialized()
    }

    /**
     *  AI解题状态
     */
    @JavascriptInterface
    fun aiSolverStatus(status:String){
        onJsListener?.aiReviewStatus(status);
    }

    /**
     *  判断当前课件页面有没有变化（编辑过、播放过音视频、查看了教材等等）
     */
    @JavascriptInterface
    fun hasPageChange(){
        onJsListener?.hasPageChange()
    }

    /**
     *  答题内容 postMessage
     */
    @JavascriptInterface
    fun postAnswer(answer: String){
        onJsListener?.postAnswer(answer)
    }

    /**
     * StudentQuestionSolve 提交后的批改结果
     */
    @JavascriptInterface
    fun reviewQuestion(reviewRightWrong:String){
        onJsListener?.reviewQuestion(reviewRightWrong)
    }

    /**
     * 播放媒体或者查看图片
     * 视频(type 3)直接播放，其余按图片预览，type 4 优先用缩略图
     */
    @JavascriptInterface
    fun playMedia(jsonStr: String){
        // Unparseable JSON ends the call silently.
        val mediaPlayWrapperBean = GsonUtils.jsonToBean(jsonStr, MediaPlayWrapperBean::class.java) ?: return
        // A null list means nothing is launched.
        val imageItem: ImageItem? = mediaPlayWrapperBean.list?.get(mediaPlayWrapperBean.index)
        imageItem?.let {
            if(it.type == 3){
                VideoPlayActivity.launch(context,it.name?:"",HttpConfig.fullUrl(it.path))
            }else{
                val imageList = arrayListOf<String>()
                // Position of the selected item within imageList, which differs from its list
                // index because videos are left out.
                var index = 0;
                // Example: types [1, 3, 4 with thumbUrl, 1] and index 2 build three URLs (path,
                // thumbUrl, path), and index becomes 1, since the skipped video shifts everything
                // after it.
                mediaPlayWrapperBean.list?.forEachIndexed { index1, item ->
                    if(index1 == mediaPlayWrapperBean.index){
                        index = imageList.size
                    }
                    if(item.type != 3){
                        if(item.type == 4 && !TextUtils.isEmpty(item.thumbUrl)){
                            imageList.add(HttpConfig.fullUrl(item.thumbUrl))
                        }else{
                            imageList.add(HttpConfig.fullUrl(item.path))
                        }
                    }
                }
                ImagePreViewActivity.launch(context,imageList,index)
            }
        }
    }

}
