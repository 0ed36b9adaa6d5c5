package cn.com.dratavo.a_common.ui.file

import android.app.Activity
import android.os.Looper
import cn.com.dratavo.b_module_mine.bindFileDownloadService
import cn.com.dratavo.b_module_mine.lastToast
import cn.com.dratavo.smarthomeworkforstudent.AppTesting
import org.junit.Assert.*
import org.junit.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration

/** Job 20: a file on the server is downloaded once, then opened in the file reader. */
@RunWith(RobolectricTestRunner::class)
class VMFileReaderTest {
    @Before
    fun setUp() {
        AppTesting.signIn()
        bindFileDownloadService()
    }

    /** FileDownloader hands its callbacks to the main thread in delayed batches: let the main looper's clock run */
    private fun waitFor(done: () -> Boolean) = AppTesting.waitUntil { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); done() }

    @Test
    fun fileIsDownloadedThenOpenedAndASecondDownloadWaits() {
        val bytes = "%PDF-1.4 notes for the fractions unit".toByteArray()
        // The store gives a fileUrl relative to the host, so it is joined with "/".
        val url = AppTesting.server.hostUrl + "/" + synchronized(AppTesting.server.store) {
            AppTesting.server.store.saveFile("notes.pdf", "application/pdf", bytes).get("fileUrl").asString
        }
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        val vm = VMFileReader()
        vm.openFile(host, "notes.pdf", url)
        // A different URL while the first download is running is refused with a toast, and no
        // second download starts.
        vm.openFile(host, "other.pdf", "$url?again")   // while the first is still on its way
        assertEquals("正在下载其他文件，请稍后重试", lastToast())

        var open: android.content.Intent? = null
        waitFor { shadowOf(host).nextStartedActivity?.also { open = it } != null }
        assertEquals(FileReaderActivity::class.java.name, open!!.component?.className)
        assertArrayEquals(bytes, File(open!!.getStringExtra("filePath")!!).readBytes())
        // The key is cleared once the download finishes, so another download may start.
        assertEquals("", vm.downloadKey)
        // already downloaded: opened again at once
        vm.openFile(host, "notes.pdf", url)
        // A file already downloaded opens at once with the same path; the null check below proves
        // only one activity was started.
        assertEquals(open!!.getStringExtra("filePath"), shadowOf(host).nextStartedActivity.getStringExtra("filePath"))
        assertNull(shadowOf(host).nextStartedActivity)
    }
}
