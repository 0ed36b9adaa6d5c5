/*
 * Sends device state to another component on the device as a broadcast: the battery level, a
 * request to turn Bluetooth on, and the school project name and model. Each public method fills a
 * message bean with its own numeric key and passes it to sendBroadCastToEgg. That method turns the
 * bean into JSON and sends it in the "data" extra of an intent with the action
 * "com.dratavo.launcher.action.contract", from the application context. Callers reach the class
 * through the shared INSTANCE, and failures are only logged.
 */
package cn.com.dratavo.a_common.app.pocket

import android.content.Intent

import cn.com.dratavo.a_common.app.application.BaseApplication
import cn.com.dratavo.a_common.app.util.GsonUtils

import com.dratavo.socketmodule.util.SocketLogUtils

class PocketHelper {
    companion object {
        /**
         * The first access creates the instance under a lock, so callers on different threads get
         * the same object.
         */
        val INSTANCE: PocketHelper by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            PocketHelper()
        }
    }




    fun updateBattery(battery: Int) {
        try {
            val bean = SyncPowerMessageBean()
            // Key 1 marks this as a battery message. The other senders use 2 and 3.
            bean.key = 1
            bean.powerValue = battery
            sendBroadCastToEgg(bean)
        } catch (e: Exception) {
            SocketLogUtils.log("学习机广播发送失败updateBattery=$battery")
        }
    }


    fun openBleState() {
        try {
            val bean = ModifyBluetoothBean()
            bean.key = 2
            bean.state = true
            sendBroadCastToEgg(bean)
        } catch (e: Exception) {
            SocketLogUtils.log("学习机广播发送失败openBleState")
        }
    }

    var isReport4Pocket=-1

    fun updateSchoolProject(schoolProjectName: String, schoolProjectModel: String) {
        try {
            val bean = SchoolProjectBean()
            bean.key = 3
            bean.schoolProjectName = schoolProjectName
            bean.schoolProjectModel = schoolProjectModel
            sendBroadCastToEgg(bean)
        } catch (e: Exception) {
            SocketLogUtils.log("学习机广播发送失败updateSchoolProject=$schoolProjectName,$schoolProjectModel")
        }
    }

    /**
     * This method catches its own failures, so the callers' catch blocks only see errors raised
     * while the bean is being built.
     */
    private fun sendBroadCastToEgg(bean: BaseMessageBean?) {
        try {
            val json = GsonUtils.toJson(bean)
            val intent = Intent("com.dratavo.launcher.action.contract")
            intent.putExtra("data", json)
            BaseApplication.app.sendBroadcast(intent)
            SocketLogUtils.log("学习机广播：$json")
        } catch (e: Exception) {
            SocketLogUtils.log("发送广播失败")
        }
    }


}
