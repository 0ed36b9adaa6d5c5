/*
 * Describes one outgoing request as serialized to and from JSON with Gson, where mac travels under
 * the name dzbNo. TcpBus rebuilds it from the sent JSON and tracks it under getMsgIdOrAckCmd. It
 * then uses createTime to decide when the wait for the matching response has run out.
 */
package com.dratavo.socketmodule.pack;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.dratavo.socketmodule.netty.SocketCmd;

import java.io.Serializable;

/**
 * 发送包基类
 */
public class BaseSendPack implements Serializable {

    private int key;

    /*消息唯一ID，需与回调的msgId字段匹配，为空时使用Ack命令码做索引*/
    private String msgId;

    /*序列化时映射为dzbNo字段*/
    @SerializedName("dzbNo")
    private String mac;

    private String schoolId;

    private int userType = 15;

    private String userId;

    private String page;

    private long createTime;

    /**
     * A nonzero value makes TcpBus skip tracking this packet.
     */
    private long failTime;

    /**
     * Both constructors stamp createTime with the current wall-clock time in milliseconds.
     */
    public BaseSendPack(int key, String mac) {
        this.key = key;
        this.mac = mac;
        this.createTime = System.currentTimeMillis();
    }

    public BaseSendPack(int key) {
        this.key = key;
        this.createTime = System.currentTimeMillis();
    }

    /**
     * TcpBus calls this when it starts tracking a packet, so the timeout counts from that moment
     * rather than from whatever createTime the JSON carried.
     */
    public void updateCreateTime() {
        this.createTime = System.currentTimeMillis();
    }

    /**
     * The tracking key is msgId when it is set, otherwise SocketCmd's ack command for key as a
     * decimal string. Two packets without msgId and with the same key therefore share one slot.
     */
    public String getMsgIdOrAckCmd() {
        return TextUtils.isEmpty(msgId) ? SocketCmd.getAckCmd(key) + "" : msgId;
    }

    public long getCreateTime() {
        return createTime;
    }

    public long getFailTime() {
        return failTime;
    }

    public int getKey() {
        return key;
    }

    public String getMac() {
        return mac;
    }

    public String getMsgId() {
        return msgId;
    }

    public String getPage() {
        return page;
    }

    public String getSchoolId() {
        return schoolId;
    }

    public String getUserId() {
        return userId;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setFailTime(long failTime) {
        this.failTime = failTime;
    }

    public void setKey(int key) {
        this.key = key;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public void setPage(String page) {
        this.page = page;
    }

    public void setSchoolId(String schoolId) {
        this.schoolId = schoolId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

}
