/*
 * Covers resetting a forgotten password with an SMS code from the password login page, the checks
 * that refuse a reset, and the debug screen that changes the server address. setUp resets the app,
 * switches to the standard style so the password page exists, skips the guide, and caches Hillview
 * Junior High as the school. tearDown puts the seed students back, because a reset changes stu-3's
 * password in the shared server store. openForgetPwd returns both the password page and the reset
 * screen, so a test can go back to the first page once the second finishes.
 */
package cn.com.dratavo.b_module_login.ui.activity

import android.view.View
import cn.com.dratavo.a_common.app.config.ENV
import cn.com.dratavo.a_common.app.util.CacheUtil
import cn.com.dratavo.a_common.app.util.KvUtils
import cn.com.dratavo.b_module_login.LoginTesting
import cn.com.dratavo.b_module_login.LoginTesting.click
import cn.com.dratavo.b_module_login.LoginTesting.clickRow
import cn.com.dratavo.b_module_login.LoginTesting.fragment
import cn.com.dratavo.b_module_login.LoginTesting.root
import cn.com.dratavo.b_module_login.LoginTesting.text
import cn.com.dratavo.b_module_login.LoginTesting.type
import cn.com.dratavo.b_module_login.R
import cn.com.dratavo.b_module_login.ui.fragment.LoginByPwdFragment
import cn.com.dratavo.b_module_main.ui.activity.MainActivity
import cn.com.dratavo.smarthomeworkforstudent.AppTesting
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Job 4: a forgotten password reset with the SMS code; the test channel's server address. */
@RunWith(RobolectricTestRunner::class)
class ForgetPwdActivityTest {

    @Before
    fun setUp() {
        LoginTesting.freshStart()
        LoginTesting.standardStyle()
        // With first_guide false, sign-in goes to MainActivity instead of GuideActivity.
        KvUtils.setValue("first_guide", false)
        // The reset screen shows this cached school, and the later sign-in is made against it.
        CacheUtil.saveHistorySchool(LoginTesting.school("sch-b", "Hillview Junior High"))
    }

    @After
    fun tearDown() = LoginTesting.restoreStudents()

    private fun openForgetPwd(): Pair<View, ForgetPwdActivity> {
        // The password page's view is kept so the test can type on it again after the reset screen
        // finishes.
        val pwd = LoginTesting.open(LoginFragmentActivity::class.java).fragment<LoginByPwdFragment>().requireView()
        pwd.click(R.id.tv_forget_pwd)
        // openStarted checks that the started intent names ForgetPwdActivity before it builds the
        // screen.
        return pwd to LoginTesting.openStarted(ForgetPwdActivity::class.java)
    }

    /**
     * Asks the server for a code and returns the one it recorded for this phone.
     */
    private fun View.getCode(phone: String): String {
        type(R.id.edit_phone, phone)
        click(R.id.tv_get_identify_code)
        AppTesting.waitUntil { AppTesting.server.lastSmsCode(phone) != null }
        return AppTesting.server.lastSmsCode(phone)!!
    }

    @Test
    fun resetWithTheSmsCodeThenSignInWithTheNewPassword() {
        val (pwd, forget) = openForgetPwd()
        val page = forget.root()
        assertEquals("Hillview Junior High", page.text(R.id.tv_school_name))
        // 13900000003 is the phone of stu-3, the account the later sign-in lands on.
        page.type(R.id.edit_identify, page.getCode("13900000003"))
        page.type(R.id.edit_new_password, "Valley2025")
        page.click(R.id.btn_commit)
        // The screen finishes only once the server accepts the reset, and the toast is read after
        // that.
        AppTesting.waitUntil { forget.isFinishing }
        assertEquals(forget.getString(R.string.reset_psw), LoginTesting.toast())

        // back on the login screen the phone is filled in; the new password signs in
        assertEquals("13900000003", pwd.text(R.id.edit_teacher))
        // The new password is proved by a real sign-in rather than by reading the store.
        pwd.type(R.id.edit_pwd, "Valley2025")
        pwd.click(R.id.btn_login)
        assertEquals(MainActivity::class.java.name, LoginTesting.nextStarted().component?.className)
        assertEquals("stu-3", CacheUtil.getUserId())
    }

