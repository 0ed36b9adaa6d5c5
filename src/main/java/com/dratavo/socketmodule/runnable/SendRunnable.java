/*
 * Writes one string packet to a Netty channel on the caller's executor and logs the outcome.
 * Nothing is sent if the channel is null or inactive. After a successful write, a packet whose
 * JSON has eventType 2 is also handed to SocketClientCore.receive under command 2, so callers see
 * a login reply without one arriving from the server.
 */
package com.dratavo.socketmodule.runnable;

import com.dratavo.socketmodule.netty.SocketClientCore;
import com.dratavo.socketmodule.util.SocketLogUtils;

import io.netty.channel.Channel;
import io.netty.channel.ChannelFutureListener;

import java.io.Serializable;

import org.json.JSONObject;

public class SendRunnable implements Runnable {

    private Channel mChannel;
    private Serializable mPacket;

    public SendRunnable(Channel mChannel, String packet) {
        this.mChannel = mChannel;
        this.mPacket = packet;
    }

    @Override
    public void run() {

        if (mChannel == null) {
            SocketLogUtils.log("发送失败（mChannel为空）--->" + mPacket.toString());
            return;
        }

        if (!mChannel.isActive()) {
            SocketLogUtils.log("发送失败（mChannel异常）--->" + mChannel.toString() + "," + mPacket.toString());
            return;
        }

        try {
            // writeAndFlush returns at once, and the listener runs only when the write has
            // completed, possibly on another thread.
            mChannel.writeAndFlush(mPacket).addListener((ChannelFutureListener) future -> {

                if (future.isSuccess()) {
                    SocketLogUtils.log("发送成功--->" + mPacket.toString());
                    mockLoginAck(mPacket.toString());
                } else {
                    SocketLogUtils.log("发送失败（写入）--->" + mPacket.toString());
                }

            });
        } catch (Exception e) {
            SocketLogUtils.log("写入异常（" + e.getLocalizedMessage() + "）--->" + mPacket.toString());
        }

    }

    /*登录的回执通知先写死在这*/
    private void mockLoginAck(String response) {
        // A packet that is not a JSON object makes the constructor throw. The exception is caught
        // here, so such packets are simply not echoed.
        try {
            if (new JSONObject(response).optInt("eventType")
                    == 2) {
                SocketClientCore.getInstance().receive(2, response);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
