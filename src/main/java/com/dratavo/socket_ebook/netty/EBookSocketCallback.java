/*
 * Receives messages, status codes and network availability from EBookSocketClientCore.
 */
package com.dratavo.socket_ebook.netty;

public interface EBookSocketCallback {

    void dispatchMsg(int key, String msg);

    void changeStatus(int status);

    void changeNetwork(boolean isEnable);

}
