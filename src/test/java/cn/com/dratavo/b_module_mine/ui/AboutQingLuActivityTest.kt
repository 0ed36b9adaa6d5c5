/*
 * Follows the about screen's update path. The screen shows that an update is available, a click
 * opens the dialog for 1.3.0, and the dialog's update button queues AppUpdateService. Robolectric
 * does not run queued services, so the test builds the service from the captured intent after
 * binding FileDownloader. It then checks the APK that was written and the install screen that
 * follows.
 */
package cn.com.dratavo.b_module_mine.ui

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import cn.com.dratavo.a_common.app.config.FilePathUtils
import cn.com.dratavo.a_common.app.util.AppUpdateService
import cn.com.dratavo.b_module_mine.R
import cn.com.dratavo.b_module_mine.v
import cn.com.dratavo.b_module_mine.bindFileDownloadService
import cn.com.dratavo.b_module_mine.lastToast
import cn.com.dratavo.smarthomeworkforstudent.AppTesting
import org.junit.Assert.*
import org.junit.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.time.Duration
import java.util.zip.ZipFile

/** Job 16: about screen checks for an update; the offered version downloads through AppUpdateService. */
@RunWith(RobolectricTestRunner::class)
class AboutQingLuActivityTest {
    @Before
    fun setUp() = AppTesting.signIn()

    @Test
    fun offeredUpdateIsDownloadedByTheApp() {
        val a = Robolectric.buildActivity(AboutQingLuActivity::class.java).setup().get()
        // The status text is set only after the asynchronous update check.
        AppTesting.waitUntil { a.v<TextView>(R.id.tv_update_status).text == a.getString(R.string.tip_status_update) }
        a.v<View>(R.id.rl_update).performClick()
        AppTesting.waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals("1.3.0", dialog.findViewById<TextView>(R.id.tv_update_version)!!.text.toString())
        dialog.findViewById<View>(R.id.tv_update)!!.performClick()

        val app = RuntimeEnvironment.getApplication()
        // Takes the intent the app queued, which is used to start the service by hand below.
        val start = shadowOf(app).nextStartedService
        assertEquals(AppUpdateService::class.java.name, start.component?.className)
        // Must come before the service starts, or the download has no bound service to go through.
        bindFileDownloadService()
        Robolectric.buildService(AppUpdateService::class.java, start).create().startCommand(0, 1)
        // The name comes from the service's own intent, so the test looks where the service was
        // told to write.
        val apk = File(FilePathUtils.getApkPath(app), start.getStringExtra("apk_name")!!)
        // FileDownloader hands its callbacks to the main thread in delayed batches: let the main looper's clock run
        AppTesting.waitUntil { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); lastToast() == "下载成功" }
        // Reading an entry from the APK as a zip shows that the downloaded bytes are the offered
        // build.
        ZipFile(apk).use { assertEquals("1.3.0 (3)", it.getInputStream(it.getEntry("assets/version.txt")).reader().readText()) }
        // After a successful download the app asks to install the file: a view intent with the APK
        // MIME type.
        val install = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, install.action)
        assertEquals("application/vnd.android.package-archive", install.type)
    }
}
