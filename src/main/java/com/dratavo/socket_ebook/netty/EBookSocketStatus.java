/*
 * Integer codes for the connection lifecycle, stored in EBookSocketClientCore.socketStatus and
 * reported to the callback. The core skips a new dial while the value is CONNECT_START or
 * CONNECT_SUCCESS.
 */
package com.dratavo.socket_ebook.netty;

public class EBookSocketStatus {

    /**
     * 关闭连接 -- 之后需要初始化
     */
    public static final int STATUS_CLOSE = -1;

    /**
     * 开启连接 -- 初始化
     */
    public static final int STATUS_OPEN = 0;

    /**
     * 初次/重连接 发起连接了 -- 初始化
     */
    public static final int STATUS_CONNECT_START = 1;

    /**
     * 链接成功
     */
    public static final int STATUS_CONNECT_SUCCESS = 2;

    /**
     * 连接失败，放弃了
     */
    public static final int STATUS_CONNECT_FAILED = 3;

    /**
     * 连接断开
     */
    public static final int STATUS_CONNECT_DISCONNECT = 4;

    /**
     * 连接等待中
     */
    public static final int STATUS_CONNECT_WAIT = 5;
}
