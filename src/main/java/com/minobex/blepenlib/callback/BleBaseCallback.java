/*
 * Abstract base for callbacks that holds a Handler and an identifying key through plain getters
 * and setters; both stay null until set.
 */
package com.minobex.blepenlib.callback;

import android.os.Handler;

public abstract class BleBaseCallback {
    //用handler发消息
    private Handler handler;
    //唯一标识key
    private String   key;


    public Handler getHandler() {
        return handler;
    }

    public String getKey() {
        return key;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
