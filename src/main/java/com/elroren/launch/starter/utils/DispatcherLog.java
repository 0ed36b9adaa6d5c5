/*
 * Writes info logs under the tag "task" only while a static debug flag is set; the flag starts
 * true and setDebug can switch it at runtime.
 */
package com.elroren.launch.starter.utils;

import android.util.Log;

public class DispatcherLog {
    private static boolean sDebug = true;

    public static void i(String msg) {
        if (!sDebug) {
            return;
        }
        Log.i("task", msg);
    }

    public static boolean isDebug() {
        return sDebug;
    }

    public static void setDebug(boolean debug) {
        sDebug = debug;
    }
}
