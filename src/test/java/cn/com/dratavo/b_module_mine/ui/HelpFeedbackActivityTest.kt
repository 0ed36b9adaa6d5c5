/*
 * Tests the feedback screen against the test server. open waits for the three tags the server
 * sends. The first test picks a tag, types text, adds a picture through the album and submits.
 * Album stands in for the phone's album under MediaStore's authority. Its openFile returns the
 * cached page.png for any address, so the picked picture is the file the test wrote. The second
 * test checks the refusals made on the device and that nothing was sent. setUp grants storage
 * permissions so the picture pick is not stopped by a permission request.
 */
package cn.com.dratavo.b_module_mine.ui

import android.Manifest
import android.app.Activity
import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.content.Intent
import android.database.Cursor
import android.graphics.Bitmap
import android.net.Uri
import android.os.ParcelFileDescriptor
import android.provider.MediaStore
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import cn.com.dratavo.b_module_mine.R
import cn.com.dratavo.b_module_mine.v
import cn.com.dratavo.b_module_mine.lastToast
import cn.com.dratavo.smarthomeworkforstudent.AppTesting
import com.zhy.view.flowlayout.TagFlowLayout
import org.junit.Assert.*
import org.junit.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File

/** Job 17: help and feedback — tags, text and a picture go to the server. */
@RunWith(RobolectricTestRunner::class)
class HelpFeedbackActivityTest {
    @Before
    fun setUp() {
        AppTesting.signIn()
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }

    private fun open(): HelpFeedbackActivity {
        val a = Robolectric.buildActivity(HelpFeedbackActivity::class.java).setup().get()
        // The tags load asynchronously; three is the number the server provides.
        AppTesting.waitUntil { a.v<TagFlowLayout>(R.id.flowlayout).childCount == 3 }
        return a
    }

    /** the phone's album (MediaStore's provider): a picture's address opens the picture */
    class Album : ContentProvider() {
        override fun onCreate() = true
        /**
         * Ignores the address and mode, so page.png must exist before the app reads it; the test
         * writes it before registering the provider.
         */
        override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor =
            ParcelFileDescriptor.open(File(context!!.cacheDir, "page.png"), ParcelFileDescriptor.MODE_READ_ONLY)
        /**
         * No rows from query; the picture's data is served only through openFile.
         */
        override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, order: String?): Cursor? = null
        override fun getType(uri: Uri) = "image/png"
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
    }

    @Test
    fun feedbackWithTagTextAndPictureIsStored() {
        val a = open()
        // The second tag; it is stored as label "2", as asserted below.
        a.v<TagFlowLayout>(R.id.flowlayout).getChildAt(1).performClick()
        a.v<EditText>(R.id.et_feedback).setText("The homework page stays blank")
        // the "+" cell opens the album; the album answers with one picture
        val rv = a.v<RecyclerView>(R.id.rv_image)
        // Nothing lays out the list here, so measuring and laying it out by hand creates the view
        // holder for the "+" cell at position 0.
        rv.measure(0, 0); rv.layout(0, 0, 1000, 200)
        rv.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<android.view.View>(R.id.iv_feedback)!!.performClick()
        val pick = shadowOf(a).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.action)
        val photo = File(a.cacheDir, "page.png").apply {
            outputStream().use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        // Registered after the picture is written and before the album's answer is delivered.
        Robolectric.setupContentProvider(Album::class.java, MediaStore.AUTHORITY)
        val picked = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 7)
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(picked))
        a.v<android.view.View>(R.id.tv_submit).performClick()

        // Matches on the typed text, so feedback stored by other tests is not picked up.
        val mine = { AppTesting.server.submissions("feedback").lastOrNull { it.get("opinion")?.asString == "The homework page stays blank" } }
        // Also stops on the failure toast, so a failed send ends the wait and the next line fails
        // at once.
        AppTesting.waitUntil { mine() != null || lastToast() == "反馈失败" }
        val fb = mine()!!
        assertEquals("2", fb.getAsJsonArray("labels")[0].asString)
        val image = fb.getAsJsonArray("files").map { it.asJsonObject }.first { it.get("field").asString == "images" }
        // The stored size equals the picture file's length, so the file was uploaded at full size.
        assertEquals(photo.length(), image.get("size").asLong)
        AppTesting.waitUntil { a.v<EditText>(R.id.et_feedback).text.isEmpty() }   // cleared on success
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun emptyFeedbackIsRefusedBeforeSending() {
        val a = open()
        val sent = AppTesting.server.submissions("feedback").size
        // No tag chosen and no text typed.
        a.v<android.view.View>(R.id.tv_submit).performClick()
        assertEquals("请勾选问题项或填写具体问题描述", lastToast())
        // 201 characters, one over the 200-character limit.
        a.v<EditText>(R.id.et_feedback).setText("x".repeat(201))
        a.v<android.view.View>(R.id.tv_submit).performClick()
        assertEquals("问题和意见描述不可超过200个字", lastToast())
        assertEquals(sent, AppTesting.server.submissions("feedback").size)
    }
}
