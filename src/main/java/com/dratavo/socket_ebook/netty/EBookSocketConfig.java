/*
 * Constants for the socket client, all in milliseconds except the retry count. They cover the
 * timeouts, the reconnect wait, the heartbeat interval and the heartbeat payload, whose key 10001
 * EncoderHandler sends unencrypted and ReceiveHandler ignores.
 */
package com.dratavo.socket_ebook.netty;

public class EBookSocketConfig {

    /**
     * is_print_log
     */
    public static final boolean logEnable = true;

    /**
     * Socket读操作超时毫秒数  15s
     */
    public static final int TIMEOUT_READ = 15 * 1000;
    /**
     * Socket写操作超时毫秒数  15s
     */
    public static final int TIMEOUT_WRITE = 15 * 1000;

    /**
     * Socket连接超时毫秒数  5s
     */
    public static final int TIMEOUT_CONNECT = 5 * 1000;

    /**
     * 重连等待毫秒数
     */
    public static final int RECONNECT_WAIT_TIME = 3 * 1000;

    /**
     * 重连次数
     */
    public static final int RECONNECT_RETRY_COUNT = 6;


    /**
     * 心跳间隔毫秒数
     */
    public static final int HEART_BEAT_TIME = 5 * 1000;
    public static final String HEART_BEAT_STR = "{\"key\":10001}";
}
