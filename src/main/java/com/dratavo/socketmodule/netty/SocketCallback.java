/*
 * Receives connection status changes and decoded messages; connectNetworkError defaults to doing
 * nothing.
 */
package com.dratavo.socketmodule.netty;

public interface SocketCallback {

    /** 连接状态变化*/
    void changeStatus(int socketStatus);

    /** 接收到消息*/
    void dispatchMsg(int code, String result);

    /** 开始连接前检查到网络不可用*/
    default void connectNetworkError(){};
}
