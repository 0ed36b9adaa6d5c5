/*
 * Shows the student's statistics web page in a pooled web view, with a tab strip of lessons above
 * it. initView loads the page with only the student id, then builds the tabs from the cached
 * lesson list, or fetches the list on an IO thread when the cache is empty. initTab picks a
 * starting lesson and calls loadH5Url, which reloads the same web view with that lesson's ids. Tab
 * clicks go through the NavigatorAdapter callback into the same loadH5Url path, so all navigation
 * reuses the single webView field.
 */
package cn.com.dratavo.b_module_home.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle

import cn.com.dratavo.a_common.app.config.RouterConfig
import cn.com.dratavo.a_common.app.config.WebViewConfig
import cn.com.dratavo.a_common.app.help.WebViewPool
import cn.com.dratavo.a_common.app.help.loadToParent
import cn.com.dratavo.a_common.app.util.CacheUtil
import cn.com.dratavo.a_common.app.util.GsonUtils
import cn.com.dratavo.a_common.app.widget.webview.MyWebView
import cn.com.dratavo.a_common.app.widget.webview.WebViewUtil
import cn.com.dratavo.a_common.data.model.bean.H5AiReportBean
import cn.com.dratavo.a_common.data.model.bean.VideoPlayWrapperBean
import cn.com.dratavo.a_common.data.model.bean.base.LessonBean
import cn.com.dratavo.a_common.data.repository.request.HttpRequestManger
import cn.com.dratavo.a_common.ui.base.BaseActivity
import cn.com.dratavo.a_common.ui.base.WebAiReportActivity
import cn.com.dratavo.b_module_home.R
import cn.com.dratavo.b_module_home.ui.main.NavigatorAdapter
import cn.com.dratavo.b_module_home.viewmodel.VmHomeworkDetail

import com.jaeger.library.StatusBarUtil

import kotlinx.android.synthetic.main.fragment_homework_report.*

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import me.hgj.jetpackmvvm.ext.view.setOnClickListenerNoRepeat

import net.lucode.hackware.magicindicator.FragmentContainerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator

class HomeworkReportActivity : BaseActivity<VmHomeworkDetail>() {
    companion object {
        /**
         * Starts the screen with a position extra fixed at 0.
         */
        fun launch(context: Context) {
            val intent = Intent(context, HomeworkReportActivity::class.java)
            intent.putExtra("position", 0)
            context.startActivity(intent)
        }
    }
    /**
     * Assigned once in initView; every later use goes through safe calls, so a missing view makes
     * those calls do nothing.
     */
    private var webView: MyWebView?=null
    override fun layoutId(): Int = R.layout.fragment_homework_report
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Lets content draw under a transparent status bar (alpha 0); the fake status bar view
        // then takes that space in the layout.
        StatusBarUtil.setTranslucentForImageViewInFragment(this, 0, null)
        StatusBarUtil.setLightMode(this)
        initFakeStatusView(findViewById(R.id.fake_status_bar))
    }
    override fun initView(savedInstanceState: Bundle?) {
        // This first URL carries no lessonId or periodId; loadH5Url replaces it once a lesson is
        // chosen.
        var url =  WebViewConfig.getH5Url("/statistics")
        url  = WebViewUtil.addCommonParams(url)
        url = WebViewUtil.addUrlParams(url, "studentId", CacheUtil.getUserId())
        // The current time makes each URL string different, even for the same student and lesson.
        url = WebViewUtil.addUrlParams(url, "timestamp", System.currentTimeMillis().toString())
        webView = WebViewPool.getWrongPage(mActivity, url)
        webView?.loadToParent(webContainer)
        webView?.bindSwipeRefreshLayout(swipeRefreshLayout)
        iv_return.setOnClickListenerNoRepeat {
            finish()
        }
        // A non-empty cached list builds the tabs at once; otherwise they wait for the network
        // call.
        if(!CacheUtil.lessonList.isNullOrEmpty()){
            initTab(CacheUtil.lessonList)
        }else{
            MainScope().launch {
                // runCatching holds any thrown request error, so a failure, or a response whose
                // isSuccess is false, leaves the tab strip empty without a message.
                val runCatching = kotlin.runCatching {
                    withContext(Dispatchers.IO) {
                        HttpRequestManger.apiService.getLessonList(isLearnSelf = false)
                    }
                }
                if(runCatching.isSuccess){
                    val getOrNull = runCatching.getOrNull()
                    if(getOrNull?.isSuccess() == true){
                        initTab(getOrNull.result)
                    }

                }
            }
        }
    }

    private fun initTab(lessonList:ArrayList<LessonBean>){
        val fragmentContainerHelper = FragmentContainerHelper()
        val navigator = CommonNavigator(mActivity)
        //设置为false页面切换的时候长度不会变化
        navigator.isFollowTouch = false
        //选中下面线条动画是否随滚动
        navigator.isSkimOver =false
        // The callback gets the tapped index; the loop sets isSelect true on that lesson only,
        // then moves the indicator and loads its page.
        navigator.adapter = NavigatorAdapter(lessonList) {
            lessonList.forEachIndexed { index, lessonBean ->
                lessonBean.isSelect = (it == index)
                if (it == index) {
                    fragmentContainerHelper.handlePageSelected(it)
                    loadH5Url(lessonBean)
                }
            }
        }
        magicIndicator.navigator = navigator
        fragmentContainerHelper.attachMagicIndicator(magicIndicator)
        // Stays -1 only for an empty list.
        var i = -1
        if(!lessonList.isNullOrEmpty()){
            //默认选中缓存的当前课程，找不到时选中第一个
            i = lessonList.indexOfFirst { lessonBean ->
                lessonBean.lessonId == CacheUtil.lessonId
            }.takeIf { it >= 0 } ?: 0
        }
        fragmentContainerHelper.handlePageSelected(i)
        // The indicator's own selection is applied 800 ms after the helper's immediate one.
        magicIndicator.postDelayed({
            magicIndicator.onPageSelected(i)
        },800)
        // getOrNull(-1) returns null, so an empty list loads no page.
        lessonList.getOrNull(i)?.let { loadH5Url(it) }
    }

    fun loadH5Url(lessonBean: LessonBean) {
        var url =  WebViewConfig.getH5Url("/statistics")
        url  = WebViewUtil.addCommonParams(url)
        url = WebViewUtil.addUrlParams(url, "lessonId", lessonBean.lessonId)
        url = WebViewUtil.addUrlParams(url, "periodId", lessonBean.periodId)
        url = WebViewUtil.addUrlParams(url, "studentId", CacheUtil.getUserId())
        url = WebViewUtil.addUrlParams(url, "timestamp", System.currentTimeMillis().toString())
        // Scrolls back to the top so the new lesson's page does not open at the old scroll offset.
        webView?.scrollTo(0,0)
        webView?.loadUrl(url)
        // A new listener object is set on every load, replacing the previous one.
        webView?.setJsListener(object : MyWebView.OnJsListener {

            override fun playVideo(jsonStr: String) {
                // When jsonToBean yields null, no video is opened.
                GsonUtils.jsonToBean(jsonStr, VideoPlayWrapperBean::class.java)?.let { RouterConfig.playVideoPlay(it) }
            }

            override fun toAiReport(h5AiReportBean: H5AiReportBean) {
                WebAiReportActivity.launch(mActivity,h5AiReportBean)

            }
        })
    }

}
