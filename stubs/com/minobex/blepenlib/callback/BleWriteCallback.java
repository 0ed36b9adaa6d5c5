// Stand-in for the pen maker's BLE SDK (com.minobex.blepenlib): result of one characteristic write.
package com.minobex.blepenlib.callback;

import com.minobex.blepenlib.exception.BleException;

public interface BleWriteCallback {
    void onWriteSuccess(int current, int total, byte[] justWrite);

    void onWriteFailure(BleException exception);
}
