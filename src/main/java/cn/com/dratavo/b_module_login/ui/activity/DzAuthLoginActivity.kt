/*
 * Reads host, appId and ticket from the launching URI's query string and passes them to the view
 * model's login4Auth, both on first creation and whenever a new intent reaches this instance.
 */
package cn.com.dratavo.b_module_login.ui.activity

import android.content.Intent
import android.os.Bundle

import cn.com.dratavo.a_common.app.config.ENV
import cn.com.dratavo.a_common.app.event.LiveBus
import cn.com.dratavo.a_common.app.util.CacheUtil
import cn.com.dratavo.b_module_login.viewmodel.VMLogin

class DzAuthLoginActivity:LoginFragmentActivity<VMLogin>(){
    override fun allowReconstruction(): Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        handlerAuth()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Replaces the stored intent so that handlerAuth reads the new URI, not the one the
        // activity was first started with.
        setIntent(intent)
        handlerAuth()
    }

    private fun handlerAuth(){
        val uri = intent?.data
        var host=""
        var appId=""
        var ticket=""
        if (uri != null) {
            // A missing parameter becomes the text "null" here, not an empty string.
            host=uri.getQueryParameter("host").toString()
            appId=uri.getQueryParameter("appId").toString()
            ticket=uri.getQueryParameter("ticket").toString()
            // Clearing the data means a later pass over this same intent finds no URI and sends
            // empty values.
            intent.data = null
        }

        //调试环境下使用测试地址
        if (ENV.DEBUG_TEST_CHANGE) host="https://auth-test.example"

        // Both branches call login4Auth with the same values; a logged-in user only adds the
        // "common_destroy_main" event first.
        if (CacheUtil.isLogin()){
            LiveBus.get().postEvent("common_destroy_main",true)
            mViewModel.login4Auth(host,appId,ticket)
        }else{
            mViewModel.login4Auth(host,appId,ticket)
        }
    }
}
