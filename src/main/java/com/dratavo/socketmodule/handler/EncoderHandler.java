/*
 * Outbound end of the pipeline: each String written to the channel is wrapped in an EncoderPacket
 * with fixed arguments 1 and 0, and the resulting bytes are written out.
 */
package com.dratavo.socketmodule.handler;

import com.dratavo.socketmodule.pack.EncoderPacket;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.MessageToByteEncoder;

/**
 * 封包
 */
public class EncoderHandler extends MessageToByteEncoder<String> {

    @Override
    protected void encode(ChannelHandlerContext ctx, String msg, ByteBuf out) throws Exception {
        out.writeBytes(new EncoderPacket(msg, 1, 0).toBytes());
    }
}
