package cn.com.dratavo.b_module_login.ui.activity

import android.content.Intent
import android.net.Uri
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebView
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
import cn.com.dratavo.b_module_login.ui.fragment.LoginByDzAiFragment
import cn.com.dratavo.b_module_login.ui.fragment.LoginByPhoneFragment
import cn.com.dratavo.b_module_main.ui.activity.MainActivity
import cn.com.dratavo.smarthomeworkforstudent.AppTesting
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.net.HttpURLConnection
import java.net.URL

/** Job 3: third-party (web ticket) sign-in, WeChat, and binding an account to a phone that has none. */
@RunWith(RobolectricTestRunner::class)
class ThirdPartyLoginTest {

    @Before
    fun setUp() {
        LoginTesting.freshStart()
        KvUtils.setValue("first_guide", false)
    }

    @After
    fun tearDown() = LoginTesting.restoreStudents()

    /** the third party's own login page, as a browser submits it; answers where it sends the browser next */
    private fun signInOnThePage(page: String, loginName: String, password: String): String =
        (URL(page).openConnection() as HttpURLConnection).run {
            instanceFollowRedirects = false
            requestMethod = "POST"
            doOutput = true
            outputStream.use { it.write("loginName=$loginName&password=$password".toByteArray()) }
            getHeaderField("Location") ?: error("page answered $responseCode")
        }

    @Test
    fun quickSignInThroughTheThirdPartyPageOpensMain() {
        // this build's login screen: the third parties of its channel
        val login = LoginTesting.open(LoginFragmentActivity::class.java)
        val quick = login.fragment<LoginByDzAiFragment>().requireView()
        assertEquals("Education Cloud", quick.text(R.id.rv_auth, 0, R.id.tv_name))
        quick.clickRow(R.id.rv_auth, 0)
        val web = LoginTesting.openStarted(AuthLogin4WebActivity::class.java)
        val webView = web.findViewById<WebView>(R.id.webView)!!
        val page = shadowOf(webView).lastLoadedUrl
        assertEquals("${AppTesting.server.hostUrl}/sso/app-edu", page)

        // the student signs in on the page; the page sends the WebView on to the app's ticket address
        val next = signInOnThePage(page, "wangfang", "Hill2024")
        val request = object : WebResourceRequest {
            override fun getUrl() = Uri.parse(next)
            override fun isForMainFrame() = true
            override fun isRedirect() = true
            override fun hasGesture() = false
            override fun getMethod() = "GET"
            override fun getRequestHeaders() = emptyMap<String, String>()
        }
        assertEquals(true, shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, request))
        assertEquals(MainActivity::class.java.name, LoginTesting.nextStarted().component?.className)
        assertEquals("stu-3", CacheUtil.getUserId())
    }

    /** the app's link with the ticket that the third party's page hands the student after signing in */
    private fun ticketLink(loginName: String, password: String): Uri {
        val next = signInOnThePage("${AppTesting.server.hostUrl}/sso/app-edu", loginName, password)
        val info = Uri.parse(Uri.parse(next).getQueryParameter("userInfoUrl"))
        return Uri.parse("dzai://auth?host=${Uri.encode(AppTesting.server.hostUrl)}&appId=app-edu&ticket=${info.getQueryParameter("ticket")}")
    }

    /** the ticket screen is a login screen: its quick sign-in list is waited for, so that its answer does not land in the next test */
    private fun openTicketScreen(intent: Intent) = Robolectric.buildActivity(DzAuthLoginActivity::class.java, intent).setup().also {
        it.get().fragment<LoginByDzAiFragment>().requireView().text(R.id.rv_auth, 0, R.id.tv_name)
    }

    @Test
    fun aTicketSignsInOnceOnly() {
        // the link opens the app's ticket screen, as a browser's VIEW of it does
        val view = Intent(Intent.ACTION_VIEW, ticketLink("lilei", "Pass1234")).addCategory(Intent.CATEGORY_BROWSABLE)
        val found = RuntimeEnvironment.getApplication().packageManager.resolveActivity(view, 0)!!.activityInfo
        assertEquals(DzAuthLoginActivity::class.java.name, found.name)
        val intent = Intent(view).setClassName(found.packageName, found.name)
        openTicketScreen(Intent(intent))
        assertEquals(MainActivity::class.java.name, LoginTesting.nextStarted().component?.className)
        assertEquals("stu-1", CacheUtil.getUserId())

        CacheUtil.setLoginUserInfo(null)
        val again = openTicketScreen(Intent(intent)).get()
        AppTesting.waitUntil { LoginTesting.toast() == "票据无效或已使用" }
        assertNull(shadowOf(again).nextStartedActivity)
    }

    @Test
    fun aSecondLinkToTheOpenTicketScreenSignsInWithItsOwnTicket() {
        val app = RuntimeEnvironment.getApplication()
        val screen = openTicketScreen(Intent(Intent.ACTION_VIEW, ticketLink("lilei", "Pass1234"), app, DzAuthLoginActivity::class.java))
        LoginTesting.nextStarted()
        assertEquals("stu-1", CacheUtil.getUserId())
        // a second link reaches the screen that is still open
        screen.newIntent(Intent(Intent.ACTION_VIEW, ticketLink("wangfang", "Hill2024"), app, DzAuthLoginActivity::class.java))
        assertEquals(MainActivity::class.java.name, LoginTesting.nextStarted().component?.className)
        assertEquals("stu-3", CacheUtil.getUserId())
    }

    @Test
    fun weChatSignInStopsAtTheSdksAnswerThatWeChatIsNotInstalled() {
        LoginTesting.standardStyle()
        val login = LoginTesting.open(LoginFragmentActivity::class.java)
        login.root().click(R.id.ll_wechat)
        assertEquals("手机未安装微信", LoginTesting.toast())
        assertNull(shadowOf(login).nextStartedActivity)
    }

    @Test
    fun aPhoneWithNoAccountIsBoundToTheStudentsAccountAfterConfirming() {
        LoginTesting.standardStyle()
        CacheUtil.saveHistorySchool(LoginTesting.school("sch-b", "Hillview Junior High"))
        val phone = LoginTesting.open(LoginFragmentActivity::class.java).fragment<LoginByPhoneFragment>().requireView()
        phone.signInWithSmsCode("13700000009")

        // the server knows no account with this phone: the app asks for the account to bind it to
        val bind = LoginTesting.openStarted(BindAccountActivity::class.java).root()
        assertEquals("Hillview Junior High", bind.text(R.id.tv_school_name))
        bind.type(R.id.edit_teacher, "wangfang")
        bind.type(R.id.edit_pwd, "Hill2024")
        bind.click(R.id.btn_login)
        AppTesting.waitUntil { runCatching { LoginTesting.dialog() }.isSuccess }
        assertEquals("该账号已经绑定其他手机号 是否继续绑定？绑定后原手机将无法登录该账号", LoginTesting.dialog())
        LoginTesting.dialogRight()
        assertEquals(MainActivity::class.java.name, LoginTesting.nextStarted().component?.className)
        assertEquals("13700000009", AppTesting.server.store.student("stu-3")!!.get("mobile").asString)
        assertEquals("wangfang", CacheUtil.getHistoryAccounts()[0].inputStr)
    }
}