    @Test
    fun weakPasswordsWrongCodesAndUnknownPhonesAreRefused() {
        val page = openForgetPwd().second.root()
        // the screen's own rule: 8 to 24 characters of at least two kinds, checked before any request
        page.type(R.id.edit_phone, "13900000003")
        page.type(R.id.edit_identify, "123456")
        // Ten lower-case letters are long enough but only one kind, so the screen answers with
        // tip_input_psw_only_one_type.
        page.type(R.id.edit_new_password, "abcdefghij")
        page.click(R.id.btn_commit)
        assertEquals(page.context.getString(R.string.tip_input_psw_only_one_type), LoginTesting.toast())
        // the server's: a code it did not send
        val code = page.getCode("13900000003")
        // Picks a six-digit code that differs from the one sent: 000001 if the server sent 000000,
        // and 000000 otherwise.
        page.type(R.id.edit_identify, if (code == "000000") "000001" else "000000")
        page.type(R.id.edit_new_password, "Valley2025")
        page.click(R.id.btn_commit)
        AppTesting.waitUntil { LoginTesting.toast() == "验证码错误" }
        // and no code for a phone no account of the school has
        page.type(R.id.edit_phone, "13800000001")
        page.click(R.id.tv_get_identify_code)
        // 13800000001 is stu-1's phone, and stu-1 is not an account of Hillview, the cached
        // school.
        AppTesting.waitUntil { LoginTesting.toast() == "该手机号未绑定账号" }
        // None of the refused attempts touched stu-3's seed password.
        assertEquals("Hill2024", AppTesting.server.store.student("stu-3")!!.get("password").asString)
    }

    @Test
    fun theTestChannelChangesTheCloudAddress() {
        // The flag is set before the login screen is built, and the next line checks that the
        // debug entry is visible.
        ENV.DEBUG_TEST_CHANGE = true
        val login = LoginTesting.open(LoginFragmentActivity::class.java).root()
        assertEquals(View.VISIBLE, login.findViewById<View>(R.id.tv_debug)!!.visibility)
        login.click(R.id.tv_debug)
        val change = LoginTesting.openStarted(ChangeIpActivity::class.java).root()
        // The address field opens with the current server's address.
        assertEquals(AppTesting.server.hostUrl, change.text(R.id.et_search))

        // a cloud address nobody answers at: the school search now fails
        change.type(R.id.et_search, "http://127.0.0.1:9")
        change.click(R.id.tv_confirm)
        assertEquals("http://127.0.0.1:9/", ENV.DEBUG_TEST_CHANGE_IP_VALUE)
        val search = LoginTesting.open(SearchSchoolActivity::class.java)
        // The school search runs as the screen opens, and any toast is taken as its failure; the
        // list stays at 0 rows.
        AppTesting.waitUntil { LoginTesting.toast() != null }
        assertEquals(0, search.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.recyclerView)!!.adapter!!.itemCount)

        // the address is offered next time; choosing the real one again brings the schools back
        val again = LoginTesting.open(ChangeIpActivity::class.java).root()
        // Row 0 of the offered addresses is the one typed last, shown without the slash.
        assertEquals("http://127.0.0.1:9", again.text(R.id.rv_homework, 0, R.id.tv_school_name))
        again.type(R.id.et_search, AppTesting.server.hostUrl)
        again.click(R.id.tv_confirm)
        // Row 0 is sch-a, the first school the real server lists, and choosing it caches it as the
        // history school.
        LoginTesting.open(SearchSchoolActivity::class.java).root().clickRow(R.id.recyclerView, 0)
        assertEquals("sch-a", CacheUtil.getHistorySchool()!!.schoolId)
    }
}
