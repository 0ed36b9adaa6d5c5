/*
 * Shows one question's web page in a MyWebView. launch puts homeworkId and questionId into the
 * Intent, and initView reads them back. initView then builds the page URL from common parameters
 * plus the student and question ids, loads it, and routes playVideo calls from the page to the
 * video player. onDestroy destroys the web view.
 */
package cn.com.dratavo.b_module_wrongquestion.ui.wrong

import android.content.Context
import android.content.Intent
import android.os.Bundle
import cn.com.dratavo.a_common.app.config.RouterConfig
import cn.com.dratavo.a_common.app.config.WebViewConfig
import cn.com.dratavo.a_common.app.util.CacheUtil
import cn.com.dratavo.a_common.app.util.GsonUtils
import cn.com.dratavo.a_common.app.widget.webview.MyWebView
import cn.com.dratavo.a_common.app.widget.webview.WebViewUtil
import cn.com.dratavo.a_common.data.model.bean.VideoPlayWrapperBean
import cn.com.dratavo.a_common.ui.base.BaseActivity
import cn.com.dratavo.b_module_wrongquestion.R
import cn.com.dratavo.b_module_wrongquestion.viewmodel.VMWrongDetail
import me.hgj.jetpackmvvm.ext.util.toStringNotNull

class WrongDetail4AskActivity: BaseActivity<VMWrongDetail>(){
    override fun layoutId(): Int {
        return R.layout.fragment_wrong_detail4ask
    }
    /**
     * Both ids are filled from the Intent extras in initView and stay empty until then.
     */
    private var homeworkId: String = ""
    private var questionId: String = ""

    override fun initView(savedInstanceState: Bundle?) {
        homeworkId = intent?.getStringExtra("homeworkId").toStringNotNull()
        questionId = intent?.getStringExtra("questionId").toStringNotNull()
        initTitleBar("关联题目")
        val urlH5 = WebViewConfig.getH5Url("/selfStudy/qa")
        // Each addUrlParams call takes the previous result, so parameters are appended in order:
        // the common ones, then studentId, homeworkId and questionId.
        val newUrl1 = WebViewUtil.addCommonParams(urlH5)
        val newUrl2 = WebViewUtil.addUrlParams(newUrl1, "studentId", CacheUtil.getUserId())
        val newUrl3 = WebViewUtil.addUrlParams(newUrl2, "homeworkId", homeworkId)
        val newUrl = WebViewUtil.addUrlParams(newUrl3, "questionId", questionId)
        findViewById<MyWebView>(R.id.webView).loadUrl(newUrl)
        findViewById<MyWebView>(R.id.webView).setJsListener(object : MyWebView.OnJsListener{
            override fun playVideo(jsonStr: String) {
                // The page sends JSON that is parsed into a VideoPlayWrapperBean. When jsonToBean
                // returns null, nothing is played.
                GsonUtils.jsonToBean(jsonStr,VideoPlayWrapperBean::class.java)?.let { RouterConfig.playVideoPlay(it) }
            }

        })
    }



    override fun onDestroy() {
        super.onDestroy()
        // The lookup is nullable and the call is safe, so destroy runs only if the view is still
        // found.
        findViewById<MyWebView?>(R.id.webView)?.destroy()
    }
    companion object{
        /**
         * These extra keys must match the ones read in initView.
         */
        fun launch(context: Context, homeworkId: String, questionId:String) {
            val intent = Intent(context, WrongDetail4AskActivity::class.java)
            intent.putExtra("homeworkId", homeworkId)
            intent.putExtra("questionId", questionId)
            context.startActivity(intent)
        }

    }
}
