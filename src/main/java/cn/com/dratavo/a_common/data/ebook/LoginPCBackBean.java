/*
 * Carries the reply to a PC login event: success flag, message and error code, grouping and
 * discussion state, user id, a barrage flag, and a module key with its module payload as a string.
 * It adds no logic beyond toString.
 */
package cn.com.dratavo.a_common.data.ebook;

import java.io.Serializable;

public class LoginPCBackBean extends EventBaseBean implements Serializable {
    public boolean success;
    public String msg;
    public boolean isGrouping;
    public String groupId;
    public String discussTopicId;
    public String userId;
    public boolean isBarrage;

    public int moduleKey;
    public String moduleBean;

    public String errorCode;

    /**
     * Leaves out groupId, discussTopicId, userId and isBarrage.
     */
    @Override
    public String toString() {
        return "LoginPCBackBean{" +
                "success=" + success +
                ", msg='" + msg + '\'' +
                ", moduleKey=" + moduleKey +
                ", moduleBean='" + moduleBean + '\'' +
                ", errorCode='" + errorCode + '\'' +
                ", isGrouping=" + isGrouping +
                '}';
    }
}
