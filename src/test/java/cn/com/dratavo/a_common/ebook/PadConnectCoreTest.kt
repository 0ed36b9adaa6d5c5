/*
 * Drives the classroom pad's socket end to end under Robolectric, against a ClassroomPad built on
 * AppTesting.server with classroom "cls-a1" and password 8866. Each test starts signed in, with no
 * saved box account, pad state 40000 and PadConnectCore's HTTP-check time reset, and it records
 * every CommonFactoryEvent from EventBusUtils so waits can poll for event keys. joinClassroom goes
 * through SwitchBoxHelper, which saves the box account and opens the SocketController channel.
 * Later steps drive the pad with command, drop and stop, then check EBookENV, the sent broadcasts,
 * the started activities and CacheUtil. tearDown closes the socket before it stops the pad.
 */
package cn.com.dratavo.a_common.ebook

import android.content.Intent
import classroompad.ClassroomPad
import cn.com.dratavo.a_common.app.config.HttpConfig
import cn.com.dratavo.a_common.app.event.LiveBus
import cn.com.dratavo.a_common.app.util.CacheUtil
import cn.com.dratavo.a_common.data.ebook.LoginPCBackBean
import cn.com.dratavo.a_common.ebook.config.EBookENV
import cn.com.dratavo.a_common.ebook.control.SocketController
import cn.com.dratavo.a_common.ebook.control.SocketEventKey
import cn.com.dratavo.a_common.ebook.control.SocketRecoveryHelper
import cn.com.dratavo.a_common.ebook.eventbus.CommonDataFactoryEvent
import cn.com.dratavo.a_common.ebook.eventbus.CommonFactoryEvent
import cn.com.dratavo.b_module_main.ui.activity.MainActivity
import cn.com.dratavo.smarthomeworkforstudent.AppTesting
import com.dratavo.socket_ebook.netty.EBookSocketClientCore
import com.dratavo.socket_ebook.netty.EBookSocketStatus
import java.util.concurrent.CopyOnWriteArrayList
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Job 24: the classroom pad's socket: joining the classroom's box, the teacher's commands, reconnection, recovery. */
@RunWith(RobolectricTestRunner::class)
class PadConnectCoreTest {
    /**
     * Fake box built again in each setUp, so each test starts its connection count from zero.
     */
    private lateinit var pad: ClassroomPad
    /**
     * Copy-on-write so that keys() can map over the list while the observer keeps adding to it.
     */
    private val events = CopyOnWriteArrayList<CommonFactoryEvent>()
    /**
     * Fetched on each access; it reads the broadcasts sent and the activities started by the app.
     */
    private val app get() = shadowOf(RuntimeEnvironment.getApplication())

    @Before
    fun setUp() {
        AppTesting.signIn()
        // Clears any box account an earlier test saved, so the getBoxAccount checks start from
        // nothing.
        CacheUtil.saveBoxAccount(null)
        // 40000 is the state the unlock in the first test returns to, so each test starts from it.
        EBookENV.padCurrentState = 40000
        // The resume test calls this again before its second tryConnect.
        PadConnectCore.resetCheckHttpTime()
        pad = ClassroomPad(AppTesting.server, "cls-a1", "8866")
        // From here on, every event lands in events, and tests wait on keys() for the
        // SocketEventKey they expect.
        EventBusUtils.observable.observeForever { events.add(it) }
    }

    @After
    fun tearDown() {
        // The socket goes first and the pad second, the same close-then-stop order the resume test
        // uses.
        close()
        pad.stop()
    }

    /** closes the class socket and waits for the closed channel's last word (it reports the drop after the close) */
    private fun close() {
        // Read before closing: only a channel that was active reports a disconnect afterwards, so
        // a wait on an idle one would time out.
        val wasActive = SocketController.get().isActive
        SocketController.get().close()
        if (wasActive) AppTesting.waitUntil { EBookSocketClientCore.getInstance().socketStatus == EBookSocketStatus.STATUS_CONNECT_DISCONNECT }
    }

    private fun keys() = events.map { it.key }

    /**
     * Turns the callback API into a return value. The result stays null while pending, becomes
     * "ok" on success, or becomes "code msg" on failure, such as HTTP_EX_EXCEPTION plus the Wi-Fi
     * hint when the box is unreachable.
     */
    private fun switchBox(url: String, password: String): String? {
        var result: String? = null
        SwitchBoxHelper.switchBox(url, password, null, object : SwitchBoxHelper.Callback {
            override fun onSuccess() { result = "ok" }
            override fun onFail(code: Int, msg: String?) { result = "$code $msg" }
        })
        AppTesting.waitUntil { result != null }
        return result
    }

    private fun joinClassroom() {
        // 8866 is the password the pad was built with.
        assertEquals("ok", switchBox(pad.url, "8866"))
        // Both sides must agree: the client channel is active and the pad has counted at least one
        // connection.
        AppTesting.waitUntil { SocketController.get().isActive && pad.connections > 0 }
    }

