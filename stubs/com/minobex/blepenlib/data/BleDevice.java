// Stand-in for the pen maker's BLE SDK (com.minobex.blepenlib): a pen found by a scan or named by its MAC address.
package com.minobex.blepenlib.data;

import android.bluetooth.BluetoothDevice;

public class BleDevice {
    private final BluetoothDevice mDevice;
    private final int mRssi;
    private final byte[] mScanRecord;
    private final long mTimestampNanos;

    public BleDevice(BluetoothDevice device) {
        this(device, 0, null, 0);
    }

    public BleDevice(BluetoothDevice device, int rssi, byte[] scanRecord, long timestampNanos) {
        mDevice = device;
        mRssi = rssi;
        mScanRecord = scanRecord;
        mTimestampNanos = timestampNanos;
    }

    public BluetoothDevice getDevice() {
        return mDevice;
    }

    public String getMac() {
        return mDevice == null ? "" : mDevice.getAddress();
    }

    /** 设备唯一标识：MAC 地址 */
    public String getKey() {
        return getMac();
    }
}
