// Stand-in for the pen maker's BLE SDK (com.minobex.blepenlib): scan start, each device found, and the list when the scan ends.
package com.minobex.blepenlib.callback;

import com.minobex.blepenlib.data.BleDevice;

import java.util.List;

public interface BleScanCallback {
    void onScanStarted(boolean success);

    void onScanning(BleDevice bleDevice);

    void onScanFinished(List<BleDevice> scanResultList);
}
