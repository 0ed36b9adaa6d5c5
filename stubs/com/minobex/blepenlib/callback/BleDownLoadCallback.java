// Stand-in for the pen maker's BLE SDK (com.minobex.blepenlib): the downloaded firmware cut into write packets (empty on failure).
package com.minobex.blepenlib.callback;

import android.util.SparseArray;

import java.util.ArrayList;

public interface BleDownLoadCallback {
    void onDownLoadFirmware(ArrayList<SparseArray<String>> dataList);
}
