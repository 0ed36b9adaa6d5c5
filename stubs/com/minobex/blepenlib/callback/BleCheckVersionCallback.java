// Stand-in for the pen maker's BLE SDK (com.minobex.blepenlib): firmware version check result (0 latest, 1 new version at url, 400 network error).
package com.minobex.blepenlib.callback;

public interface BleCheckVersionCallback {
    void onCheckVersion(int code, String url, String msg);
}
