/*
 * Exercises password change through the screen. submit fills the three fields on a new activity
 * and taps submit. Each test then checks the toast, the sign-in state and the server's recorded
 * submissions. The success test changes stu-1's stored password, so restorePassword puts
 * "Pass1234" back under the store's lock after every test. The refusal tests compare submission
 * counts to show that checks on the device stop the request.
 */
package cn.com.dratavo.b_module_mine.ui

import android.widget.EditText
import cn.com.dratavo.a_common.app.util.CacheUtil
import cn.com.dratavo.b_module_login.viewmodel.VMLogin
import cn.com.dratavo.b_module_mine.R
import cn.com.dratavo.b_module_mine.v
import cn.com.dratavo.b_module_mine.lastToast
import cn.com.dratavo.smarthomeworkforstudent.AppTesting
import org.junit.Assert.*
import org.junit.*
import org.junit.runner.RunWith
import org.robolectric.*

/** Job 15: change the password from the personal centre. */
@RunWith(RobolectricTestRunner::class)
class ChangePswActivityTest {
    @Before
    fun setUp() = AppTesting.signIn()

    // confirm defaults to new, so only the mismatch case passes a third value.
    private fun submit(old: String, new: String, confirm: String = new): ChangePswActivity {
        val a = Robolectric.buildActivity(ChangePswActivity::class.java).setup().get()
        a.v<EditText>(R.id.et_old_psw).setText(old)
        a.v<EditText>(R.id.et_new_psw).setText(new)
        a.v<EditText>(R.id.et_new_psw_confirm).setText(confirm)
        a.v<android.view.View>(R.id.btn_submit).performClick()
        return a
    }

    @Test
    fun rightOldPasswordChangesItAndTheNewOneSignsIn() {
        val a = submit("Pass1234", "NewPass99")
        // Waits for both the server's record and the success toast, since they arrive separately.
        AppTesting.waitUntil { AppTesting.server.submissions("password").isNotEmpty() && lastToast() == a.getString(R.string.tip_modify_password_success) }
        // signed out and sent to the login screen (ARouter "/login/LoginActivity"), this screen closed
        assertFalse(CacheUtil.isLogin())
        assertTrue(a.isFinishing)
        AppTesting.signIn("lilei", "NewPass99")
        // A separate login attempt with the old password; loginData is filled when the answer
        // comes and must be a failure.
        val old = VMLogin().apply { loginForPwd("lilei", "Pass1234") }
        AppTesting.waitUntil { old.loginData.value != null }
        assertFalse(old.loginData.value!!.isSuccess())
    }

    @After
    fun restorePassword() = synchronized(AppTesting.server.store) {
        AppTesting.server.store.find("students", "userId", "stu-1")!!.addProperty("password", "Pass1234")
    }

    @Test
    fun wrongOldPasswordIsRefusedByTheServer() {
        // "Wrong999x" has nine characters, letters and digits, so it passes the checks on the
        // device and the refusal comes from the server.
        val a = submit("Wrong999x", "NewPass99")
        AppTesting.waitUntil { lastToast() == "原密码错误" }
        assertTrue(CacheUtil.isLogin())
        assertFalse(a.isFinishing)
    }

    @Test
    fun weakOrMismatchedNewPasswordsAreRefusedBeforeSending() {
        // A baseline, since earlier tests may already have added password submissions.
        val sent = AppTesting.server.submissions("password").size
        // Six characters, below the 8-character minimum.
        submit("Pass1234", "short1")
        assertEquals("密码长度需为8-24位", lastToast())
        // Eleven characters, all letters: the length passes but there is only one type of
        // character.
        submit("Pass1234", "onlyletters")
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.tip_input_psw_only_one_type), lastToast())
        // Both passwords are valid but differ in the last character.
        submit("Pass1234", "NewPass99", "NewPass98")
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.tip_input_psw_different), lastToast())
        // These toasts are read at once without waiting, and the count is unchanged, so all three
        // refusals happen before any request.
        assertEquals(sent, AppTesting.server.submissions("password").size)
    }
}
