package cn.com.dratavo.b_module_mine.ui

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import cn.com.dratavo.b_module_mine.R
import cn.com.dratavo.b_module_mine.v
import cn.com.dratavo.b_module_mine.lastToast
import cn.com.dratavo.smarthomeworkforstudent.AppTesting
import com.yalantis.ucrop.UCrop
import org.junit.Assert.*
import org.junit.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File

/**
 * Job 15: a new avatar picked from the album is cropped and uploaded. uCrop's own crop screen (UCropActivity, built on
 * the old support library) is not run here: the test answers for it with the square file it was asked to write.
 */
@RunWith(RobolectricTestRunner::class)
class AvatarActivityTest {
    @Before
    fun setUp() {
        AppTesting.signIn()
        // Granted up front so the screen's storage permission check passes without a prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }

    /**
     * Writes a blank w×h PNG; the album picture (60×40) and the cropped one (40×40) differ in
     * size, so their bytes differ.
     */
    private fun png(f: File, w: Int, h: Int) = f.apply { outputStream().use { Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) } }

    @Test
    fun albumPictureIsCroppedAndUploadedAsTheNewAvatar() {
        val a = Robolectric.buildActivity(AvatarActivity::class.java).setup().get()
        a.v<View>(R.id.iv_menu).performClick()   // the menu the screen keeps hidden in this version
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_album)!!.performClick()
        val album = shadowOf(a).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, album.intent.action)
        // the album's answer goes on to uCrop, whose crop screen cannot be loaded here
        val picked = png(File(a.cacheDir, "album.png"), 60, 40)
        // The album answer goes on to uCrop and fails loading its screen; asserting the error
        // makes the test notice if that screen ever starts to load.
        assertThrows(NoClassDefFoundError::class.java) {
            shadowOf(a).receiveResult(album.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picked)))
        }
        // the crop screen's answer: the square picture written where the app asked
        val cropped = png(File(a.cacheDir, "cropped.png"), 40, 40)
        // Delivered straight to onActivityResult with REQUEST_CROP and EXTRA_OUTPUT_URI, as uCrop
        // would answer; no started activity has to match it.
        shadowOf(a).callOnActivityResult(UCrop.REQUEST_CROP, Activity.RESULT_OK, Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, Uri.fromFile(cropped)))

        AppTesting.waitUntil { AppTesting.server.submissions("avatar").isNotEmpty() && lastToast() == a.getString(R.string.tip_upload_success) }
        val url = AppTesting.server.submissions("avatar").last().get("iconUrl").asString
        // The URL reads "files/<id>/...": "files/abc/x.png" gives "abc", the key of the stored
        // upload.
        val id = url.removePrefix("files/").substringBefore('/')
        // Equal bytes show the cropped file was uploaded, not the album picture.
        assertArrayEquals(cropped.readBytes(), AppTesting.server.store.uploads[id]!!.second)
        assertEquals(url, AppTesting.server.store.find("students", "userId", "stu-1")!!.get("photo").asString)
    }
}
