/*
 * Tracks sent packets that expect a reply and reports a failure for any that wait too long.
 * addSendPacket stores a packet under its msgId or ack command, and clearPacket4Service removes it
 * when the matching response arrives. A timer thread checks the map every second. An expired
 * packet is removed, and a failed BaseReceivePack with the same msgId and page goes to
 * SocketClientCore.receive under the ack command, so callers get a reply either way.
 */
package com.dratavo.socketmodule.runnable;

import android.text.TextUtils;

import com.blankj.utilcode.util.GsonUtils;
import com.dratavo.socketmodule.netty.SocketClientCore;
import com.dratavo.socketmodule.netty.SocketCmd;
import com.dratavo.socketmodule.pack.BaseReceivePack;
import com.dratavo.socketmodule.pack.BaseSendPack;
import com.dratavo.socketmodule.util.SocketLogUtils;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * 维护待响应的发送包列表，超时未收到Ack时回调失败
 */
public class TcpBus {

    /*时间轴维护待响应列表*/
    private Timer timer;
    /*待响应列表，以msgId或Ack命令码为索引*/
    private final ConcurrentHashMap<String, BaseSendPack> sendPacketMap = new ConcurrentHashMap<>();

    private static TcpBus instance;

    public static synchronized TcpBus get() {
        if (instance == null) {
            synchronized (TcpBus.class) {
                if (instance == null) {
                    instance = new TcpBus();
                }
            }
        }
        return instance;
    }

    /**
     * The single Timer thread starts with the singleton, runs its first check after one second,
     * then repeats every second.
     */
    private TcpBus() {
        this.timer = new Timer();
        /*每秒执行一次*/
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                doTasks();
            }
        }, 1000, 1000);
    }

    /*轮询任务：超过5秒未响应的包移出列表并回调失败*/
    private void doTasks() {

        for (Map.Entry<String, BaseSendPack> baseSendPackage :
                sendPacketMap.entrySet()) {

            BaseSendPack packet = baseSendPackage.getValue();
            // A packet is failed on the first tick after its age passes 5000 ms, so between 5 and
            // about 6 seconds after it was added.
            if (System.currentTimeMillis() - packet.getCreateTime() > 5 * 1000) {
                /*清除列表缓存-》ACK码回调异常*/
                clearMsgIdByTask(packet.getMsgIdOrAckCmd());
                mockResp(packet, "Ack超时");
            }

        }

    }

    private void clearMsgIdByTask(String ackKey) {

        if (sendPacketMap != null
                && sendPacketMap.size() > 0) {
            sendPacketMap.remove(ackKey);
        }

    }

    /*加入到发送队列*/
    public void addSendPacket(String json) {
        try {

            BaseSendPack sendPacket = GsonUtils.fromJson(json, BaseSendPack.class);

            if (sendPacket == null) {
                return;
            }

            /*没有对应的反馈命令，不缓存*/
            if (SocketCmd.getAckCmd(sendPacket.getKey()) == 0) {
                return;
            }

            /*错误包不缓存*/
            if (sendPacket.getFailTime() != 0) {
                return;
            }

            /*加入待响应列表，msgId为空的情况使用执行码做索引*/
            sendPacket.updateCreateTime();
            // A later packet with the same key replaces the earlier one, so only the latest is
            // tracked and timed out.
            sendPacketMap.put(sendPacket.getMsgIdOrAckCmd(), sendPacket);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*清除待响应*/
    public void clearPacket4Service(int command, String response) {

        try {

            JSONObject dataObj = new JSONObject(response);
            String msgId = dataObj.optString("msgId");
            /*msgId为空直接取执行码匹配*/
            if (TextUtils.isEmpty(msgId)) {
                // Without a msgId, the response's key is used. This finds the entry only if it
                // equals the ack command the send side stored it under.
                msgId = dataObj.optInt("key") + "";
            }

            clearMsgIdByTask(msgId);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void mockResp(BaseSendPack packet, String mockErrorMsg) {

        SocketLogUtils.log("发送失败【" + mockErrorMsg + "】" + GsonUtils.toJson(packet));

        // The failure is reported under the ack command, as if the server had replied with that
        // command.
        int receiveCmd = SocketCmd.getAckCmd(packet.getKey());

        BaseReceivePack receivePacket = new BaseReceivePack(receiveCmd);
        /*错误信息+msgId+page*/
        receivePacket.setErrorMessage(mockErrorMsg);
        receivePacket.setMsgId(packet.getMsgId());
        receivePacket.setResPage(packet.getPage());
        /*通知回调*/
        SocketClientCore.getInstance().receive(receivePacket.getKey(), GsonUtils.toJson(receivePacket));

    }

}
