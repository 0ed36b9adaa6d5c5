/*
 * Holds one message as mapped by Gson, with a title, content, creation time, ids and a read flag.
 * The business fields are read from the JSON keys "bussinessId", "bussinessName" and
 * "bussinessType". readStatus is the only field with a setter, so a message can be marked read in
 * place. Every other field can only be read.
 */
package cn.com.dratavo.a_common.data.ebook;

import com.google.gson.annotations.SerializedName;

public class MessageBean {
    @SerializedName("bussinessId")
    private String businessId;
    @SerializedName("bussinessName")
    private String businessName;
    @SerializedName("bussinessType")
    private int businessType;
    private String content;
    private String createTime;
    private String messageId;

    private int readStatus;

    private String title;

    public String getBusinessId() {
        return businessId;
    }

    public String getBusinessName() {
        return businessName;
    }

    public int getBusinessType() {
        return businessType;
    }

    public String getContent() {
        return content;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getMessageId() {
        return messageId;
    }

    public int getReadStatus() {
        return readStatus;
    }

    public String getTitle() {
        return title;
    }

    /**
     * 0:未读   1：已读
     */
    public void setReadStatus(int readStatus) {
        this.readStatus = readStatus;
    }
}
