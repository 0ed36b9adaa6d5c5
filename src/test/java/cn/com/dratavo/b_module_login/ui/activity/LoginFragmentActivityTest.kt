/*
 * Drives the login screen through password sign-in with school search and account history,
 * SMS-code sign-in, refused attempts, the account history popup, and a token the server no longer
 * accepts. Each test starts from freshStart in the standard style, so LoginFragmentActivity holds
 * both the password fragment and the phone fragment. Results are read from the next started
 * activity, from CacheUtil's cached user and history, and from the last toast or dialog.
 */
package cn.com.dratavo.b_module_login.ui.activity

import cn.com.dratavo.a_common.app.util.CacheUtil
import cn.com.dratavo.a_common.app.util.KvUtils
import cn.com.dratavo.b_module_login.LoginTesting
import cn.com.dratavo.b_module_login.LoginTesting.click
import cn.com.dratavo.b_module_login.LoginTesting.clickRow
import cn.com.dratavo.b_module_login.LoginTesting.fragment
import cn.com.dratavo.b_module_login.LoginTesting.root
import cn.com.dratavo.b_module_login.LoginTesting.signInWithSmsCode
import cn.com.dratavo.b_module_login.LoginTesting.text
import cn.com.dratavo.b_module_login.LoginTesting.type
import cn.com.dratavo.b_module_login.R
import cn.com.dratavo.b_module_login.ui.fragment.LoginByPwdFragment
import cn.com.dratavo.b_module_main.ui.activity.GuideActivity
import cn.com.dratavo.b_module_main.ui.activity.MainActivity
import cn.com.dratavo.smarthomeworkforstudent.AppTesting
import cn.com.dratavo.smarthomeworkforstudent.ui.LaunchActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.robolectric.Shadows.shadowOf
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit
import cn.com.dratavo.a_common.data.model.bean.HistoryAccount
import cn.com.dratavo.b_module_login.ui.fragment.LoginByPhoneFragment
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Job 2: signing in (password with account history, SMS code, school choice) and being sent back on token expiry. */
@RunWith(RobolectricTestRunner::class)
class LoginFragmentActivityTest {

    @Before
    fun setUp() {
        LoginTesting.freshStart()
        LoginTesting.standardStyle()
    }

    @Test
    fun passwordSignInAfterChoosingTheSchoolOpensGuideFirstThenMain() {
        // With first_guide true, the first sign-in goes to GuideActivity; the second sign-in below
        // lands on MainActivity instead.
        KvUtils.setValue("first_guide", true)
        val login = LoginTesting.open(LoginFragmentActivity::class.java)
        val pwd = login.fragment<LoginByPwdFragment>().requireView()
        pwd.click(R.id.tv_school_name)
        // Tapping the school name starts SearchSchoolActivity, and the chosen school then shows on
        // the password page.
        val search = LoginTesting.openStarted(SearchSchoolActivity::class.java)
        search.root().type(R.id.et_search, "Riverside")
        // Row 0 after typing Riverside is Riverside Middle School.
        search.root().clickRow(R.id.recyclerView, 0)
        assertEquals("Riverside Middle School", pwd.text(R.id.tv_school_name))

        // lilei with Pass1234 is stu-1's account, as the user id check below confirms.
        pwd.type(R.id.edit_teacher, "lilei")
        pwd.type(R.id.edit_pwd, "Pass1234")
        pwd.click(R.id.btn_login)
        assertEquals(GuideActivity::class.java.name, LoginTesting.nextStarted().component?.className)
        assertEquals("stu-1", CacheUtil.getUserId())

        // next time the account history offers the account, and sign-in goes straight to Main
        val again = LoginTesting.open(LoginFragmentActivity::class.java).fragment<LoginByPwdFragment>().requireView()
        assertEquals("lilei", again.text(R.id.edit_teacher))
        again.type(R.id.edit_pwd, "Pass1234")
        again.click(R.id.btn_login)
        assertEquals(MainActivity::class.java.name, LoginTesting.nextStarted().component?.className)
    }

