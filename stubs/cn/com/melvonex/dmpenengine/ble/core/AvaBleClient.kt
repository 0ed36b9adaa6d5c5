// Stand-in for the pen maker's BLE client (cn.com.melvonex.dmpenengine SDK): one GATT connection to a dual-sensing pen.
// It asks for the MTU, opens the pen's notify channel, hands every frame to the decoding library (BlePenServerNative)
// and reports points, pen info and the connection state through DmPenCallback on the main thread. Commands go out
// through AvaBleSender.
package cn.com.melvonex.dmpenengine.ble.core

import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothProfile
import android.content.Context
import android.os.Handler
import android.os.Looper
import cn.com.melvonex.dmpenengine.callback.DmPenCallback
import cn.com.melvonex.dmpenengine.entity.AvaBluetoothDevice
import cn.com.melvonex.dmpenengine.entity.DmPenConnectState
import cn.com.melvonex.dmpenengine.utils.AvaLogUtil
import cn.com.melvonex.dmpenserversdk.ble.jni.BlePenServerNative
import cn.com.melvonex.dmpenserversdk.constant.BlePenConstant
import cn.com.melvonex.dmpenserversdk.info.BaseInfo
import cn.com.melvonex.dmpenserversdk.info.BatteryInfo
import cn.com.melvonex.dmpenserversdk.info.PointInfo
import java.util.UUID

class AvaBleClient(
    private val context: Context,
    private val mtu: Int,
    val mDevice: AvaBluetoothDevice,
    private val callback: DmPenCallback
) {
    private val mac: String = mDevice.getRawDevice().address
    private val batteryInfo = BatteryInfo()
    private val main = Handler(Looper.getMainLooper())
    private var gatt: BluetoothGatt? = null
    private var writeChar: BluetoothGattCharacteristic? = null
    @Volatile
    private var connected = false

    fun connect() {
        AvaLogUtil.log("连接 $mac, mtu=$mtu")
        gatt = mDevice.getRawDevice().connectGatt(context, false, gattCallback)
    }

    /** 主动断开：close() 之后系统不再回调，断开的通知由 AvaBleManager 发出 */
    fun disconnect() {
        gatt?.run { disconnect(); close() }
        gatt = null
        release()
    }

    /** 请求笔信息（电量、版本、剩余空间），结果由 onBaseInfoUpdated 回调 */
    fun getBaseInfo() {
        send(BlePenServerNative.generateBtpGetInfoPacket(mac))
    }

    private fun send(data: ByteArray) {
        val g = gatt ?: return
        val c = writeChar ?: return
        AvaBleSender.sendData(data, g, c)
    }

    private fun release() {
        if (connected) {
            connected = false
            BlePenServerNative.remotePenFromAVASdk(mac)
        }
    }

    private fun onData(data: ByteArray) {
        when (BlePenServerNative.processBtData(mac, batteryInfo, PROTOCOL_VERSION, data)) {
            BlePenConstant.POINT_DATA_RESPONSE -> {
                val points = ArrayList<PointInfo>()
                BlePenServerNative.getPointData(mac, points)
                if (points.isNotEmpty()) main.post { callback.onPointsChanged(this, points) }
            }
            BlePenConstant.GET_INFORMATION_OF_PEN_RESPONSE -> {
                val info = BaseInfo()
                BlePenServerNative.getBtpInfo(mac, info)
                if (info.mac.isEmpty()) info.mac = mac
                mDevice.setBaseInfo(info)
                main.post {
                    callback.onBaseInfoUpdated(this, info)
                    callback.onBatteryInfoUpdated(this, batteryInfo)
                }
            }
        }
    }

    private val gattCallback = object : BluetoothGattCallback() {
        override fun onConnectionStateChange(g: BluetoothGatt, status: Int, newState: Int) {
            if (newState == BluetoothProfile.STATE_CONNECTED && status == BluetoothGatt.GATT_SUCCESS) {
                if (!g.requestMtu(mtu)) g.discoverServices()
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                g.close()
                gatt = null
                val wasConnected = connected
                release()
                main.post {
                    if (wasConnected) callback.onDisConnect(this@AvaBleClient, status, newState)
                    else callback.onConnectChanged(this@AvaBleClient, DmPenConnectState.CONNECT_FAIL)
                }
            }
        }

        override fun onMtuChanged(g: BluetoothGatt, mtu: Int, status: Int) {
            g.discoverServices()
        }

        override fun onServicesDiscovered(g: BluetoothGatt, status: Int) {
            // 笔的数据通道：同一个服务里一个可通知、一个可写的特征
            val chars = g.services.orEmpty().map { it.characteristics.orEmpty() }
                .firstOrNull { list -> list.any { it.isNotify() } && list.any { it.isWrite() } }
            val notify = chars?.first { it.isNotify() }
            val cccd = notify?.getDescriptor(CCCD)
            if (status != BluetoothGatt.GATT_SUCCESS || notify == null || cccd == null) {
                AvaLogUtil.log("$mac 未找到笔的数据通道")
                g.disconnect()
                return
            }
            writeChar = chars.first { it.isWrite() }
            g.setCharacteristicNotification(notify, true)
            cccd.value = BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
            g.writeDescriptor(cccd)
        }

        override fun onDescriptorWrite(g: BluetoothGatt, d: BluetoothGattDescriptor, status: Int) {
            if (status != BluetoothGatt.GATT_SUCCESS) {
                g.disconnect()
                return
            }
            BlePenServerNative.addPenIntoAVASdk(mac)
            connected = true
            main.post { callback.onConnectChanged(this@AvaBleClient, DmPenConnectState.CONNECT_SUCCESS) }
            getBaseInfo()
        }

        override fun onCharacteristicChanged(g: BluetoothGatt, c: BluetoothGattCharacteristic, value: ByteArray) {
            onData(value)
        }

        @Deprecated("Android 12 及以下")
        override fun onCharacteristicChanged(g: BluetoothGatt, c: BluetoothGattCharacteristic) {
            onData(c.value ?: return)
        }
    }

    private fun BluetoothGattCharacteristic.isNotify() =
        properties and BluetoothGattCharacteristic.PROPERTY_NOTIFY != 0

    private fun BluetoothGattCharacteristic.isWrite() = properties and
            (BluetoothGattCharacteristic.PROPERTY_WRITE or BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE) != 0

    companion object {
        private const val PROTOCOL_VERSION = 1
        private val CCCD: UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb")
    }
}
