/*
 * Carries one response to be passed to SocketClientCore.receive, either parsed from the server or
 * built locally by TcpBus to report a timeout. status starts at 0, meaning success, and
 * setErrorMessage is the only way to set it to 1, together with the error text.
 */
package com.dratavo.socketmodule.pack;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * 基础服务器响应包装类
 */
public class BaseReceivePack implements Serializable {

    private int key;

    private String msgId;

    private String message;

    /*0为成功，设置错误信息后为1*/
    private int status = 0;

    private String resPage;

    public String socketGroupId;

    public BaseReceivePack(int key) {
        this.key = key;
    }

    /**
     * Falls back to key as a decimal string when msgId is null or empty, so key 7 gives "7".
     */
    public String getMsgIdOrAckCmd() {
        return TextUtils.isEmpty(msgId) ? key + "" : msgId;
    }

    public int getKey() {
        return key;
    }

    public String getMessage() {
        return message;
    }

    public String getMsgId() {
        return msgId;
    }

    public String getResPage() {
        return resPage;
    }

    public boolean isSuccess() {
        return status == 0;
    }

    public void setErrorMessage(String errorMessage) {
        this.status = 1;
        this.message = errorMessage;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public void setResPage(String resPage) {
        this.resPage = resPage;
    }

}
