/*
 * Listener for buzzer results: a success flag and a status-change code.
 */
package com.minobex.blepenlib.callback;

public interface BlePenBuzzerCallback {
    void onPenBuzzer(boolean isSuccess);
    void onPenBuzzerChange(int status);
}
