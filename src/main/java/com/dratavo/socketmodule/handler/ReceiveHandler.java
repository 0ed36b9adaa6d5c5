/*
 * Last decoding stage: parses each body string as JSON and routes it by its integer "key".
 * Heartbeats and key-less packets are only logged. Every other key is removed from TcpBus's
 * sent-packet tracking and then dispatched to the SocketCallback through SocketClientCore.receive.
 */
package com.dratavo.socketmodule.handler;

import com.dratavo.socketmodule.netty.SocketClientCore;
import com.dratavo.socketmodule.netty.SocketCmd;
import com.dratavo.socketmodule.runnable.TcpBus;
import com.dratavo.socketmodule.util.SocketLogUtils;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.SimpleChannelInboundHandler;

import org.json.JSONObject;

public class ReceiveHandler extends SimpleChannelInboundHandler<String> {

    @Override
    protected void channelRead0(ChannelHandlerContext ctx, String s) throws Exception {
        try {
            JSONObject j = new JSONObject(s);
            // optInt returns 0 when "key" is missing or not numeric, which is the case the key ==
            // 0 branch catches.
            int key = j.optInt("key");
            if (key == SocketCmd.HEART_BEAT_KEY) {
                SocketLogUtils.log("收到心跳<---" + j.toString());
            } else if (key == 0) {//为了转换异常，服务器返回没有key的响应包处理
                SocketLogUtils.log("【eventType异常包】<---" + j.toString());
            }else {
                SocketLogUtils.log("收到业务【" + key + "】<---" + j.toString());
                TcpBus.get().clearPacket4Service(key, s);//收到服务回执，从记录列表清除
                SocketClientCore.getInstance().receive(key, s);//收到服务回执，向下回调;
            }
        }catch (Exception e){
            SocketLogUtils.log("收到Socket数据：" + s + ", Json解析异常");
            e.printStackTrace();
        }
    }
}
