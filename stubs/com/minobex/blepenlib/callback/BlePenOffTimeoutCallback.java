// Stand-in for the pen maker's BLE SDK (com.minobex.blepenlib): result of setting the pen's auto power-off time.
package com.minobex.blepenlib.callback;

public interface BlePenOffTimeoutCallback {
    void onPenOffTimeout(int code);
}
