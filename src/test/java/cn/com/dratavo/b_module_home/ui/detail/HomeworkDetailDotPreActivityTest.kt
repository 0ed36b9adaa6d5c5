package cn.com.dratavo.b_module_home.ui.detail

import android.content.Intent
import android.os.Looper
import android.view.View
import cn.com.dratavo.a_common.app.widget.dialog.HomeworkNumberDialog
import cn.com.dratavo.a_common.app.widget.edittext.VerifyEditText
import cn.com.dratavo.b_module_home.R
import cn.com.dratavo.b_module_main.ui.activity.MainScreen
import cn.com.dratavo.smarthomeworkforstudent.AppTesting
import org.junit.Assert.assertEquals
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import org.robolectric.shadows.ShadowDialog

/** Jobs 8/7: the dot preview of a pen page (opened when the pen writes on it); an unbound paper asks for its number, refuses an unknown one and binds a right one. */
@RunWith(RobolectricTestRunner::class)
class HomeworkDetailDotPreActivityTest {

    @After
    fun close() = MainScreen.closeAll()

    @Test
    fun paperIsBoundByItsNumberAndShowsTheHomework() {
        AppTesting.signIn()
        val intent = Intent(RuntimeEnvironment.getApplication(), HomeworkDetailDotPreActivity::class.java).putExtra("page", "9.9.9.1")
        val preview = MainScreen.start(HomeworkDetailDotPreActivity::class.java, intent)
        val input = preview.findViewById<View>(R.id.tv_input_num)!!
        // The input button shows once the page is known to have no bound paper.
        AppTesting.waitUntil { input.visibility == View.VISIBLE }

        fun enter(number: String) {
            // Runs 600 ms of main-looper time before each entry, so pending main-thread work
            // finishes first.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
            input.performClick()
            // last() takes the newest dialog, because the first entry's dialog may still be
            // listed.
            val dialog = ShadowDialog.getShownDialogs().filterIsInstance<HomeworkNumberDialog>().last()
            dialog.findViewById<VerifyEditText>(R.id.verifyEditText)!!.setDefaultContent(number)
            dialog.findViewById<View>(R.id.tv_confirm)!!.performClick()
        }
        enter("99990101")
        AppTesting.waitUntil { preview.mViewModel.homeworkBindResult.value != null }
        assertEquals("试卷编号不存在", preview.mViewModel.homeworkBindResult.value!!.msg)

        enter("10010101")
        AppTesting.waitUntil { preview.homeworkDetailBean?.base?.id == "hw-1" }
        val bind = AppTesting.server.submissions("paperBind").last()
        // The bind ties the user, the pen page and hw-1 to the paper's page resource 1.1.1.1.
        assertEquals(listOf("stu-1", "9.9.9.1", "hw-1", "1.1.1.1"), listOf("userId", "resourcePage", "homeworkId", "pageResource").map { bind.get(it).asString })
    }
}
