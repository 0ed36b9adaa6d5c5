/*
 * Checks the main screen under Robolectric after signing in. It waits for the update check and the
 * settings fetch. It switches tabs by click and by launcher broadcast, and shows the pen-upload
 * float from a bus event. The shown tab is read from the fragment manager as the classes of the
 * non-hidden fragments, and the fragment count shows that no tab was added twice. Screens opened
 * through MainScreen are closed after each test, while the rebuilt-screen test destroys its own
 * controller in a finally block.
 */
package cn.com.dratavo.b_module_main.ui.activity

import android.content.Intent
import android.view.View
import cn.com.dratavo.a_common.app.config.SettingConfig
import cn.com.dratavo.a_common.app.easyfloat.floatingview.PenUploadView
import cn.com.dratavo.a_common.app.event.LiveBus
import cn.com.dratavo.a_common.app.util.CacheUtil
import cn.com.dratavo.a_common.app.util.KvUtils
import cn.com.dratavo.b_module_home.ui.main.HomeworkMainFragment
import cn.com.dratavo.b_module_main.R
import cn.com.dratavo.b_module_mine.view.UpdateDialog
import cn.com.dratavo.b_module_statistics.ui.StatisticsReportFragment
import cn.com.dratavo.smarthomeworkforstudent.AppTesting
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/** Job 5: the main screen hosts the tabs, fetches the school's settings, offers the newer version, follows the launcher, floats the pen-upload state. */
@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    /**
     * Runs after every test, even a failed one, so no screen from one test keeps its bus observers
     * alive into the next.
     */
    @After
    fun closeMain() = MainScreen.closeAll()

    @Test
    fun tabsSettingsUpdateLauncherAndPenUploadFloat() {
        AppTesting.signIn()
        // Set before the screen opens so no value stored by an earlier test decides whether the
        // dialog for version "3" is shown.
        KvUtils.setValue("show_version_update_3", false)
        val activity = MainScreen.open()
        // The check answers asynchronously, so the test polls its LiveData instead of sleeping.
        AppTesting.waitUntil { activity.mViewModel.checkUpdateData.value != null }
        val update = activity.mViewModel.checkUpdateData.value!!
        assertEquals(listOf(true, "0", "3"), listOf(update.isSuccess(), update.result?.upgrade, update.result?.versionCode))
        assertTrue(ShadowDialog.getShownDialogs().any { it is UpdateDialog && it.isShowing })
        // The service phone only changes once the settings fetch has reached SettingConfig.
        AppTesting.waitUntil { SettingConfig.getServicePhone() == "400-000-0001" }

        // Re-reads the fragment manager on each call, so the waits below see each switch as it
        // happens.
        fun shown() = activity.supportFragmentManager.fragments.filter { !it.isHidden }.map { it.javaClass }
        assertEquals(listOf(HomeworkMainFragment::class.java), shown())
        activity.findViewById<View>(R.id.root_statistics)!!.performClick()
        AppTesting.waitUntil { shown() == listOf(StatisticsReportFragment::class.java) }
        AppTesting.waitUntil { CacheUtil.schoolYearId == "y24a" }   // the school's current year (type "0") is the default
        activity.findViewById<View>(R.id.root_home)!!.performClick()
        AppTesting.waitUntil { shown() == listOf(HomeworkMainFragment::class.java) }
        // The home tab is showing at this point, so seeing the statistics tab again proves that
        // the broadcast chose it.
        activity.sendBroadcast(Intent("com.dratavo.launcher.action.launch").putExtra("type", 5)) // 5: the report tab
        AppTesting.waitUntil { shown() == listOf(StatisticsReportFragment::class.java) }
        // After three switches only two fragments exist: each tab's fragment is made once and
        // afterwards only shown or hidden.
        assertEquals(2, activity.supportFragmentManager.fragments.size)

        val upload = activity.findViewById<PenUploadView>(R.id.penUploadView)!!
        assertEquals(View.GONE, upload.visibility)
        // The view observes this bus key and becomes visible for the fail status.
        LiveBus.get().postEvent("class_live_pen_upload_status", PenUploadView.STATUS_UPLOAD_FAIL)
        AppTesting.waitUntil { upload.visibility == View.VISIBLE }
        assertTrue(upload.isFailStatus)
    }

    @Test
    fun aRebuiltMainScreenKeepsOneOfEachTab() {
        AppTesting.signIn()
        // Not opened through MainScreen, so closeMain does not close it; the finally block does.
        val screen = Robolectric.buildActivity(MainActivity::class.java).setup()
        try {
            screen.get().findViewById<View>(R.id.root_statistics)!!.performClick()
            // The statistics fragment is restored from saved state, so clicking its tab again must
            // reuse it; a second copy would make the count 3.
            val activity = screen.recreate().get()   // as after turning the device: the tabs come back with the screen
            activity.findViewById<View>(R.id.root_statistics)!!.performClick()
            val tabs = activity.supportFragmentManager
            AppTesting.waitUntil { tabs.fragments.filter { !it.isHidden }.map { it.javaClass } == listOf(StatisticsReportFragment::class.java) }
            assertEquals(2, tabs.fragments.size)
        } finally {
            screen.pause().stop().destroy()
        }
    }
}
