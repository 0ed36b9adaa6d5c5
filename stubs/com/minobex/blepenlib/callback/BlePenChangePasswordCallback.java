// Stand-in for the pen maker's BLE SDK (com.minobex.blepenlib): result of changing the pen's password.
package com.minobex.blepenlib.callback;

public interface BlePenChangePasswordCallback {
    void onChangePassword(int code, String msg);
}
