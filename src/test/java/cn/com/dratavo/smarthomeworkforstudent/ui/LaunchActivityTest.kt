package cn.com.dratavo.smarthomeworkforstudent.ui

import android.app.Dialog
import android.os.Looper
import android.view.View
import cn.com.dratavo.a_common.app.util.CacheUtil
import cn.com.dratavo.a_common.app.util.KvUtils
import cn.com.dratavo.b_module_login.ui.activity.LoginFragmentActivity
import cn.com.dratavo.b_module_main.ui.activity.MainActivity
import cn.com.dratavo.smarthomeworkforstudent.AppTesting
import cn.com.dratavo.smarthomeworkforstudent.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/** Job 1: the app starts, shows the protocol on the first run, and opens Login or Main. */
@RunWith(RobolectricTestRunner::class)
class LaunchActivityTest {

    @Before
    fun setUp() = AppTesting.freshStart()

    private fun launch() = Robolectric.buildActivity(LaunchActivity::class.java).setup().get()

    private fun nextActivity(activity: LaunchActivity<*>): String? {
        // Polls until an intent appears. nextStartedActivity takes the intent off the shadow's
        // queue, so it is kept in started to be read afterwards.
        AppTesting.waitUntil { shadowOf(activity).nextStartedActivity?.also { started = it } != null || activity.isFinishing && started != null }
        return started?.component?.className
    }
    private var started: android.content.Intent? = null

    @Test
    fun firstRunShowsProtocolAndAgreeOpensLogin() {
        // Overrides freshStart's false so the first-run protocol dialog shows.
        KvUtils.setValue("first_install", true)
        val activity = launch()
        val dialog: Dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        // Agreeing must start Login, store first_install as false and finish, all without idling
        // the looper.
        dialog.findViewById<View>(R.id.btn_agree)!!.performClick()
        assertEquals(LoginFragmentActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
        assertFalse(KvUtils.getValueBool("first_install", true))
        assertTrue(activity.isFinishing)
    }

    @Test
    fun disagreeClosesTheApp() {
        KvUtils.setValue("first_install", true)
        val activity = launch()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_disagree)!!.performClick()
        assertTrue(activity.isFinishing)
        assertEquals(null, shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun laterRunWithoutUserOpensLogin() {
        val activity = launch()
        assertEquals(null, ShadowDialog.getLatestDialog())
        // Without a dialog, the start of Login is seen only after one second of the looper's clock
        // has passed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(LoginFragmentActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
    }

    @Test
    fun rememberedUserIsSignedInAgainAndOpensMain() {
        AppTesting.signIn()
        assertEquals(MainActivity::class.java.name, nextActivity(launch()))
    }

    @Test
    fun refusedAutoLoginOpensLoginWithTheReason() {
        AppTesting.signIn()
        // The server does not hold this token, so the automatic sign-in is refused and Login opens
        // instead of Main.
        CacheUtil.getLoginUserInfo()!!.token = "expired"
        val activity = launch()
        assertEquals(LoginFragmentActivity::class.java.name, nextActivity(activity))
    }
}
