/*
 * Listener for test results: aging status in two overloaded forms and an MCUID string.
 */
package com.minobex.blepenlib.callback;

public interface BleTestCallback {
    void onPenAgingResult(int i);
    void onPenMCUIDCallback(String mcuid);
    void onPenAgingResult(int startAging,int runTime,int remainTime);
}
