/*
 * Listener with two methods, each receiving an int status for frequency.
 */
package com.minobex.blepenlib.callback;

public interface BlePenFrequencyCallback {
    void onPenFrequency(int status);
    void onPenFrequencyChange(int status);
}
