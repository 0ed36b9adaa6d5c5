/*
 * Carries an acknowledgement event made up of a send type string and a UUID string, on top of
 * EventBaseBean. The field itself is named UUID, which is different from java.util.UUID.
 */
package cn.com.dratavo.a_common.data.ebook;

import java.io.Serializable;

public class StudentCommitFileAck extends EventBaseBean implements Serializable {
    public String getSendType() {
        return sendType;
    }

    public String getUUID() {
        return UUID;
    }

    public void setSendType(String sendType) {
        this.sendType = sendType;
    }

    public void setUUID(String UUID) {
        this.UUID = UUID;
    }

    private String sendType;
    private String UUID;
}
