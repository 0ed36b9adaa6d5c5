/*
 * Singleton facade whose every method forwards to the SocketClientCore singleton, so all callers
 * share one connection, status and login flag. The holder class builds the instance once, on the
 * first getInstance call.
 */
package com.dratavo.socketmodule;

import com.dratavo.socketmodule.netty.SocketCallback;
import com.dratavo.socketmodule.netty.SocketClientCore;

public class SocketClientSDK {

    public static SocketClientSDK getInstance(){
        return SingletonHolder.instance;
    }

    private static class SingletonHolder{
        private static SocketClientSDK instance = new SocketClientSDK();
    }

    public void connect(String ip, int port, SocketCallback socketCallback){
        SocketClientCore.getInstance().connect( ip,  port,  socketCallback);
    }

    public boolean hasChannelActive()
    {
        return SocketClientCore.getInstance().hasChannelActive();
    }

    /**
     * Passing false only changes the log line; the core still clears the target and disables
     * automatic reconnect.
     */
    public void disconnect(){
        SocketClientCore.getInstance().disconnect(false);
    }

    public void send(String msg){
        SocketClientCore.getInstance().sendPacket(msg);
    }

    public boolean isUserLogin() {
        return SocketClientCore.getInstance().isUserLogin();
    }

    public void setUserLogin(boolean userLogin) {
        SocketClientCore.getInstance().setUserLogin(userLogin);
    }
}
