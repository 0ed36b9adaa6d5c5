/*
 * Sends one string on a Netty channel from whichever thread runs it, and logs every failure
 * instead of throwing. The write is skipped when the channel is null or inactive. Otherwise, write
 * failures are reported through the channel future, which may complete after run has returned.
 */
package com.dratavo.socket_ebook.runnable;

import com.dratavo.socket_ebook.util.EBookSocketLogUtils;

import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;

import java.io.Serializable;

/**
 * socket发送
 */
public class SendRunnable implements Runnable {
    private Channel mChannel;
    private Serializable mPacket;

    public SendRunnable(Channel channel, String packet) {
        this.mChannel = channel;
        this.mPacket = packet;
    }

    @Override
    public void run() {
        if (null == mChannel) {
            EBookSocketLogUtils.log("发送失败（mChannel为空）--->" + mPacket.toString());
        } else if (!mChannel.isActive()) {
            EBookSocketLogUtils.log("发送失败（mChannel异常）--->" + mChannel.toString() + "," + mPacket.toString());
        } else {
            try {
                // Exceptions thrown by this call are caught below, but failures reported later
                // reach only the listener.
                ChannelFuture future = mChannel.writeAndFlush(mPacket);
                future.addListener((ChannelFutureListener) arg0 -> {
                    if (!arg0.isSuccess()) {
                        EBookSocketLogUtils.log("发送失败（写入）--->" + mPacket.toString());
                    }
                });
            } catch (Exception e) {
                EBookSocketLogUtils.log("写入异常（" + e.getLocalizedMessage() + "）--->" + mPacket.toString());
            }
        }


    }

}
