// Stand-in for the pen maker's BLE SDK (com.minobex.blepenlib): result of opening a notify characteristic, then its data.
package com.minobex.blepenlib.callback;

import com.minobex.blepenlib.exception.BleException;

public interface BleNotifyCallback {
    void onNotifySuccess();

    void onNotifyFailure(BleException exception);

    void onCharacteristicChanged(byte[] data);
}