    @Test
    fun theStudentJoinsTheClassroomAndFollowsTheTeachersLock() {
        joinClassroom()
        // A successful switch saves the box account with the pad's URL as its hostUrl.
        assertEquals(pad.url, CacheUtil.getBoxAccount()!!.hostUrl)
        assertEquals(listOf("stu-1"), pad.students)

        // Command 45001 makes the app start the lock screen service, set padCurrentState to 45001
        // and send the disable-home broadcast.
        pad.command(45001)
        AppTesting.waitUntil { SocketEventKey.startLockscreenService in keys() }
        assertEquals(45001, EBookENV.padCurrentState)
        assertTrue(app.broadcastIntents.any { it.action == "com.linspirer.edu.disablehome" })

        // 45002 with click=true reverses it: the stop event, the enable-home broadcast, state
        // 40000 and a restarted MainActivity.
        pad.command(45002, "click" to true)
        AppTesting.waitUntil { SocketEventKey.stopLockscreenService in keys() }
        assertTrue(app.broadcastIntents.any { it.action == "com.linspirer.edu.enablehome" })
        assertEquals(40000, EBookENV.padCurrentState)
        var main: Intent? = null   // the main screen again, alone in a new task
        // nextStartedActivity removes one intent per call, so the loop keeps taking intents until
        // the MainActivity one turns up, then stores it in main.
        AppTesting.waitUntil { app.nextStartedActivity?.takeIf { it.component?.className == MainActivity::class.java.name }?.also { main = it } != null }
        // Only these two bits are compared, so other flags on the intent do not fail the check.
        val task = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
        assertEquals(task, main!!.flags and task)
        // Allows up to 8 seconds for the pad to receive a 10001 message after the unlock.
        AppTesting.waitUntil(8000) { pad.received(10001).isNotEmpty() }   // the device keeps answering
    }

    @Test
    fun aDroppedConnectionComesBackAndTheClassStateIsRecovered() {
        joinClassroom()
        // Cuts the pad's side of the channel. Within 15 seconds the client must reconnect by
        // itself, which shows up as a second connection on the pad.
        pad.drop()
        AppTesting.waitUntil(15_000) { pad.connections > 1 && SocketController.get().isActive }

        // the teacher's PC (re)joins and sends where the class is: the lock screen
        pad.command(40009, "success" to true, "moduleKey" to 45001, "moduleBean" to "{}")
        // 40009 with success=true reaches the app as a pcInClass data event carrying a
        // LoginPCBackBean.
        AppTesting.waitUntil { SocketEventKey.pcInClass in keys() }
        val state = events.filterIsInstance<CommonDataFactoryEvent>().first { it.key == SocketEventKey.pcInClass }.data as LoginPCBackBean
        // The bean's moduleKey 45001 leads to the same lock screen start and state that command
        // 45001 produced in the first test.
        SocketRecoveryHelper.getInstance().fixPadCurrentStatus(state)
        AppTesting.waitUntil { SocketEventKey.startLockscreenService in keys() }
        assertEquals(45001, EBookENV.padCurrentState)
    }

    @Test
    fun theNextResumeReconnectsToTheBoxAndForgetsAGoneOne() {
        joinClassroom()
        // The socket is closed but the box account is still saved, so tryConnect has somewhere to
        // reconnect to.
        close()
        PadConnectCore.tryConnect()   // as MainActivity.onResume does: the box answers the ping, the class socket opens again
        AppTesting.waitUntil { SocketController.get().isActive && pad.connections > 1 }

        close()
        // With the box gone, the saved account ends up cleared rather than reconnected, and the
        // socket stays closed.
        pad.stop()
        PadConnectCore.resetCheckHttpTime()
        PadConnectCore.tryConnect()
        AppTesting.waitUntil { CacheUtil.getBoxAccount() == null }
        assertFalse(SocketController.get().isActive)
    }

    @Test
    fun anExpiredTokenSignsOutAndAnUnreachableBoxAsksForTheClassroomWifi() {
        var code: Int? = null
        // The sign-out channel; the bus is typed with the boxed Integer class, hence
        // javaObjectType.
        LiveBus.get().subscribe("common_token_out_offline", Int::class.javaObjectType).observeForever { code = it }
        // An unknown token makes the box request post HTTP_CODE_TOKEN_TIMEOUT here, and no box
        // account is left saved.
        CacheUtil.getLoginUserInfo()!!.token = "expired"
        SwitchBoxHelper.switchBox(pad.url, "8866", null)
        AppTesting.waitUntil { code != null }
        assertEquals(HttpConfig.HTTP_CODE_TOKEN_TIMEOUT, code)
        assertNull(CacheUtil.getBoxAccount())

        // With the pad stopped, the request fails with HTTP_EX_EXCEPTION and the classroom Wi-Fi
        // hint, and no socket opens.
        pad.stop()
        assertEquals("${HttpConfig.HTTP_EX_EXCEPTION} 请检查是否连接当前教室的WIFI", switchBox(pad.url, "8866"))
        assertFalse(SocketController.get().isActive)
    }
}
