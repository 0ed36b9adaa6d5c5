/*
 * Wraps the socket SDK singleton as one app-wide client. Connect attempts are throttled and run on
 * a single background thread. Outgoing packs are serialized to JSON and handed to the SDK send
 * call, while incoming messages and status changes arrive through nettyCallback. On status 2 a
 * user login pack is sent, and a successful login receipt sets the SDK login flag and sends the
 * pen-online pack. Acknowledgements and errors are passed on to SendPackageHelper.
 */
package cn.com.dratavo.a_common.socket

import android.text.TextUtils

import cn.com.dratavo.a_common.app.config.HttpConfig
import cn.com.dratavo.a_common.app.event.LiveBus
import cn.com.dratavo.a_common.app.help.SendPackageHelper
import cn.com.dratavo.a_common.app.util.CacheUtil
import cn.com.dratavo.a_common.app.util.GsonUtils
import cn.com.dratavo.a_common.dmpen.PenInfoHelper
import cn.com.dratavo.a_common.socket.pack.LiveEnterExitSendPack
import cn.com.dratavo.a_common.socket.pack.NotifyServerPack
import cn.com.dratavo.a_common.socket.pack.PenOnlineOutlinePack
import cn.com.dratavo.a_common.socket.pack.UserLoginSendPack

import com.dratavo.socketmodule.SocketClientSDK
import com.dratavo.socketmodule.netty.SocketCallback
import com.dratavo.socketmodule.netty.SocketClientCore
import com.dratavo.socketmodule.pack.BaseReceivePack
import com.dratavo.socketmodule.pack.BaseSendPack
import com.dratavo.socketmodule.util.SocketLogUtils

import java.util.concurrent.Executors

import kotlinx.coroutines.MainScope
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SocketHelper {

    companion object {
        /**
         * Created lazily under a lock, so every caller shares one instance, and with it one
         * dispatcher and one throttle timestamp.
         */
        val INSTANCE : SocketHelper by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            SocketHelper()
        }
    }

    /**
     * A single-thread executor makes connect attempts run one at a time, so the throttle check in
     * connectSocket is not raced by another attempt.
     */
    private val dispatcher = Executors.newSingleThreadExecutor().asCoroutineDispatcher()
    internal fun log(socketLog : String){
        SocketLogUtils.log(socketLog)
    }
    /**
     * Returns early when the SDK reports an active channel; otherwise connectSocket may still drop
     * the attempt through its throttle.
     */
    fun tryConnectSocket(){
        if (isConnected()){
            return
        }
        connectSocket()
    }

    /**
     * Millisecond time of the last connect call that passed the throttle; it starts at 0, so the
     * first attempt passes.
     */
    var lastTryTime: Long = 0

    private fun connectSocket(){
        MainScope().launch {
            withContext(dispatcher) {

                val currentTime = System.currentTimeMillis()
                // Allows at most one connect per second. After a call at 1000 ms, a call at 1500
                // ms is dropped and one at 2001 ms goes through; dropped calls are not retried.
                if (currentTime - lastTryTime > 1000) {
                    lastTryTime = currentTime
                    log("connectSocket()--->调用SocketClientSDK.connect()")
                    // Host and port are read from the cached login info on every attempt, and a
                    // missing port becomes 0.
                    SocketClientSDK.getInstance().connect("${CacheUtil.getLoginUserInfo()?.socketIp}", CacheUtil.getLoginUserInfo()?.socketPort?.toInt() ?: 0, nettyCallback)
                }
            }
        }
    }

    fun isConnected() : Boolean{
        return SocketClientSDK.getInstance().hasChannelActive()
    }

    fun disConnect(){
        log("退出登录，主动断开socket")
        SocketClientSDK.getInstance().disconnect()
    }

    fun sendUserLoginCmd(isLogin : Boolean = true){
        log("准备发送用户登录包")
        send(GsonUtils.toJson(UserLoginSendPack()))
    }

    fun sendPenOnlineCmd(mac : String,isOnline : Boolean = true){
        if (TextUtils.isEmpty(mac)) return
        // Pen status is sent only once the core reports the user as logged in; the login receipt
        // handler sends it after login succeeds.
        if (SocketClientCore.getInstance().isUserLogin.not()) return
        log("${(if (isOnline) "准备笔上线包" else "发送笔下线包")}--->$mac")
        send(GsonUtils.toJson(PenOnlineOutlinePack(mac,isOnline)))
    }

    fun notifyServer(){
        send(GsonUtils.toJson(NotifyServerPack()))
    }

    fun sendPackageItem(packageItem : String){
        send(packageItem)
    }

    fun sendEnterLiveCmd(socketGroupId : String,isEnter : Boolean){
        send(GsonUtils.toJson(LiveEnterExitSendPack(socketGroupId,isEnter)))
    }

    fun sendNotifyAck(key : Int){//通知返回确认
        send(GsonUtils.toJson(BaseSendPack(key)))
    }

    private fun send(data : String){
        SocketClientSDK.getInstance().send(data)
    }

    internal val nettyCallback : SocketCallback = object : SocketCallback {

        override fun dispatchMsg(key: Int, txt: String) {//下行接收指令分发处理
            // Parsed once for all keys; pack may be null, so the branches check it, except 40003,
            // which ignores the body.
            val pack = GsonUtils.jsonToBean(txt, BaseReceivePack::class.java)
            when(key){
                40002 ->{//用户登录回执
                    if (pack?.isSuccess == true) {
                        SocketClientSDK.getInstance().setUserLogin(true)
                        sendPenOnlineCmd(PenInfoHelper.getConnectMac())
                    } else {
                        // A null or unparsable receipt also lands here, so it disconnects, clears
                        // the login flag and reports a socket error.
                        disConnect()
                        SocketClientSDK.getInstance().setUserLogin(false)
                        SendPackageHelper.INSTANCE.socketError()
                    }
                }
                50002 ->{//广播
                    pack?.let {
                        LiveBus.get().postEvent("common_socket_send_all",true)
                    }
                }
                40003 ->{//用户被动下线
                    LiveBus.get().postEvent("common_token_out_offline", HttpConfig.HTTP_CODE_TOKEN_PUSH_OFFLINE)
                }
                50006 ->{//包确认
                    // Acknowledgements without a msgId are ignored, since success and failure are
                    // reported per msgId.
                    if ((pack != null) && !TextUtils.isEmpty(pack.msgId)) {
                        if (pack.isSuccess()) {
                            SendPackageHelper.INSTANCE.sendSuccess(pack.msgId)
                        } else {
                            SendPackageHelper.INSTANCE.sendFail(pack.msgId, pack)
                        }
                    }
                }
            }
        }

        override fun changeStatus(status: Int) {
            // Every status change clears the login flag before branching, so it turns true again
            // when a successful login receipt arrives in dispatchMsg.
            SocketClientSDK.getInstance().setUserLogin(false)
            when(status){
                // Status 2 starts the login handshake, status 3 reports a socket error, and other
                // values only clear the flag.
                2 ->{
                    sendUserLoginCmd()
                }
                3 ->{
                    SendPackageHelper.INSTANCE.socketError()
                }
            }
        }

    }

}
