// Stand-in for the pen maker's BLE SDK (com.minobex.blepenlib): the SDK's debug log, switched by enableLog.
package com.minobex.blepenlib.utils;

import android.util.Log;

public class BleLog {
    public static boolean isPrint = true;

    public static void d(String msg) {
        if (isPrint && msg != null) Log.d("BlePen", msg);
    }
}
