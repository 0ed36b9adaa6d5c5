/*
 * Splits input into frames of 16 + L bytes, where L is a little-endian int at offset 4. Nothing is
 * stripped, and frames are at most 24576 bytes.
 */
package com.dratavo.socketmodule.handler;

import io.netty.handler.codec.LengthFieldBasedFrameDecoder;

import java.nio.ByteOrder;

public class UnPackHandler extends LengthFieldBasedFrameDecoder {
    public UnPackHandler() {
        super(ByteOrder.LITTLE_ENDIAN,24*1024, 4, 4, 8, 0,false);
    }
}
