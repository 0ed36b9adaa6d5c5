package cn.com.dratavo.b_module_login.ui.activity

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
import cn.com.dratavo.b_module_main.ui.activity.GuideActivity
import cn.com.dratavo.b_module_main.ui.activity.MainActivity
import cn.com.dratavo.smarthomeworkforstudent.AppTesting
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Job 2: signing in (password with account history, SMS code, school choice) and being sent back on token expiry. */
@RunWith(RobolectricTestRunner::class)
class LoginFragmentActivityTest {

    @Before
    fun setUp() {
        AppTesting.freshStart()
        LoginTesting.standardStyle()
    }

    @Test
    fun passwordSignInAfterChoosingTheSchoolOpensGuideFirstThenMain() {
        KvUtils.setValue("first_guide", true)
        val login = LoginTesting.open(LoginFragmentActivity::class.java)
        val pwd = login.fragment<LoginByPwdFragment>().requireView()
        pwd.click(R.id.tv_school_name)
        val search = LoginTesting.openStarted(SearchSchoolActivity::class.java)
        search.root().type(R.id.et_search, "Riverside")
        search.root().clickRow(R.id.recyclerView, 0)
        assertEquals("Riverside Middle School", pwd.text(R.id.tv_school_name))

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
}
