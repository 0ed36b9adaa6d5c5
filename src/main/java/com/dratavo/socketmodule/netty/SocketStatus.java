/*
 * Connection states held in SocketClientCore.socketStatus and passed to
 * SocketCallback.changeStatus; CLOSE (-1) is both the start value and what disconnect sets.
 */
package com.dratavo.socketmodule.netty;

public class SocketStatus {

    public static final int STATUS_CLOSE = -1;//准备状态及手动断开，不再重连及变化
    public static final int STATUS_OPEN = 0;//初始化连接了，等待连接
    public static final int STATUS_CONNECT_START = 1;//连接开始（重连也用此状态）
    public static final int STATUS_CONNECT_SUCCESS = 2;//连接成功
    public static final int STATUS_CONNECT_FAILED = 3;//连接失败，并且停止重连
    public static final int STATUS_CONNECT_DISCONNECT = 4;//连接断开，执行重连
    public static final int STATUS_CONNECT_WAIT = 5;//连接等待

}
