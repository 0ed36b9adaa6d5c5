/*
 * Adds heartbeat key 10001, the key in HEART_BEAT_STR, to the inherited key constants.
 */
package com.dratavo.socketmodule.netty;

public class SocketCmd extends SocketEventType {
    /**
     * 心跳
     */
    public static final int HEART_BEAT_KEY = 10001;
}
