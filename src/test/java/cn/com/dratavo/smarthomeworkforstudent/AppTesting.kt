package cn.com.dratavo.smarthomeworkforstudent

import android.os.Looper
import android.widget.TextView
import cn.com.dratavo.a_common.app.util.CacheUtil
import cn.com.dratavo.a_common.app.util.KvUtils
import cn.com.dratavo.b_module_login.viewmodel.VMLogin
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import schoolserver.SchoolServer

/**
 * What the job tests share: the school-server stand-in the app is pointed at (pom.xml sets homework.server.url),
 * waiting for the app's background work, a clean start and a sign-in as the login screen does it.
 */
object AppTesting {
    val server: SchoolServer by lazy {
        // The key property is set once, when the server first starts, so the server must be
        // touched before the app reads it.
        SchoolServer.start().also { System.setProperty("homework.server.rsa.key", it.rsaPublicKey) }
    }

    /** Runs the main looper, letting network threads work, until [done] holds. */
    fun waitUntil(timeoutMs: Long = 10_000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (!done()) {
            // The condition is tested before each idle; the timeout counts wall time, sleeps
            // included.
            check(System.currentTimeMillis() < end) { "timed out waiting" }
            shadowOf(Looper.getMainLooper()).idle()
            // The sleep lets the network threads finish and post their results to the main looper.
            Thread.sleep(10)
        }
        // A last idle runs what was posted together with the result, before the caller goes on.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Each test starts signed out, with no school year chosen, past the first-run protocol, with the server running; the app's in-memory caches
     * outlive one test, and so does ARouter (initialised once per JVM): it is pointed at this test's application.
     */
    fun freshStart() {
        server
        CacheUtil.setLoginUserInfo(null)
        CacheUtil.schoolYearId = ""; CacheUtil.schoolTermId = ""   // no year chosen yet: the school's current one is taken
        // false skips the protocol dialog; tests that need the dialog set it back to true.
        KvUtils.setValue("first_install", false)
        // ARouter keeps its context in a static field; without this, routes would start from an
        // earlier test's application.
        Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredField("mContext")
            .apply { isAccessible = true }.set(null, RuntimeEnvironment.getApplication())
    }

    /** The text of the last toast (the app's toasts carry their text in a styled view). */
    fun lastToast(): String? = ShadowToast.getLatestToast()?.view?.findViewById<TextView>(android.R.id.message)?.text?.toString()

    /** Signs in with the seed student's password through the login view model, keeping the user as LoginByPwdFragment does. */
    fun signIn(loginName: String = "lilei", password: String = "Pass1234") {
        freshStart()
        val vm = VMLogin()
        vm.loginForPwd(loginName, password)
        waitUntil { vm.loginData.value != null }
        val response = vm.loginData.value!!
        // A refused seed sign-in fails at once with the server's status and message, rather than
        // later at a null user.
        check(response.isSuccess()) { "sign-in refused: ${response.status} ${response.errorMsg}" }
        CacheUtil.setLoginUserInfo(response.result!!)
    }
}
