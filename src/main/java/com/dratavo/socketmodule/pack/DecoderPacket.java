package com.dratavo.socketmodule.pack;

import io.netty.buffer.ByteBuf;

import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

/**
 * 入协议说明（小端序）
 * int	    2	-	标识位   起始标识固定为 0x04FF
 * byte	    1	-	协议长度	标识报文 header 的长度
 * byte	    1	-	协议类型	区分不同的命令集，便于后续对命令分类处理
 * int	    4	-	报文体长度	标识 body 的长度
 * byte	    1	-	协议版本	后续下层解析的版本号
 * byte  	1	-	加密类型	包体加密的加密类型
 * byte     1	-	待定3	    待扩展
 * byte     1	-	待定4	    待扩展
 * byte	    1	-	待定5	    待扩展
 * byte	    1	-	待定6	    待扩展
 * int	    2	-	标识位   结束标识固定为 0x05ff
 * byte[]	-	-	报文主体	可以为空 byte[]
 */
public class DecoderPacket {

    private final int LENGTH_HEAD = 16;
    private final int FLAG_START = 0x04FF;
    private final int FLAG_END = 0x05FF;

    private int flag_start;
    private short head_length;
    private short type;
    private long len;
    private short version;
    private short encryptType;
    private short todo3;
    private short todo4;
    private short todo5;
    private short todo6;
    private int flag_end;
    private byte[] bodyBytes = new byte[0];

    /**
     * Reads the 16-byte little-endian header in wire order. The body is read only if every check
     * below passes; otherwise bodyBytes stays empty.
     */
    public DecoderPacket(ByteBuf frame) {
        frame = frame.order(ByteOrder.LITTLE_ENDIAN);
        flag_start = frame.readUnsignedShort();
        head_length = (short) frame.readByte();
        type = (short) frame.readByte();
        // The body length is an unsigned 32-bit value kept in a long. The check against
        // readableBytes keeps the int cast below in range.
        len = frame.readUnsignedInt();
        version = (short) frame.readByte();
        encryptType = (short) frame.readByte();
        todo3 = (short) frame.readByte();
        todo4 = (short) frame.readByte();
        todo5 = (short) frame.readByte();
        todo6 = (short) frame.readByte();
        flag_end = frame.readUnsignedShort();

        /*校验通过才读Body*/
        if (len > 0
                && len <= frame.readableBytes()
                && head_length == LENGTH_HEAD
                && flag_start == FLAG_START
                && flag_end == FLAG_END) {
            bodyBytes = new byte[(int) len];
            frame.readBytes(bodyBytes);
        }

    }

    public String getBodyByDecode() {
        return new String(bodyBytes, StandardCharsets.UTF_8);
    }

}
