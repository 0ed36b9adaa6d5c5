/*
 * A scan callback that clears PenHelper.autoScanning when a scan finishes or finds a device; on a
 * find it asks PenHelper to connect that device's address with auto set to true. macList is used
 * only in the log line.
 */
package cn.com.dratavo.a_common.dmpen

import android.bluetooth.BluetoothDevice
import cn.com.dratavo.a_common.dmpen.dialog.PenMacScanHelper
import com.dratavo.socketmodule.util.SocketLogUtils

/**
 * 自动连接时按mac扫描的回调：扫到列表中的笔就自动连接
 */
class AutoConnectScanCallback(private val macList: List<String>) : PenMacScanHelper.PenMacScanCallback {

    override fun onScanDeviceFound(device: BluetoothDevice, rssi: Int) {
        PenHelper.autoScanning = false
        SocketLogUtils.log("扫描到${device.address}（自动连接），待连接列表$macList")
        PenHelper.toConnectPen(device.address, true)
    }

    override fun onScanFinish() {
        PenHelper.autoScanning = false
    }
}
