/*
 * Second inbound decoding stage: each call receives one complete frame cut by UnPackHandler, hands
 * it to DecoderPacket and forwards the body string to ReceiveHandler.
 */
package com.dratavo.socketmodule.handler;

import android.text.TextUtils;

import com.dratavo.socketmodule.pack.DecoderPacket;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.ByteToMessageDecoder;

import java.util.List;

/**
 * 解包
 */

public class DecoderHandler extends ByteToMessageDecoder {

    @Override
    protected void decode(ChannelHandlerContext ctx, ByteBuf in, List<Object> out) throws Exception {
        if (in != null) {
            int size = in.readableBytes();
            if (size > 0) {
                DecoderPacket decoderPacket = new DecoderPacket(in);
                String body = decoderPacket.getBodyByDecode();
                // Null or empty bodies are dropped, so nothing reaches ReceiveHandler for them.
                if (!TextUtils.isEmpty(body)) {
                    out.add(body);
                }
            }
        }
    }
}
