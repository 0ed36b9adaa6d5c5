/*
 * Restores the classroom connection. tryConnect returns early when the socket is active or a check
 * started within the last 30 seconds; otherwise it checks the box. With a cached box account it
 * pings that account's hostUrl. Without one, it switches to a URL saved for the current user and
 * Wi-Fi name. Success notifies the Callback and opens the socket, and failure erases the cached
 * account and calls onFail. Both outcomes, and resetCheckHttpTime, reset checkStartTime.
 */
package cn.com.dratavo.a_common.ebook

import android.text.TextUtils

import cn.com.dratavo.a_common.app.application.BaseApplication
import cn.com.dratavo.a_common.app.util.CacheUtil
import cn.com.dratavo.a_common.app.util.GsonUtils
import cn.com.dratavo.a_common.app.util.NetUtils
import cn.com.dratavo.a_common.data.model.bean.base.UserInfo
import cn.com.dratavo.a_common.data.repository.request.HttpRequestManger
import cn.com.dratavo.a_common.ebook.config.HttpAPI
import cn.com.dratavo.a_common.ebook.config.SpConfig
import cn.com.dratavo.a_common.ebook.control.SocketController
import cn.com.dratavo.a_common.ebook.sp.EBookSP
import cn.com.dratavo.a_common.ebook.util.SafeInteger

import com.blankj.utilcode.util.LogUtils

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * PadConnectCore
 */
object PadConnectCore {
    const val TAG = "BookLog-PadConnectCore"
    /**
     * Start time of the running check in epoch milliseconds; 0 means no check is running.
     */
    private var checkStartTime: Long = 0
    /**
     * Stores the flag and passes its inverse to SocketController, so true marks the student as not
     * offline.
     */
    fun setStudentOnline(studentOnline: Boolean) {
        this.studentOnline = studentOnline
        SocketController.get().setStudentOffLine(!studentOnline)
    }

    /**
     * 学生上下线
     */
    private var studentOnline = true

    /**
     * 教室重连
     */
    fun tryConnect() {
        if (SocketController.get().isActive()) {
            LogUtils.eTag(
                TAG,
                "======tryConnect()=======socket可用"
            )
            return
        }
        // A start older than 30 s counts as stale. For example, with a start at t and now at
        // t+31000 ms it is cleared, so a check that never reports back cannot block retries
        // forever.
        if (System.currentTimeMillis() - checkStartTime > 30 * 1000) {
            checkStartTime = 0
        }
        if (checkStartTime > 0) {
            LogUtils.eTag(TAG, "最近30秒有自检在跑...")
            return
        }
        synchronized(checkStartTime) {
            checkStartTime = System.currentTimeMillis()
            checkHttp()
        }
    }

    private fun checkHttp() {
        val boxAccount: UserInfo? = CacheUtil.getBoxAccount()
        LogUtils.eTag(TAG, "tryConnect()--->" + GsonUtils.toJson(boxAccount))
        var box = ""
        // The stored URL key joins SP_USER_WIFI_URL, the user id, "#" and the SSID, so each user
        // on each network keeps a separate box URL.
        if (boxAccount == null) {
            val name: String = NetUtils.getWifiSSIDName(BaseApplication.app)
            val boxUrl4Wifi: String = EBookSP.get()
                .getValue(SpConfig.SP_USER_WIFI_URL + CacheUtil.getUserId().toString() + "#" + name, "")
            if (TextUtils.isEmpty(boxUrl4Wifi)) {
                checkBoxFail()
                return
            }
            //自动登陆盒子层
            LogUtils.eTag(TAG, "自动登录盒子层=$boxUrl4Wifi")
            SwitchBoxHelper.switchBox(boxUrl4Wifi, "", null, object : SwitchBoxHelper.Callback {
                override fun onSuccess() {
                    LogUtils.eTag(TAG, "自动登录盒子层-->成功")
                    checkBoxSuccess()
                }

                override fun onFail(code: Int, msg: String?) {
                    LogUtils.eTag(TAG, "自动登录盒子层-->失败")
                    checkBoxFail()
                }
            })
        }
        //自检地址
        if (boxAccount != null) {
            if (TextUtils.isEmpty(boxAccount.hostUrl)) {
                checkBoxFail()
                return
            }
            box = boxAccount.hostUrl ?: ""
            LogUtils.eTag(TAG, "自检盒子=$box")
            // The ping runs on the IO dispatcher and its outcome is handled on the main scope. Any
            // exception thrown by the request counts as failure, and the response body is not
            // inspected.
            MainScope().launch {
                val result = runCatching {
                    withContext(Dispatchers.IO) {
                        HttpRequestManger.apiService.pingBox(box + HttpAPI.PING_BOX_ALIVE)
                    }
                }
                if (result.isSuccess) {
                    val apiResult = result.getOrNull()
                    LogUtils.eTag(TAG, "自检盒子-->成功")
                    checkBoxSuccess()
                }
                result.exceptionOrNull()?.let {
                    LogUtils.eTag(TAG, "自检盒子-->失败【退出盒子层】")
                    checkBoxFail()

                }
            }
        }
    }

    private fun checkBoxSuccess() {
        checkStartTime = 0
        if (callback != null) callback!!.onSuccess()
        connectSocket()
    }

    private fun checkBoxFail() {
        checkStartTime = 0
        //清掉缓存,
        CacheUtil.saveBoxAccount(null)
        if (callback != null) callback!!.onFail()
    }

    /**
     * 教室链接
     */
    fun connectSocket() {
        val boxAccount: UserInfo? = CacheUtil.getBoxAccount()
        if (boxAccount == null) return
        // Opens the socket only when both IP and port are non-empty; the port text goes through
        // SafeInteger before use.
        if (!TextUtils.isEmpty(boxAccount.classInSocketIp)
            && !TextUtils.isEmpty(boxAccount.classInSocketPort)
        ) {
            SocketController.get()
                .open(boxAccount.classInSocketIp, SafeInteger.valueOf(boxAccount.classInSocketPort))
        }
    }

    /**
     * 重置自检时间
     */
    fun resetCheckHttpTime() {
        checkStartTime = 0
    }

    interface Callback {
        fun onSuccess()
        fun onFail()
    }

    /**
     * Only one listener is held, and each setCheckBoxListener call replaces it.
     */
    private var callback: Callback? = null

    /**
     * 设置检测盒子回调
     *
     * @param callback
     */
    fun setCheckBoxListener(callback: Callback) {
        this.callback = callback
    }
}
