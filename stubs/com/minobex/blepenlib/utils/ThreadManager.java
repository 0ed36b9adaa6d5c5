// Stand-in for the pen maker's BLE SDK (com.minobex.blepenlib): the SDK's background thread pool.
package com.minobex.blepenlib.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadManager {
    private static final ExecutorService POOL = Executors.newCachedThreadPool();

    public static ExecutorService getThreadPollProxy() {
        return POOL;
    }
}
