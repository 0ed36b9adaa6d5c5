/*
 * Listener for pen name events; two int constants name the get (0) and set (1) types.
 */
package com.minobex.blepenlib.callback;

public interface BlePenNameCallback {

    int CONSTANT_GET_PEN_NAME = 0;
    int CONSTANT_SET_PEN_NAME = 1;

    void onPenNameEvent(int type, String penName);
}
