/*
 * Holds one queued BLE write: the bytes to send, plus the GATT connection and characteristic that
 * AvaBleSender writes them to.
 */
package cn.com.melvonex.dmpenengine.ble.core

import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic

internal class AvaBleCmdItem (mData: ByteArray, mBluetoothGatt: BluetoothGatt, mWriteBluetoothGattCharacteristic: BluetoothGattCharacteristic){
    var mData = mData

    var mBluetoothGatt = mBluetoothGatt

    var mWriteBluetoothGattCharacteristic = mWriteBluetoothGattCharacteristic
}
