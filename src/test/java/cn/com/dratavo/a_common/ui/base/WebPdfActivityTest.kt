package cn.com.dratavo.a_common.ui.base

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.webkit.WebView
import cn.com.dratavo.b_module_mine.R
import cn.com.dratavo.b_module_mine.bindFileDownloadService
import cn.com.dratavo.smarthomeworkforstudent.AppTesting
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Job 20: a PDF is shown through the online office preview; "share" downloads it and hands it to other apps. */
@RunWith(RobolectricTestRunner::class)
class WebPdfActivityTest {
    @Test
    fun pdfIsPreviewedAndSharedAfterDownload() {
        AppTesting.signIn()
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        bindFileDownloadService()
        val bytes = "%PDF-1.4 fractions summary".toByteArray()
        val url = AppTesting.server.hostUrl + "/" + synchronized(AppTesting.server.store) {
            AppTesting.server.store.saveFile("summary.pdf", "application/pdf", bytes).get("fileUrl").asString
        }
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        WebPdfActivity.launch(host, "Fractions summary", url)
        val a = Robolectric.buildActivity(WebPdfActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        val web = a.findViewById<WebView>(R.id.webView)!!
        assertEquals("http://officeweb.preview-host.example/?n=1&ssl=0&furl=$url", shadowOf(web).lastLoadedUrl)

        a.findViewById<View>(R.id.iv_more)!!.performClick()
        shadowOf(app).latestPopupWindow.contentView.findViewById<View>(R.id.ll_share)!!.performClick()
        var share: Intent? = null
        AppTesting.waitUntil { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); shadowOf(a).nextStartedActivity?.also { share = it } != null }
        assertEquals(Intent.ACTION_CHOOSER, share!!.action)
        val send = share!!.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("application/pdf", send.type)
        val uri = send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        assertArrayEquals(bytes, app.contentResolver.openInputStream(uri)!!.readBytes())
    }
}
