/*
 * Parses one framed message from a Netty buffer and turns its body into text. The constructor
 * always consumes a fixed 16-byte little-endian header. It copies the body only when the header's
 * start flag, end flag, header length and body length all pass the check. getBodyByDecode then
 * chooses plain, AES or RSA decoding from the header's encryption byte. A frame built by
 * EncoderPacket passes the flag checks because its bytes FF 04 and FF 05 read little-endian as
 * 0x04FF and 0x05FF.
 */
package com.dratavo.socket_ebook.packet;

import com.dratavo.socket_ebook.util.AESUtils;
import com.dratavo.socket_ebook.util.EBookSocketLogUtils;
import com.dratavo.socket_ebook.util.RSAUtils;

import io.netty.buffer.ByteBuf;

import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

/**
 * 解析消息包体
 */
public class DecoderPacket {


    /**
     * Expected value of the header-length byte, since the header holds 2+1+1+4+1+1+4+2 = 16 bytes.
     */
    private final int LENGTH_HEAD = 16;
    private final int FLAG_START = 0x4FF;  // 头 起始标志
    private final int FLAG_END = 0x5FF;    // 头 结束标志

    private int flag_start;   //2B
    private short head_length; //1B
    private short type;   //1B
    private long len;   //4B
    private short version;    //1B
    private short encryptType;     //1B
    private short todo3;      //1B
    private short todo4;      //1B
    private short todo5;      //1B
    private short todo6;      //1B

    private int flag_end;     //2B
    private byte[] bodyBytes = new byte[0];





    public DecoderPacket(ByteBuf buf) {
        // Every multi-byte field is read low byte first, so length bytes 2C 01 00 00 mean a body
        // of 300 bytes.
        ByteBuf littleEndianBuf =buf.order(ByteOrder.LITTLE_ENDIAN);
        flag_start = littleEndianBuf.readUnsignedShort();
        head_length = littleEndianBuf.readByte();
        type = littleEndianBuf.readByte();
        len = littleEndianBuf.readUnsignedInt();
        version = littleEndianBuf.readByte();
        encryptType = littleEndianBuf.readByte();
        todo3 = littleEndianBuf.readByte();
        todo4 = littleEndianBuf.readByte();
        todo5 = littleEndianBuf.readByte();
        todo6 = littleEndianBuf.readByte();
        flag_end = littleEndianBuf.readUnsignedShort();

        // If any check fails, the body stays zero-length and the bytes after the header are left
        // unread; when all checks pass, the buffer must already hold len body bytes or Netty's
        // readBytes throws.
        if (len > 0 && head_length== LENGTH_HEAD && flag_start == FLAG_START && flag_end == FLAG_END) {
            bodyBytes = new byte[(int) len];
            littleEndianBuf.readBytes(bodyBytes);
        }


    }

    public String getBodyByDecode() {
        String originBody =new String(bodyBytes,StandardCharsets.UTF_8);

        try {
            String bodyStr;

            // Type 1 selects AES and type 2 selects RSA; any other value, 0 included, is returned
            // undecoded.
            switch (encryptType){
                default:
                    EBookSocketLogUtils.log("【PING】收到"+originBody);
                    return originBody;
                case 1:
                    bodyStr=AESUtils.decrypt(originBody);
                    EBookSocketLogUtils.log("【AES】收到"+originBody);
                    return bodyStr;
                case 2:
                    bodyStr=RSAUtils.decryptByPublicKey(originBody);
                    EBookSocketLogUtils.log("【RSA】收到"+originBody);
                    return bodyStr;
            }

        } catch (Exception e) {
            // After any decoding failure the method falls through and returns the still-encoded
            // text.
            EBookSocketLogUtils.log(e.getMessage());

        }
        return originBody;
    }



}
