/*
 * Follows a help entry from HelpCheckActivity into WebViewActivity and checks the page it loads
 * and its JS bridge. The list waits for the server's two entries, and a click on row 1 starts
 * WebViewActivity. That intent builds the page, which must load the entry's URL, register the
 * MyWebView itself as "AndroidJs" and evaluate init() on reload.
 */
package cn.com.dratavo.a_common.ui.base

import android.webkit.WebView
import androidx.recyclerview.widget.RecyclerView
import cn.com.dratavo.a_common.app.widget.webview.JsCall
import cn.com.dratavo.a_common.app.widget.webview.MyWebView
import cn.com.dratavo.b_module_mine.R
import cn.com.dratavo.b_module_mine.v
import cn.com.dratavo.b_module_mine.ui.HelpCheckActivity
import cn.com.dratavo.smarthomeworkforstudent.AppTesting
import org.junit.Assert.*
import org.junit.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf

/** Job 20: a help page from the server opens in the app's web page, which carries the JS bridge. */
@RunWith(RobolectricTestRunner::class)
class WebViewActivityTest {
    @Test
    fun helpPageOpensInTheWebPageWithTheJsBridge() {
        AppTesting.signIn()
        val help = Robolectric.buildActivity(HelpCheckActivity::class.java).setup().get()
        val rv = help.v<RecyclerView>(R.id.recyclerview)
        AppTesting.waitUntil { rv.adapter!!.itemCount == 2 }
        // Without this measure and layout pass, no view holders exist and
        // findViewHolderForAdapterPosition returns null.
        rv.measure(0, 0); rv.layout(0, 0, 1000, 1000)
        rv.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        val page = shadowOf(help).nextStartedActivity
        assertEquals(WebViewActivity::class.java.name, page.component?.className)

        val web = Robolectric.buildActivity(WebViewActivity::class.java, page).setup().get()
        val webView = web.v<MyWebView>(R.id.webView)
        assertEquals("https://help.example/paper.html", shadowOf(webView as WebView).lastLoadedUrl)
        assertSame(webView, shadowOf(webView as WebView).getJavascriptInterface("AndroidJs"))
        JsCall.reloadSingleWeb(webView)
        AppTesting.waitUntil { shadowOf(webView as WebView).lastEvaluatedJavascript == "javascript:init()" }
    }
}
