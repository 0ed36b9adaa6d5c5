package cn.com.dratavo.a_common.ui.imageedit

import android.app.Activity
import android.graphics.Bitmap
import android.view.View
import android.widget.EditText
import android.widget.TextView
import cn.com.dratavo.b_module_mine.R
import cn.com.dratavo.b_module_mine.lastToast
import cn.com.dratavo.smarthomeworkforstudent.AppTesting
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Job 20: annotate pictures page by page; turn typed text into a picture. */
@RunWith(RobolectricTestRunner::class)
class ImageEditActivityTest {
    private val done = ArrayList<Pair<Bitmap?, Int>>()
    private var textDone: Pair<Bitmap?, String>? = null
    private val callback = object : ImageEditCallback {
        override fun onComplete(bitmap: Bitmap?, pageIndex: Int) { done.add(bitmap to pageIndex) }
        override fun onComplete4TextImage(bitmap: Bitmap?, text: String) { textDone = bitmap to text }
    }

    @Before
    fun setUp() = AppTesting.signIn()

    private fun page() = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888)

    @Test
    fun pagesAreAnnotatedInTurnAndHandedBack() {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        ImageEditHelper.launch(host, ImageEditBean(bitmapList = arrayListOf(page(), page()), backgroundBitmapList = arrayListOf(page(), page()),
            dotBitmapList = arrayListOf(page(), page())), callback)
        val a = Robolectric.buildActivity(ImageEditActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        assertEquals("1/2", a.findViewById<TextView>(R.id.tv_page)!!.text.toString())
        a.findViewById<View>(R.id.tv_next)!!.performClick()
        assertEquals("2/2", a.findViewById<TextView>(R.id.tv_page)!!.text.toString())
        a.findViewById<View>(R.id.tv_done)!!.performClick()
        assertEquals(listOf(0, 1), done.map { it.second })
        assertTrue(done.all { it.first != null })
        assertTrue(a.isFinishing)
    }

    @Test
    fun textImageNeedsTextAndHandsBackItsPicture() {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        ImageEditHelper.launchText(host, "", callback)
        val a = Robolectric.buildActivity(TextImageActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        a.findViewById<View>(R.id.tv_done)!!.performClick()
        assertEquals("请输入文本", lastToast())
        assertFalse(a.isFinishing)
        a.findViewById<EditText>(R.id.et_text)!!.setText("x = 3")
        a.findViewById<View>(R.id.tv_done)!!.performClick()
        assertEquals("x = 3", textDone!!.second)
        assertNotNull(textDone!!.first)
        assertTrue(a.isFinishing)
    }
}
