/*
 * Robolectric tests that start the picture viewers from a bare host Activity, take the Intent the
 * host started and build the viewer from it. One test checks that the combined view's title
 * follows the ViewPager page. The other checks that both viewers still show their title or index
 * after recreate(). Each test signs in first through AppTesting.
 */
package cn.com.dratavo.a_common.ui.image

import android.app.Activity
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import cn.com.dratavo.a_common.app.widget.TitleBar
import cn.com.dratavo.a_common.data.model.bean.ImageCombineWrapperBean
import cn.com.dratavo.b_module_mine.R
import cn.com.dratavo.b_module_mine.v
import cn.com.dratavo.smarthomeworkforstudent.AppTesting
import org.junit.Assert.*
import org.junit.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf

/** Job 20: picture viewers — a preview of several pictures and the combined view of titled picture groups. */
@RunWith(RobolectricTestRunner::class)
class ImagePreViewActivityTest {
    @Before
    fun setUp() = AppTesting.signIn()

    /**
     * A plain Activity is enough, since it only calls launch and hands back the started Intent
     * through its shadow.
     */
    private fun host() = Robolectric.buildActivity(Activity::class.java).setup().get()

    @Test
    fun combinedViewShowsEachGroupsTitle() {
        val host = host()
        ImageCombineActivity.launch(host, ImageCombineWrapperBean(1, arrayListOf("Question 1", "Question 2"),
            arrayListOf(arrayListOf("/sdcard/q1.png"), arrayListOf("/sdcard/q2a.png", "/sdcard/q2b.png"))))
        val a = Robolectric.buildActivity(ImageCombineActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        // The bean opens with 1, so the viewer starts on the second group and its index reads
        // "2/2".
        assertEquals("Question 2", a.v<TitleBar>(R.id.include_top).tvTitle.text.toString())
        assertEquals("2/2", a.v<TextView>(R.id.tv_index).text.toString())
        // Moving the pager to page 0 must switch the title to the first group's.
        a.v<ViewPager>(R.id.viewPager).currentItem = 0
        assertEquals("Question 1", a.v<TitleBar>(R.id.include_top).tvTitle.text.toString())
    }

    @Test
    fun bothViewersOutliveARebuiltScreen() {
        val host = host()
        ImagePreViewActivity.launch(host, listOf("/sdcard/a.png", "/sdcard/b.png"), 1)
        // After recreate(), start index 1 of two paths must still read "2/2".
        val preview = Robolectric.buildActivity(ImagePreViewActivity::class.java, shadowOf(host).nextStartedActivity).setup().recreate()
        assertEquals("2/2", preview.get().v<TextView>(R.id.tv_index).text.toString())
        ImageCombineActivity.launch(host, ImageCombineWrapperBean(0, arrayListOf("Question 1"), arrayListOf(arrayListOf("/sdcard/q1.png"))))
        val combined = Robolectric.buildActivity(ImageCombineActivity::class.java, shadowOf(host).nextStartedActivity).setup().recreate()
        assertEquals("Question 1", combined.get().v<TitleBar>(R.id.include_top).tvTitle.text.toString())
    }
}
