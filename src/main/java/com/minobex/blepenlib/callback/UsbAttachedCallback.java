/*
 * Listener that UsbScanner calls with true when the pen is found on USB and false once it is gone.
 */
package com.minobex.blepenlib.callback;

public interface UsbAttachedCallback {
    void onPenUsbInsert(boolean isAttached);

}
