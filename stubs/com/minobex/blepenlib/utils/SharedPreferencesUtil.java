// Stand-in for the pen maker's BLE SDK (com.minobex.blepenlib): the SDK's own key-value store (last pen's key and MAC).
package com.minobex.blepenlib.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesUtil {
    private static SharedPreferencesUtil instance;
    private final SharedPreferences sp;

    private SharedPreferencesUtil(Context context) {
        sp = context.getSharedPreferences("ble_pen_sdk", Context.MODE_PRIVATE);
    }

    public static synchronized SharedPreferencesUtil getInstance(Context context) {
        if (instance == null) instance = new SharedPreferencesUtil(context.getApplicationContext());
        return instance;
    }

    public void putSP(String key, String value) {
        sp.edit().putString(key, value).apply();
    }

    public String getSP(String key) {
        return sp.getString(key, "");
    }
}
