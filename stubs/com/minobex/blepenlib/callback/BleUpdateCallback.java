// Stand-in for the pen maker's BLE SDK (com.minobex.blepenlib): firmware update progress and result.
package com.minobex.blepenlib.callback;

public interface BleUpdateCallback {
    void onUpdateStart();

    void onUpdating(int step, String msg, int progress);

    void onUpdateFinished(int code, String msg);
}
