/*
 * Thin facade that forwards connect, liveness check, disconnect and send to the shared
 * EBookSocketClientCore singleton, so callers never touch the core directly.
 */
package com.dratavo.socket_ebook;

import com.dratavo.socket_ebook.netty.EBookSocketCallback;
import com.dratavo.socket_ebook.netty.EBookSocketClientCore;

public class EBookSocketClientSDK {
    /**
     * The holder class is loaded on the first getInstance call, so the instance is created lazily,
     * and the JVM's class initialization makes that creation thread-safe.
     */
    private static class SingletonHolder{
        private static EBookSocketClientSDK instance = new EBookSocketClientSDK();
    }

    public static EBookSocketClientSDK getInstance(){
        return EBookSocketClientSDK.SingletonHolder.instance;
    }



    public void connect(String ip, int port, EBookSocketCallback eBookSocketCallback){
        EBookSocketClientCore.getInstance().connect(ip, port, eBookSocketCallback);
    }

    public boolean isActive(){
        return EBookSocketClientCore.getInstance().hasChannelActive();
    }

    public void disconnect(){
        EBookSocketClientCore.getInstance().disconnect(false);
    }

    public void send(String content){
        EBookSocketClientCore.getInstance().sendPacket(content);
    }


}
