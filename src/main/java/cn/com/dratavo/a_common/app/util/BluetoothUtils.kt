/*
 * Helpers for the default Bluetooth adapter: find a device by MAC address, turn Bluetooth on, and
 * report whether it is on. Every method catches its exceptions and falls back to null, false, or
 * nothing. On a pocket phone that lacks a vendor permission, enableCompat asks PocketHelper to
 * send the enable request as a broadcast instead of calling the adapter.
 */
package cn.com.dratavo.a_common.app.util

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.Context
import android.content.pm.PackageManager

import androidx.core.content.ContextCompat

import cn.com.dratavo.a_common.app.application.BaseApplication
import cn.com.dratavo.a_common.app.config.ENV
import cn.com.dratavo.a_common.app.pocket.PocketHelper

object BluetoothUtils {

    /**
     * 获取远程设备
     */
    fun getDevice(mac: String): BluetoothDevice? {
        // Turns the adapter on before the lookup. Any exception, such as no adapter or a malformed
        // MAC address, returns null.
        var device: BluetoothDevice? = null
        try {
            val bluetoothAdapter = BluetoothAdapter.getDefaultAdapter()
            if (!bluetoothAdapter.isEnabled) {
                bluetoothAdapter.enable()
            }
            device = bluetoothAdapter.getRemoteDevice(mac)
        } catch (e: Exception) {
        }
        return device
    }


    fun tryOpenBluetooth() {
        try {
            // If the device has no adapter, the call fails inside the try and is ignored.
            val bluetoothAdapter = BluetoothAdapter.getDefaultAdapter()
            if (!bluetoothAdapter.isEnabled) {
                bluetoothAdapter.enable()
            }
        } catch (e: Exception) {

        }
    }

    /**
     * 蓝牙是否为开启状态
     */
    fun isEnabled() :Boolean{
        // Stays false when there is no adapter, when it is off, or when the check throws.
        var enabled = false
        try {
            val bluetoothAdapter = BluetoothAdapter.getDefaultAdapter()
            if (bluetoothAdapter != null) {
                if (bluetoothAdapter.isEnabled) {
                    enabled = true
                }
            }
        } catch (e: Exception) {
        }
        return enabled
    }


    fun enableCompat():Boolean{
        try {
            if (ENV.isPocketPhone) {
                if (ContextCompat.checkSelfPermission(
                        BaseApplication.app,
                        "com.mediatek.permission.CTA_ENABLE_BT"
                    )!= PackageManager.PERMISSION_GRANTED) {
                    // Returning true here only means the request was broadcast, not that Bluetooth
                    // is now on.
                    PocketHelper.INSTANCE.openBleState()
                    return true
                }
            }
            // Otherwise the result is whatever the adapter's enable() returns. Any exception gives
            // false.
            return BluetoothAdapter.getDefaultAdapter().enable()
        } catch (e: Exception) {
            return false
        }

    }


}
