// Stand-in for the pen maker's BLE SDK (com.minobex.blepenlib): result of verifying the pen's password.
package com.minobex.blepenlib.callback;

public interface BlePenVerifyPasswordCallback {
    void onVerifyPassword(int code, String msg);
}
