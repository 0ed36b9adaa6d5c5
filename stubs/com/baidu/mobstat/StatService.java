// Stand-in for Baidu Mobile Statistics (com.baidu.mobstat.StatService): a plain stand-in that collects and sends
// nothing; it only keeps what a caller can observe, namely the channel and whether the service was started.
package com.baidu.mobstat;

import android.content.Context;

public class StatService {
    private static String appChannel;
    private static boolean started;

    public static void setAppChannel(Context context, String channel, boolean saveChannelWithCode) {
        appChannel = channel;
    }

    public static String getAppChannel() {
        return appChannel;
    }

    public static void setDebugOn(boolean debugOn) {
    }

    public static void start(Context context) {
        started = true;
    }

    public static boolean isStarted() {
        return started;
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
