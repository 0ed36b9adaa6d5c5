/*
 * Holds one login session's state: the account, whether the login is online or local, the local
 * login URL, the school name, and an upstream server URL and token. The two constants are the
 * values stored in loginType. Every field has a plain getter and setter, and toString prints all
 * six fields, token included.
 */
package cn.com.dratavo.a_common.data.ebook;

/**
 * 创建相关实体类
 */
public class LoginStateBean{
    /**
     * Matches the loginType value 0. A new instance starts with this type, since the int field
     * defaults to 0.
     */
    public static final int OnLineLoginType=0;
    /**
     * Matches the loginType value 1. No setter restricts loginType to these two values.
     */
    public static final int LocalLoginType=1;

    @Override
    public String toString() {
        return "LoginStateBean{" +
                "account=" + account +
                ", loginType=" + loginType +
                ", localLoginUrl='" + localLoginUrl + '\'' +
                ", schoolName='" + schoolName + '\'' +
                ", upServerUrl='" + upServerUrl + '\'' +
                ", upServerToken='" + upServerToken + '\'' +
                '}';
    }

    private Account account;

    public Account getAccount() {
        return account;
    }

    public String getLocalLoginUrl() {
        return localLoginUrl;
    }

    public int getLoginType() {
        return loginType;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public String getUpServerToken() {
        return upServerToken;
    }

    public String getUpServerUrl() {
        return upServerUrl;
    }

    /**
     * 0: 线上登录
     * 1: 线下登录
     */
    private  int loginType;
    private String localLoginUrl;
    private String schoolName;
    private String upServerUrl;
    private String upServerToken;

    public void setAccount(Account account) {
        this.account = account;
    }

    public void setLocalLoginUrl(String localLoginUrl) {
        this.localLoginUrl = localLoginUrl;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    public void setUpServerToken(String upServerToken) {
        this.upServerToken = upServerToken;
    }

    public void setUpServerUrl(String upServerUrl) {
        this.upServerUrl = upServerUrl;
    }
}
