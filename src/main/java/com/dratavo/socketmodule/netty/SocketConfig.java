/*
 * Millisecond timings and counts for connecting, retries, heartbeats and acknowledgement checks,
 * plus the heartbeat message.
 */
package com.dratavo.socketmodule.netty;

public class SocketConfig {
    /**
     * 重连间隔等待时间
     */
    public static final int RECONNECT_WAIT_TIME = 3000;
    /**
     * 重连次数
     */
    public static final int RECONNECT_RETRY_COUNT = 6;
    /**
     * 连接超时
     */
    public static final int TIMEOUT_CONNECT = 5000;
    /**
     * 读超时
     */
    public static final int TIMEOUT_READ = 15000;
    /**
     * 写超时
     */
    public static final int TIMEOUT_WRITE = 15000;
    /**
     * 心跳间隔时间
     */
    public static final int HEART_BEAT_TIME = 5000;
    /**
     * Its key 10001 equals SocketCmd.HEART_BEAT_KEY, so packets with this key are only logged by
     * ReceiveHandler.
     */
    public static String HEART_BEAT_STR = "{\"key\":10001}";

    /**
     * 业务回执时间
     */
    public static final int ACK_READ_TIME_OUT = 5000;
    /**
     * 业务超时检查间隔
     */
    public static final int ACK_TIME_OUT_CHECK_INTERVAL = 1000;
}
