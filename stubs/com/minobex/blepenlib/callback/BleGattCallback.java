// Stand-in for the pen maker's BLE SDK (com.minobex.blepenlib): connection events of one pen; onConnectSuccess comes once the pen's
// data stream is open (BlePenStreamManager reports it after notifications are on).
package com.minobex.blepenlib.callback;

import com.minobex.blepenlib.data.BleDevice;
import com.minobex.blepenlib.exception.BleException;

public interface BleGattCallback {
    void onStartConnect();

    void onConnectFail(BleDevice bleDevice, BleException exception);

    void onConnectSuccess(BleDevice bleDevice);

    void onDisConnected(boolean isActiveDisConnected, BleDevice bleDevice);
}
