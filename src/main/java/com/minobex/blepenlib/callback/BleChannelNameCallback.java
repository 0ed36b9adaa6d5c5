/*
 * Listener that receives a channel name string through one method.
 */
package com.minobex.blepenlib.callback;

public interface BleChannelNameCallback {
    void onChannelNameCallback(String channelNameEvent);
}
