/*
 * Switches the pad to a classroom box. It closes the current socket, then posts the password to
 * the box's check-in endpoint off the main thread. On success it caches the returned account,
 * reconnects the socket through PadConnectCore and stores the box URL under a key built from the
 * user id and Wi-Fi name. Results reach the caller through Callback, while a password-error status
 * is broadcast on LiveBus instead.
 */
package cn.com.dratavo.a_common.ebook

import android.text.TextUtils
import cn.com.dratavo.a_common.app.application.BaseApplication
import cn.com.dratavo.a_common.app.config.HttpConfig
import cn.com.dratavo.a_common.app.event.LiveBus
import cn.com.dratavo.a_common.app.util.CacheUtil
import cn.com.dratavo.a_common.app.util.NetUtils
import cn.com.dratavo.a_common.data.ebook.SwitchClassBean
import cn.com.dratavo.a_common.data.model.bean.base.UserInfo
import cn.com.dratavo.a_common.data.repository.request.HttpRequestManger
import cn.com.dratavo.a_common.ebook.config.HttpAPI
import cn.com.dratavo.a_common.ebook.config.SpConfig
import cn.com.dratavo.a_common.ebook.control.SocketController
import cn.com.dratavo.a_common.ebook.sp.EBookSP
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object SwitchBoxHelper {
    interface Callback {
        fun onFail(code: Int, msg: String?)

        fun onSuccess()
    }

    /**
     * Runs in MainScope, so both callback methods are called on the main thread, and only the
     * request itself runs on Dispatchers.IO.
     */
    fun switchBox(boxUrl: String, password: String, switchClassBean: SwitchClassBean?, callback: Callback? = null) {
        SocketController.get().close()
        MainScope().launch {
            kotlin.runCatching {
                withContext(Dispatchers.IO) {
                    val checkUrl = "${boxUrl}${HttpAPI.CHECK_IN_BOX}"
                    val apiService = HttpRequestManger.apiService
                    apiService.switchBox(checkUrl, password)
                }
            }.onSuccess {
                // For a password-error status, the callback is not called; only the
                // "common_token_out_offline" event is posted, carrying that code.
                if (it.status == HttpConfig.HTTP_LOGIN_PASSWORD_ERROR) {
                    LiveBus.get().postEvent(
                        "common_token_out_offline",
                        HttpConfig.HTTP_LOGIN_PASSWORD_ERROR
                    )
                } else {
                    val boxResultInfo: UserInfo? = it.result
                    val lastClassId = switchClassBean?.classroomId
                    // The classroom check runs only when a non-empty previous classroomId is
                    // given. For example, previous "A" and returned "B" fails with the Wi-Fi hint.
                    if (!TextUtils.isEmpty(lastClassId) && lastClassId != null && lastClassId != boxResultInfo?.classroomId) {
                        //登录返回的userInfo里 classroomId 为空的话，说明盒子的版本太旧了，未返回classroomId
                        callback?.onFail(
                            HttpConfig.HTTP_EX_EXCEPTION,
                            if (TextUtils.isEmpty(boxResultInfo?.classroomId)) "盒子版本过低，暂不支持该功能" else "请检查是否连接当前教室的WIFI"
                        )
                    } else {
                        // hostUrl is assigned first. If serverIp is null and boxUrl is not a valid
                        // URL, URL throws and the error is swallowed, so classInSocketIp stays
                        // unset.
                        try {
                            boxResultInfo?.hostUrl = boxUrl
                            boxResultInfo?.classInSocketIp = switchClassBean?.serverIp ?: (URL(boxUrl).host)
                        } catch (e: Throwable) {
                        }
                        CacheUtil.saveBoxAccount(boxResultInfo)
                        SocketController.get().close()
                        PadConnectCore.setStudentOnline(true)
                        PadConnectCore.resetCheckHttpTime()
                        PadConnectCore.connectSocket()
                        val currentSsid: String = NetUtils.getWifiSSIDName(BaseApplication.app)
                        // The key ends in "userId#ssid", for example "7#Room1" for user 7 on SSID
                        // "Room1". The stored value is the box URL.
                        EBookSP.get().setValue(SpConfig.SP_USER_WIFI_URL + "${boxResultInfo?.userId}#${currentSsid}", boxResultInfo?.hostUrl)
                        callback?.onSuccess()
                    }
                }
            }.onFailure {
                // A timeout or refused connection means the box could not be reached, so the
                // caller gets the Wi-Fi hint. Any other error passes its message and reconnects
                // the socket that was closed at the start.
                if (it is SocketTimeoutException || it is ConnectException) {
                    callback?.onFail(HttpConfig.HTTP_EX_EXCEPTION, "请检查是否连接当前教室的WIFI")
                } else {
                    callback?.onFail(HttpConfig.HTTP_EX_EXCEPTION, it.message)
                    PadConnectCore.connectSocket()
                }
            }
        }
    }


    // 切换到云课堂
    fun switchAirClass(url: String, airClassId: String, callback: Callback?) {
        switchLocalOrAirClass(url, airClassId, callback)
    }

    private fun switchLocalOrAirClass(url: String, airClassId: String, callback: Callback?) {
    }
}
