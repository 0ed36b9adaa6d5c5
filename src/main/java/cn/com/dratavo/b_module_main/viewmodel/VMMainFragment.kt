/*
 * Starts the pen SDK's file logging and runs two network requests for the main screen. initSDKLog
 * initializes the native SDK, makes sure the log directory exists, and passes a timestamp and that
 * path to the SDK. Any Throwable there is only logged, so the caller never sees a failure.
 * getSettingInfo stores successful results in SettingConfig, while checkUpdate hands its response
 * to checkUpdateData for observers.
 */
package cn.com.dratavo.b_module_main.viewmodel

import android.util.Log
import androidx.lifecycle.MutableLiveData
import cn.com.melvonex.dmpenserversdk.ble.jni.BlePenServerNative
import cn.com.dratavo.a_common.app.config.ENV
import cn.com.dratavo.a_common.app.config.SettingConfig
import cn.com.dratavo.a_common.app.network.requestObj
import cn.com.dratavo.a_common.app.network.stateCallback.HttpResponseObjT
import cn.com.dratavo.a_common.data.model.bean.UpdateInfo
import cn.com.dratavo.a_common.data.repository.request.HttpRequestManger
import com.blankj.utilcode.util.TimeUtils
import com.dratavo.socketmodule.util.SocketLogUtils
import java.io.File
import me.hgj.jetpackmvvm.base.viewmodel.BaseViewModel

/**
 * 首页ViewModel
 * 负责检查更新、拿到服务器配置数据等网络请求
 */
class VMMainFragment : BaseViewModel() {

    /**
     * Filled by checkUpdate through requestObj, so the screen reacts by observing this LiveData
     * rather than a return value.
     */
    var checkUpdateData: MutableLiveData<HttpResponseObjT<UpdateInfo>> = MutableLiveData()

    fun initSDKLog(logPath: String) {
        try {
            BlePenServerNative.initAVASdk(1)
            // This timestamp is passed to the SDK together with the directory below.
            val currentTime = TimeUtils.getNowString(TimeUtils.getSafeDateFormat("yyyyMMdd_HHmmss"))
            // The directory must exist before the SDK is pointed at it.
            if (!File(logPath).exists()) {
                File(logPath).mkdir()
            }
            Log.d("initPenSDK", "initSdk: currentTime = {$currentTime}, logPath = $logPath")
            // 日志级别：调试环境为 2，否则为 1
            BlePenServerNative.setLogFileParam(
                if (ENV.DEBUG_TEST_CHANGE) 2 else 1,
                currentTime,
                logPath
            )
        } catch (e: Throwable) {
            // Catching Throwable also catches native loading errors, such as UnsatisfiedLinkError,
            // so startup continues without the SDK log.
            SocketLogUtils.log("Main初始SDK【失败】" + e.message)
        }
    }

    /**
     * 获取客户端配置信息
     */
    fun getSettingInfo() {
        requestObj({ HttpRequestManger.apiService.getClientSettingInfo() }, {
            // Failed responses are ignored, so SettingConfig keeps whatever it held before.
            if (it.isSuccess()) {
                SettingConfig.setSettingInfo(it.result)
            }
        })
    }

    /**
     * 获取软件更新信息
     */
    fun checkUpdate() {
        requestObj({ HttpRequestManger.apiService.updateVersion() }, checkUpdateData)
    }

}
