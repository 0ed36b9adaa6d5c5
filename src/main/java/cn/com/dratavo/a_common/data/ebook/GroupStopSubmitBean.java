/*
 * Event payload carrying a group number, user id and name, socket group id and a response flag,
 * with plain accessors over the inherited key and userType.
 */
package cn.com.dratavo.a_common.data.ebook;

public class GroupStopSubmitBean extends EventBaseBean {

    private int     groupNum;
    private String  userId;
    private String  userName;
    private String  socketGroupId;
    private boolean isResponse;

    public int getGroupNum() {
        return groupNum;
    }

    public String getSocketGroupId() {
        return socketGroupId;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    /**
     * The getter isIsResponse and the setter setIsResponse both resolve to the bean property
     * "isResponse". Renaming only one of them breaks that pairing for tools that match getters to
     * setters.
     */
    public boolean isIsResponse() {
        return isResponse;
    }

    public void setGroupNum(int groupNum) {
        this.groupNum = groupNum;
    }

    public void setIsResponse(boolean isResponse) {
        this.isResponse = isResponse;
    }

    public void setSocketGroupId(String socketGroupId) {
        this.socketGroupId = socketGroupId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
