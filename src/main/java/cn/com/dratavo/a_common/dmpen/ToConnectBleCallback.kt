/*
 * Passes the connection events of one BLE connect attempt to PenHelper, using the mac, auto flag
 * and callback given at creation. A failure is logged with the exception text before
 * handlerConnectFail. A later disconnect, active or not, goes to handlerDisConnect with only the
 * mac; the active flag is only logged.
 */
package cn.com.dratavo.a_common.dmpen

import com.minobex.blepenlib.callback.BleGattCallback
import com.minobex.blepenlib.data.BleDevice
import com.minobex.blepenlib.exception.BleException
import com.dratavo.socketmodule.util.SocketLogUtils

/**
 * TSD答题笔（QL Pro）一次连接的结果，连接成功后的断开也由这里通知
 */
class ToConnectBleCallback(
    private val mac: String,
    private val auto: Boolean,
    private val connectCallback: PenHelper.ConnectCallback?
) : BleGattCallback {

    override fun onStartConnect() {
        PenHelper.debugTSD("开始连接$mac")
    }

    override fun onConnectFail(bleDevice: BleDevice, exception: BleException) {
        SocketLogUtils.log("【ProLog】连接失败$mac，${exception.description}")
        PenHelper.handlerConnectFail(mac, auto, connectCallback)
    }

    override fun onConnectSuccess(bleDevice: BleDevice) {
        PenHelper.handlerConnectSuccess(mac, auto, connectCallback)
    }

    override fun onDisConnected(isActiveDisConnected: Boolean, bleDevice: BleDevice) {
        SocketLogUtils.log("【ProLog】断开$mac，主动断开=$isActiveDisConnected")
        PenHelper.handlerDisConnect(mac)
    }
}
