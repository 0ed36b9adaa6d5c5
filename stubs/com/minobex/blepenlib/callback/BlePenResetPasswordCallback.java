// Stand-in for the pen maker's BLE SDK (com.minobex.blepenlib): result of resetting the pen's password.
package com.minobex.blepenlib.callback;

public interface BlePenResetPasswordCallback {
    void onResetPassword(int code, String msg);
}
