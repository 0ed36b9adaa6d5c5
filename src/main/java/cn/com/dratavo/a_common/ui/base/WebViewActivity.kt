/*
 * Shows a plain web page. launch puts a title and a URL into the intent, initView sets the title
 * bar and loads the URL into the MyWebView, and onDestroy destroys that web view.
 */
package cn.com.dratavo.a_common.ui.base

import android.content.Context
import android.content.Intent
import android.os.Bundle
import cn.com.dratavo.a_common.R
import cn.com.dratavo.a_common.app.widget.webview.MyWebView
import me.hgj.jetpackmvvm.base.viewmodel.BaseViewModel

class WebViewActivity : BaseActivity<BaseViewModel>() {

    companion object {
        fun launch(context: Context, title: String, url: String) {
            val intent = Intent(context, WebViewActivity::class.java)
            intent.putExtra("title", title)
            intent.putExtra("url", url)
            context.startActivity(intent)
        }
    }

    override fun layoutId(): Int {
        return R.layout.activity_web
    }

    /**
     * Either extra may be absent: a missing title leaves the title bar uninitialized, and a
     * missing URL loads nothing.
     */
    override fun initView(savedInstanceState: Bundle?) {
        intent?.let {
            it.getStringExtra("title")?.let {
                initTitleBar(it)
            }
        }
        intent?.let {
            it.getStringExtra("url")?.let {
                findViewById<MyWebView>(R.id.webView).loadUrl(it)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        findViewById<MyWebView>(R.id.webView)?.destroy()
    }
}
