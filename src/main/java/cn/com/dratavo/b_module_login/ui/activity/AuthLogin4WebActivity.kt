/*
 * Runs third-party single sign-on inside a WebView. The activity clears cookies, loads the
 * provider's login URL and asks the view model for a URL blacklist. Each navigation is checked
 * first against that blacklist, which blocks it, and then for a userInfoUrl parameter, which is
 * sent to the view model as the login request. The login observer stores the user info, opens the
 * main screen and posts a close event on success; on failure it shows a dialog that finishes the
 * activity.
 */
package cn.com.dratavo.b_module_login.ui.activity

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.webkit.CookieManager
import android.webkit.CookieSyncManager
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

import cn.com.dratavo.a_common.app.event.LiveBus
import cn.com.dratavo.a_common.app.ext.navMainActivity
import cn.com.dratavo.a_common.app.util.CacheUtil
import cn.com.dratavo.a_common.app.widget.dialog.CommonDialog
import cn.com.dratavo.a_common.app.widget.webview.MyWebView
import cn.com.dratavo.a_common.data.model.bean.AuthBean
import cn.com.dratavo.a_common.ui.base.BaseActivity
import cn.com.dratavo.b_module_login.R
import cn.com.dratavo.b_module_login.viewmodel.VMLogin

class AuthLogin4WebActivity : BaseActivity<VMLogin>() {


    companion object {
        /**
         * The AuthBean travels as a Serializable extra under the key "authBean", which initView
         * casts back.
         */
        fun launch(context: Context?, authBean: AuthBean) {
            context?.startActivity(Intent(context, AuthLogin4WebActivity::class.java).apply {
                putExtra("authBean", authBean)
            })
        }
    }

    private lateinit var authBean: AuthBean
    override fun layoutId(): Int {
       return R.layout.activity_web_auth
    }

    override fun initView(savedInstanceState: Bundle?) {
        authBean = intent.getSerializableExtra("authBean") as AuthBean

        initTitleBar(authBean.thirdPartyName)

        // 清除cookie
        CookieSyncManager.createInstance(this)
        // Clearing cookies before loading makes the provider's login page start without an earlier
        // session.
        val cookieManager = CookieManager.getInstance()
        cookieManager.removeSessionCookies(null)
        cookieManager.removeAllCookie()
        cookieManager.flush()

        findViewById<MyWebView>(R.id.webView).webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
                val url = request.url.toString()
                // Returning true stops the WebView from loading a blacklisted URL at all.
                if ( isMachBlack(url)){
                   return true
                }
                val param4Url = getParam4Url(request.url)

                // A non-empty userInfoUrl ends navigation here and starts the login request
                // instead.
                if(!TextUtils.isEmpty(param4Url)){
                    handlerLogin(param4Url)
                    return true
                }
                return super.shouldOverrideUrlLoading(view, request)
            }

        }
        initLoadSir(findViewById<MyWebView>(R.id.webView))
        loadservice.showSuccess()

        findViewById<MyWebView>(R.id.webView).loadUrl(authBean.ssoLoginUrl)
        // The blacklist arrives asynchronously, so until its observer fills blackList, isMachBlack
        // matches nothing.
        mViewModel.getBlackList()
    }

    private fun handlerLogin(loginUrl: String) {
        mViewModel.login4AuthUrl(loginUrl)
    }

    private fun getParam4Url(uri: Uri): String {

        // 定义要追溯的特定标志性字符串
        val targetString = "qlThirdParty"

         return if (!uri.toString().contains(targetString)) {
             ""
         } else {
             val userInfoUrl = uri.getQueryParameter("userInfoUrl") ?: ""
             if(TextUtils.isEmpty(userInfoUrl)) Uri.parse(uri.scheme + "://" + uri.host + uri.path  + uri.encodedFragment).getQueryParameter("userInfoUrl") ?: "" else userInfoUrl
      }

    }

    override fun createObserver() {
        super.createObserver()
        mViewModel.run {
            blackUrlListLiveData.observe(this@AuthLogin4WebActivity){
                blackList.let { data->
                    if (it!=null){
                            // An empty result keeps the previous entries instead of clearing the
                            // list.
                            if(it.result.isNotEmpty() ){
                                data.clear()
                                data.addAll(it.result )
                            }
                    }
                }
            }
            loginData.observe(this@AuthLogin4WebActivity){
                if(it.isSuccess()){
                    CacheUtil.setLoginUserInfo(it.result)
                    mActivity?.navMainActivity()
                    LiveBus.get().postEvent("login_success_close_page",true)
                }else{
                    showErrorMsg(it.errorMsg)
                }
            }
        }

    }

    private fun showErrorMsg(msg: String){

        CommonDialog.Builder(this).apply {
            setContent(msg)
            // The dialog closes only through its single button, and that button finishes the
            // activity.
            setCancelable(false)
            setCanceledOnTouchOutside(false)
            setSingleButton("确定", object : CommonDialog.SingleClickListener {
                override fun onClick(isSelector: Boolean) {
                    finish()
                }
            })
        }.create().show()

    }


    /**
     * 地址栏黑名单
     */
    private val blackList = arrayListOf<String>()
    /**
     * 判断URL是否匹配黑名单
     *
     * @param url 待检查的地址
     * @return 匹配黑名单 true 否则 false
     */
    private     fun isMachBlack( url: String): Boolean {
        try {

            blackList.let {
                // An entry matches if it appears anywhere in the URL as a substring, not only as a
                // host or prefix.
                for (i in 0 until it.size)
                    if (url.contains(it[i]))
                        return true
            }

        } catch (e: Exception) {
        }
        return false
    }
}
