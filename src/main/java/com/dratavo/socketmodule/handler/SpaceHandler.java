/*
 * First handler in the pipeline, so it sees all inbound traffic and the outbound bytes after
 * encoding. It closes the channel after 15000 ms without a read or without a write, with all-idle
 * detection disabled. It also closes the channel on any exception, and when the channel becomes
 * inactive it asks SocketClientCore to reconnect.
 */
package com.dratavo.socketmodule.handler;

import com.dratavo.socketmodule.netty.SocketClientCore;
import com.dratavo.socketmodule.util.SocketLogUtils;

import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.timeout.IdleState;
import io.netty.handler.timeout.IdleStateEvent;
import io.netty.handler.timeout.IdleStateHandler;

import java.util.concurrent.TimeUnit;

public class SpaceHandler extends IdleStateHandler {

    public SpaceHandler() {
        super(15000, 15000, 0, TimeUnit.MILLISECONDS);
    }

    @Override
    protected void channelIdle(ChannelHandlerContext ctx, IdleStateEvent evt) throws Exception {
        super.channelIdle(ctx, evt);
        if (IdleState.READER_IDLE == evt.state()) {
            SocketLogUtils.log("入站空闲---channelIdle()");
            ctx.channel().close();
        } else if (IdleState.WRITER_IDLE == evt.state()) {
            SocketLogUtils.log("出站空闲---channelIdle()");
            ctx.channel().close();
        }
    }

    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) throws Exception {
        super.exceptionCaught(ctx, cause);
        SocketLogUtils.log("捕抓到了异常=" + cause.getMessage());
        ctx.close();
    }

    @Override
    public void channelInactive(ChannelHandlerContext ctx) throws Exception {
        super.channelInactive(ctx);
        SocketLogUtils.log("通道不活跃()");
        // Every close, whether from idle, an exception or the remote side, ends here, so whether a
        // reconnect follows is decided by SocketClientCore's canReConnect flag.
        SocketClientCore.getInstance().reConnect();
    }
}
