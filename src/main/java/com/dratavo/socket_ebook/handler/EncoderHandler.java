/*
 * Outbound stage that turns JSON strings into frames: the message key picks the cipher, and
 * EncoderPacket records that choice as a flag. Heartbeats (10001) go out plain with flag 0, login
 * (40001) is RSA-encrypted with flag 2, and every other key is AES-encrypted with flag 1.
 */
package com.dratavo.socket_ebook.handler;

import com.dratavo.socket_ebook.packet.EncoderPacket;
import com.dratavo.socket_ebook.util.AESUtils;
import com.dratavo.socket_ebook.util.EBookSocketLogUtils;
import com.dratavo.socket_ebook.util.RSAUtils;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.MessageToByteEncoder;

import org.json.JSONObject;

/**
 * 【数据封装】
 */
public class EncoderHandler extends MessageToByteEncoder<String> {
    @Override
    protected void encode(ChannelHandlerContext ctx, String msg, ByteBuf out) throws Exception {
        // encrypt is set before each cipher call, so the catch can tell an encryption failure
        // apart from a JSON parse failure.
        int key, encrypt = 0;
        try {
            JSONObject jsonObject = new JSONObject(msg);
            key = jsonObject.optInt("key");
            if (key == 10001) {//心跳不加密
                EBookSocketLogUtils.log("【PING】发送" + msg);
            } else if (key == 40001) {//登录用RSA加密
                encrypt = 2;
                String encrypted = RSAUtils.encryptByPublicKey(msg);
                EBookSocketLogUtils.log("【RSA】发送" + msg);
                msg = encrypted;
            } else {//非登录用AES加密
                encrypt = 1;
                String encrypted = AESUtils.encrypt(msg);
                EBookSocketLogUtils.log("【AES】发送" + msg);
                msg = encrypted;
            }
        } catch (Exception e) {
            e.printStackTrace();
            EBookSocketLogUtils.log(e.getMessage());
            // A parse failure leaves encrypt at 0, so the unparsed text still goes out as a plain
            // frame with flag 0.
            if (encrypt != 0) {//加密失败时不发送
                return;
            }
        }
        EncoderPacket encoderPacket = new EncoderPacket(msg, 1, encrypt);
        out.writeBytes(encoderPacket.toBytes());
    }
}
