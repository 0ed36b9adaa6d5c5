/*
 * Listener receiving a coordinate mode number together with a page address string.
 */
package com.minobex.blepenlib.callback;

public interface BlePenCoordModeCallback {
    void onPenCooordMode(int penCoordMode,String pageAddress);
}
