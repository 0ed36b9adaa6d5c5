/*
 * Cuts inbound bytes into frames: a little-endian 4-byte length sits at offset 4, each frame is
 * that length plus 16 bytes, and frames are capped at 12 KB.
 */
package com.dratavo.socket_ebook.handler;

import io.netty.handler.codec.LengthFieldBasedFrameDecoder;

import java.nio.ByteOrder;

/**
 * 【拆包】
 * 最大帧长度 12KB = 12288字节
 */
public class UnPackHandler extends LengthFieldBasedFrameDecoder {
    public UnPackHandler() {
        super(ByteOrder.LITTLE_ENDIAN, 12 * 1024, 4, 4, 8, 0, false);
    }
}
