/*
 * Exercises SocketHelper's connection to the socket server named at login, with AppTesting.server
 * on the other end. It covers the token login, pen online and offline, reconnection after a drop,
 * refusal of an unknown token and the push-offline sign-out. Each test first tears down whatever
 * an earlier test left and zeroes lastTryTime, then connects with tryConnectSocket and waits for
 * SocketClientSDK to report the user logged in. Assertions read what the server received by
 * message code and what it stored; the store is read under its own lock while the server updates
 * it.
 */
package cn.com.dratavo.a_common.socket

import cn.com.dratavo.a_common.app.config.HttpConfig
import cn.com.dratavo.a_common.app.event.LiveBus
import cn.com.dratavo.a_common.app.util.CacheUtil
import cn.com.dratavo.smarthomeworkforstudent.AppTesting
import com.dratavo.socketmodule.SocketClientSDK
import com.dratavo.socketmodule.netty.SocketClientCore
import com.dratavo.socketmodule.netty.SocketStatus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Job 23: the server socket the login names: user login, pen online/offline, heartbeat, reconnection, refusals. */
@RunWith(RobolectricTestRunner::class)
class SocketHelperTest {
    private val server get() = AppTesting.server

    @Before
    fun setUp() {
        tearDown()   // an earlier test's screens may have left the socket up or reconnecting
        AppTesting.signIn()
        // Zeroed so that each test's first tryConnectSocket starts from the same recorded time.
        SocketHelper.INSTANCE.lastTryTime = 0
    }

    /** closes the socket and waits for the closed channel's last word (it reports the drop after the close) */
    @After
    fun tearDown() {
        SocketHelper.INSTANCE.disConnect()
        // If nothing was connected the status may never change, so a failed 2-second wait is
        // ignored.
        runCatching { AppTesting.waitUntil(2000) { SocketClientCore.getInstance().socketStatus == SocketStatus.STATUS_CONNECT_DISCONNECT } }
    }

    /** as MainActivity.onResume does, then waits for the server's login receipt */
    private fun connect() {
        SocketHelper.INSTANCE.tryConnectSocket()
        AppTesting.waitUntil { SocketClientSDK.getInstance().isUserLogin }
    }

    @Test
    fun connectsToTheLoginsSocketAndSignsTheUserIn() {
        connect()
        // The server's last 40001 message carries the signed-in user's token.
        assertEquals(CacheUtil.getLoginUserInfo()!!.token, server.received(40001).last().get("token").asString)

        SocketHelper.INSTANCE.sendPenOnlineCmd("AB:CD:EF:00:11:22")
        AppTesting.waitUntil { server.received(50001).any { it.get("dzbNo")?.asString == "AB:CD:EF:00:11:22" } }
        // The server stores the pen under the signed-in user, stu-1.
        val pen = synchronized(server.store) { server.store.find("pens", "dzbNo", "AB:CD:EF:00:11:22")!! }
        assertEquals("stu-1", pen.get("userId").asString)
        SocketHelper.INSTANCE.sendPenOnlineCmd("AB:CD:EF:00:11:22", false)
        // pen is the stored object itself, so reading it under the lock sees the server flip
        // online to false.
        AppTesting.waitUntil { synchronized(server.store) { pen.get("online").asBoolean.not() } }
        // Allows up to 8 seconds for a 10001 message from the client.
        AppTesting.waitUntil(8000) { server.received(10001).isNotEmpty() }
    }

    @Test
    fun aDroppedConnectionIsReestablishedAndSignedInAgain() {
        connect()
        val logins = server.received(40001).size
        // The server cuts stu-1's channel. Within 15 seconds the client must reconnect, send a new
        // 40001 login and be logged in again.
        server.dropSocket("stu-1")
        AppTesting.waitUntil(15_000) { server.received(40001).size > logins && SocketClientSDK.getInstance().isUserLogin }
        assertEquals(SocketStatus.STATUS_CONNECT_SUCCESS, SocketClientCore.getInstance().socketStatus)
    }

    @Test
    fun anUnknownTokenIsRefusedAndTheSocketClosed() {
        CacheUtil.getLoginUserInfo()!!.token = "expired"
        // as each onResume does (an earlier test's channel may still be closing)
        AppTesting.waitUntil { SocketHelper.INSTANCE.tryConnectSocket(); server.received(40001).any { it.get("token").asString == "expired" } }
        // The server refuses the expired token; the client ends up disconnected and not logged in.
        AppTesting.waitUntil { !SocketHelper.INSTANCE.isConnected() }
        assertFalse(SocketClientSDK.getInstance().isUserLogin)
    }

    @Test
    fun signingInElsewherePushesTheUserOffline() {
        var code: Int? = null
        LiveBus.get().subscribe("common_token_out_offline", Int::class.javaObjectType).observeForever { code = it }
        connect()
        // kickOut leads the app to post HTTP_CODE_TOKEN_PUSH_OFFLINE on the sign-out channel.
        server.kickOut("stu-1")
        AppTesting.waitUntil { code != null }
        assertEquals(HttpConfig.HTTP_CODE_TOKEN_PUSH_OFFLINE, code)
    }
}
