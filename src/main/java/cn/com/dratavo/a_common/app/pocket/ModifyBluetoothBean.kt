/*
 * Message carrying one Bluetooth state flag, false by default, plus key.
 */
package cn.com.dratavo.a_common.app.pocket

/** 蓝牙开关状态 */
class ModifyBluetoothBean : BaseMessageBean() {
    var state: Boolean = false
}
