/*
 * Closes the channel after 15 s without reads or 15 s without writes, or on any exception. It then
 * turns the resulting channelInactive into a call to the client core's reConnect, so idle timeouts
 * and errors both reach reconnection the same way.
 */
package com.dratavo.socket_ebook.handler;

import com.dratavo.socket_ebook.netty.EBookSocketClientCore;
import com.dratavo.socket_ebook.netty.EBookSocketConfig;
import com.dratavo.socket_ebook.util.EBookSocketLogUtils;

import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.timeout.IdleState;
import io.netty.handler.timeout.IdleStateEvent;
import io.netty.handler.timeout.IdleStateHandler;

import java.util.concurrent.TimeUnit;

/**
 * 【入站出站空闲监测】
 */
public class SpaceHandler extends IdleStateHandler {

    public SpaceHandler() {
        // The writer timeout also uses TIMEOUT_READ (15000 ms), and 0 turns off the all-idle
        // check. HeartBeatHandler writes every 5 s, so writer-idle fires only when sends stop.
        super(EBookSocketConfig.TIMEOUT_READ, EBookSocketConfig.TIMEOUT_READ, 0, TimeUnit.MILLISECONDS);
    }

    /**
     * 读或写空闲超时时关闭通道
     */
    @Override
    protected void channelIdle(ChannelHandlerContext ctx, IdleStateEvent evt) throws Exception {
        // super passes the idle event on to later handlers before the channel is closed.
        super.channelIdle(ctx, evt);
        if (IdleState.READER_IDLE == evt.state()) {//在指定毫秒时间内(readerIdleTime)没有读操作时触发
            EBookSocketLogUtils.log("入站空闲---channelIdle()");
            ctx.channel().close();
        } else if (IdleState.WRITER_IDLE == evt.state()) {//在指定毫秒时间内（writerIdleTime）没有写操作时触发
            EBookSocketLogUtils.log("出站空闲---channelIdle()");
            ctx.channel().close();
        }
    }

    /**
     * when a inbound exception occurs to close channel
     */
    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) throws Exception {
        super.exceptionCaught(ctx, cause);
        EBookSocketLogUtils.log("exceptionCaught=" + cause.getMessage());
        ctx.close();
    }

    @Override
    public void channelInactive(ChannelHandlerContext ctx) throws Exception {
        super.channelInactive(ctx);
        EBookSocketLogUtils.log("channelInactive()");
        // reConnect dials again only if canReConnect is set and the network is up.
        EBookSocketClientCore.getInstance().reConnect();
    }

}
