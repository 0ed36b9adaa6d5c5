/*
 * Turns each frame cut by UnPackHandler into the body string that DecoderPacket extracts, and
 * passes that string on to ReceiveHandler.
 */
package com.dratavo.socket_ebook.handler;

import android.text.TextUtils;

import com.dratavo.socket_ebook.packet.DecoderPacket;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.ByteToMessageDecoder;

import java.util.List;

/**
 * 【数据解析】
 */
public class DecoderHandler extends ByteToMessageDecoder {
    @Override
    protected void decode(ChannelHandlerContext ctx, ByteBuf msg, List<Object> out) throws Exception {
        if (msg == null || msg.readableBytes() <= 0) {
            return;
        }
        DecoderPacket decoderPacket = new DecoderPacket(msg);
        String bodyByDecode = decoderPacket.getBodyByDecode();

        // A null or empty body is dropped, so nothing downstream runs for that frame.
        if (!TextUtils.isEmpty(bodyByDecode)) {
            out.add(bodyByDecode);
        }
    }
}