    @Test
    fun smsCodeSignInWithTheServersCode() {
        KvUtils.setValue("first_guide", false)
        // With no arguments, school() gives sch-a, Riverside Middle School.
        CacheUtil.saveHistorySchool(LoginTesting.school())
        val phone = LoginTesting.open(LoginFragmentActivity::class.java).fragment<LoginByPhoneFragment>().requireView()
        phone.signInWithSmsCode("13800000001")
        assertEquals(MainActivity::class.java.name, LoginTesting.nextStarted().component?.className)
        assertEquals("stu-1", CacheUtil.getUserId())
        // The phone just used comes first in the phone history.
        assertEquals("13800000001", CacheUtil.getHistoryPhone()[0])
    }

    @Test
    fun refusalsKeepTheUserOnTheLoginScreen() {
        CacheUtil.saveHistorySchool(LoginTesting.school())
        val login = LoginTesting.open(LoginFragmentActivity::class.java)
        // a wrong password: the server's refusal is shown
        val pwd = login.fragment<LoginByPwdFragment>().requireView()
        pwd.type(R.id.edit_teacher, "lilei")
        pwd.type(R.id.edit_pwd, "Wrong999")
        pwd.click(R.id.btn_login)
        // The server's refusal arrives as a toast after the request, so the test waits for it.
        AppTesting.waitUntil { LoginTesting.toast() == "用户名或密码错误" }
        // an empty phone: the screen's own checks stop both the code and the sign-in before any request
        val sent = AppTesting.server.submissions("sms").size
        val phone = login.fragment<LoginByPhoneFragment>().requireView()
        // With no phone typed, the code request stops at identify_tip_input_phone.
        phone.click(R.id.tv_get_identify_code)
        assertEquals(login.getString(R.string.identify_tip_input_phone), LoginTesting.toast())
        // The sign-in with an empty phone stops at login_tip_1.
        phone.click(R.id.btn_login)
        assertEquals(login.getString(R.string.login_tip_1), LoginTesting.toast())
        assertEquals(sent, AppTesting.server.submissions("sms").size)
        // Nothing was started, and the following line shows the screen is neither finishing nor
        // signed in.
        assertNull(shadowOf(login).nextStartedActivity)
        assertFalse(login.isFinishing || CacheUtil.isLogin())
    }

    @Test
    fun accountHistoryPopupFillsTheChosenAccount() {
        // Two accounts are saved with lilei last, and the page fills in lilei while the popup
        // lists Han Meimei at row 1.
        CacheUtil.saveHistoryAccount(HistoryAccount("A0702", "stu-2", "hanmeimei", "Han Meimei"))
        CacheUtil.saveHistoryAccount(HistoryAccount("lilei", "stu-1", "lilei", "Li Lei"))
        val pwd = LoginTesting.open(LoginFragmentActivity::class.java).fragment<LoginByPwdFragment>().requireView()
        assertEquals("lilei", pwd.text(R.id.edit_teacher))
        // img_arrow opens the popup, and idling for 50 ms lets it show before latestPopupWindow is
        // read.
        pwd.click(R.id.img_arrow)
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS)
        val popup = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow!!
        assertEquals("Han Meimei", popup.contentView.text(R.id.rv_account, 1, R.id.tv_name))
        // Clicking row 1 fills A0702, the first value given to that HistoryAccount, and closes the
        // popup.
        popup.contentView.clickRow(R.id.rv_account, 1)
        assertEquals("A0702", pwd.text(R.id.edit_teacher))
        assertFalse(popup.isShowing)
    }

    @Test
    fun aTokenTheServerRefusesSendsTheUserBackToLoginWithTheReason() {
        // signIn caches a login, and clearing the server's tokens turns that cached token into one
        // the server refuses.
        AppTesting.signIn()
        synchronized(AppTesting.server.store) { AppTesting.server.store.tokens.clear() }
        // LaunchActivity opens as on a cold start, and its request with the refused token leads to
        // LoginFragmentActivity.
        LoginTesting.open(LaunchActivity::class.java)
        LoginTesting.openStarted(LoginFragmentActivity::class.java)
        // dialog() joins title and content with a space.
        assertEquals("登录状态过期 出于安全考虑，请重新登录", LoginTesting.dialog())
        assertFalse(CacheUtil.isLogin())
    }
}
