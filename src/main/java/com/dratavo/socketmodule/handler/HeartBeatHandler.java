/*
 * Periodically sends the heartbeat JSON while the user is logged in, and stops the timer along
 * with the channel.
 */
package com.dratavo.socketmodule.handler;

import com.dratavo.socketmodule.netty.SocketClientCore;
import com.dratavo.socketmodule.netty.SocketConfig;
import com.dratavo.socketmodule.util.SocketLogUtils;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;

import java.util.concurrent.TimeUnit;

public class HeartBeatHandler extends ChannelInboundHandlerAdapter {

    @Override
    public void channelActive(ChannelHandlerContext ctx) throws Exception {
        // Runs on the channel's event loop every 5000 ms after a first 5000 ms delay; the login
        // flag is read on each run, so setUserLogin pauses or resumes heartbeats.
        ctx.executor().scheduleAtFixedRate(() ->{
            if (SocketClientCore.getInstance().isUserLogin()) {
                SocketClientCore.getInstance().sendPacket(SocketConfig.HEART_BEAT_STR);
            } else {
                SocketLogUtils.log("HeartBeatHandler.UserLogin=【false】");
            }
        },SocketConfig.HEART_BEAT_TIME,SocketConfig.HEART_BEAT_TIME, TimeUnit.MILLISECONDS);
        super.channelActive(ctx);
    }

    @Override
    public void channelInactive(ChannelHandlerContext ctx) throws Exception {
        super.channelInactive(ctx);
        // Shutting down the channel's event loop also ends the repeating heartbeat task scheduled
        // on it.
        ctx.executor().shutdownGracefully();
    }
}
