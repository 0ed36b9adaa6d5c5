/*
 * Last inbound stage: parses each decoded string as JSON and drops messages with no key and
 * heartbeat echoes. For key 40002 it stores the AESKey the message carries, then logs the message
 * and forwards the key and the text to the client core.
 */
package com.dratavo.socket_ebook.handler;

import com.dratavo.socket_ebook.netty.EBookSocketClientCore;
import com.dratavo.socket_ebook.util.AESUtils;
import com.dratavo.socket_ebook.util.EBookSocketLogUtils;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.SimpleChannelInboundHandler;

import org.json.JSONObject;

/**
 * 【接收推送】
 */
public class ReceiveHandler extends SimpleChannelInboundHandler<String> {
    @Override
    protected void channelRead0(ChannelHandlerContext ctx, String msg) throws Exception {
        try {
            JSONObject jsonObject = new JSONObject(msg);
            int key = jsonObject.optInt("key");
            //无key和10001的心跳不处理
            if (key == 0 || key == 10001) {
                return;
            }
            if (key == 40002) {
                AESUtils.setAesKeyByLogin(jsonObject.optString("AESKey"));
                jsonObject.put("AESKey", "***");//日志中隐藏密钥
            }
            EBookSocketLogUtils.log("【" + key + "】业务<---" + jsonObject.toString());
            // msg is the original text, not the masked JSON, so the callback still receives the
            // real AESKey.
            EBookSocketClientCore.getInstance().receive(key, msg);
        } catch (Exception e) {
            EBookSocketLogUtils.log("收到Socket数据：" + msg + ", Json解析异常");
            e.printStackTrace();
        }
    }
}
