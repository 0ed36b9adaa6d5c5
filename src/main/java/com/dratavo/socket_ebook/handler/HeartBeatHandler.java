/*
 * Once the channel is active, schedules a heartbeat on its event loop every HEART_BEAT_TIME. Each
 * beat goes through the client core, so EncoderHandler frames it unencrypted.
 */
package com.dratavo.socket_ebook.handler;

import com.dratavo.socket_ebook.netty.EBookSocketClientCore;
import com.dratavo.socket_ebook.netty.EBookSocketConfig;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;

import java.util.concurrent.TimeUnit;

/**
 * 【发送心跳】
 */
public class HeartBeatHandler extends ChannelInboundHandlerAdapter {
    /**
     * 通道激活后按固定间隔发送心跳
     */
    @Override
    public void channelActive(ChannelHandlerContext ctx) throws Exception {
        // The first beat comes one interval (5000 ms) after activation, not at once.
        ctx.executor().scheduleAtFixedRate(() ->
                EBookSocketClientCore.getInstance().sendPacket(EBookSocketConfig.HEART_BEAT_STR)
                , EBookSocketConfig.HEART_BEAT_TIME, EBookSocketConfig.HEART_BEAT_TIME, TimeUnit.MILLISECONDS);
        super.channelActive(ctx);
    }

    @Override
    public void channelInactive(ChannelHandlerContext ctx) throws Exception {
        super.channelInactive(ctx);
        // Stopping the event loop also ends the repeating heartbeat task scheduled on it.
        ctx.executor().shutdownGracefully();
    }

}
