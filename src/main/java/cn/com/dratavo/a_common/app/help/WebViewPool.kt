/*
 * Keeps one reusable web view for the error-set page, held only weakly so it can be garbage
 * collected. It is built on a MutableContextWrapper. Preloading creates it without loading, and
 * each later call swaps in the caller's context and loads the H5 URL for the path.
 */
package cn.com.dratavo.a_common.app.help

import android.content.Context
import android.content.MutableContextWrapper
import cn.com.dratavo.a_common.app.application.BaseApplication
import cn.com.dratavo.a_common.app.config.WebViewConfig
import cn.com.dratavo.a_common.app.widget.webview.MyWebView
import java.lang.ref.WeakReference

object WebViewPool {
    private var wrongPageRef: WeakReference<MyWebView>? = null

    /**
     * 预加载错题本页面
     */
    fun preLoadWrongPage(path:String = "/student/selfStudy/errorSet") {
        getWrongPage(BaseApplication.app, path, true)
    }

    /**
     * 获取错题本页面
     */
    fun getWrongPage(context: Context, path:String = "/student/selfStudy/errorSet", isPreLoad: Boolean = false): MyWebView {
        var webView = wrongPageRef?.get()
        if (webView == null) {
            val mutableContext = MutableContextWrapper(context)
            webView = MyWebView(mutableContext)
            wrongPageRef = WeakReference(webView)
        }
        if (!isPreLoad) {
            (webView.context as MutableContextWrapper).baseContext = context
            webView.loadUrl(WebViewConfig.getH5Url(path))
        }
        return webView
    }

    fun preLoadStudyPage() {
    }
}
