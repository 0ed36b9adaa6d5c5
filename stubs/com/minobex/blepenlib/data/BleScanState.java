// Stand-in for the pen maker's BLE SDK (com.minobex.blepenlib): whether a scan is running.
package com.minobex.blepenlib.data;

public enum BleScanState {
    STATE_IDLE,
    STATE_SCANNING
}
