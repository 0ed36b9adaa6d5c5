/*
 * Extension helpers for MyWebView: one moves it into a FrameLayout, the other stops it, unhooks
 * its clients and destroys it.
 */
package cn.com.dratavo.a_common.app.help

import android.view.ViewGroup
import android.webkit.WebViewClient
import android.widget.FrameLayout

import cn.com.dratavo.a_common.app.util.TempLogUtil
import cn.com.dratavo.a_common.app.widget.webview.MyWebView

/**加载到父容器*/
fun MyWebView.loadToParent(parentContainer: FrameLayout?){
    (this.parent as? ViewGroup)?.removeView(this)
    // It is detached first because a view that still has a parent cannot be added elsewhere; a
    // null container just leaves it detached.
    parentContainer?.addView(this)
}

/**
 * 安全销毁并移除WebView
 * */
fun MyWebView.safeDestroyAndRemove() {
    stopLoading()
    webChromeClient = null
    webViewClient = WebViewClient()
    (this.parent as? ViewGroup)?.removeView(this)
    destroy()
    TempLogUtil.debug("WebView销毁成功",)
}
