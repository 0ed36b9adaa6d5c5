/*
 * Walks ImageEditActivity through two pages launched by ImageEditHelper and checks what the
 * callback receives. Each of the three bitmap lists holds two 40×30 pages. tv_next moves the
 * counter from 1/2 to 2/2, and tv_done must report a non-null bitmap for pages 0 and 1 in that
 * order, then finish the activity.
 */
package cn.com.dratavo.a_common.ui.imageedit

import android.app.Activity
import android.graphics.Bitmap
import android.view.View
import android.widget.TextView
import cn.com.dratavo.b_module_mine.R
import cn.com.dratavo.b_module_mine.v
import cn.com.dratavo.smarthomeworkforstudent.AppTesting
import org.junit.Assert.*
import org.junit.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf

/** Job 20: pictures are annotated page by page and handed back. */
@RunWith(RobolectricTestRunner::class)
class ImageEditActivityTest {
    /**
     * Each onComplete call as a bitmap and page index pair, kept in call order.
     */
    private val done = ArrayList<Pair<Bitmap?, Int>>()
    private val callback = object : ImageEditCallback {
        override fun onComplete(bitmap: Bitmap?, pageIndex: Int) { done.add(bitmap to pageIndex) }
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
        assertEquals("1/2", a.v<TextView>(R.id.tv_page).text.toString())
        a.v<View>(R.id.tv_next).performClick()
        assertEquals("2/2", a.v<TextView>(R.id.tv_page).text.toString())
        a.v<View>(R.id.tv_done).performClick()
        assertEquals(listOf(0, 1), done.map { it.second })
        assertTrue(done.all { it.first != null })
        assertTrue(a.isFinishing)
    }
}
