/*
 * Collects what a login request needs: the target URL, a loginType code, and either account
 * credentials or third-party credentials. loginType is 0 from the account constructor when online,
 * 1 when offline, and 2 from the third-party constructor, which also fixes the URL to
 * HttpAPI.SERVER_URL_CLOUD. The no-argument constructor leaves every field for callers to fill,
 * and toString masks the password and token.
 */
package cn.com.dratavo.a_common.data.ebook;

import cn.com.dratavo.a_common.ebook.config.HttpAPI;

public class LoginInfoBean {
    public String loginUrl;
    public int loginType;
    public String reqClassListUrl;
    public String reqClassListToken;
    public String thirdSchoolName;
    public String thirdLoginName;
    public String thirdProjectCode;
    public String thirdToken;

    public String airClassId;

    public String j_username;
    public String j_password;
    public boolean isBoxClass;

    /**
     * @param isOffline true 时 loginType 为 1, 否则为 0; 地址为局域网时标记为盒子课堂
     */
    public LoginInfoBean(String j_username, String j_password, String loginUrl, boolean isOffline) {
        this.loginType = isOffline ? 1 : 0;
        this.loginUrl = loginUrl;
        this.j_username = j_username;
        this.j_password = j_password;
        // loginUrl is read only in the offline case, so it must then be non-null; an offline URL
        // with the local-network prefix tested here sets isBoxClass, while an online login leaves
        // it false.
        if (isOffline && loginUrl.contains("192.168")) {
            isBoxClass = true;
        }
    }

    public LoginInfoBean() {
    }


    /**
     * 供应商凭证登录
     *
     * @param thirdProjectCode 凭证
     * @param thirdToken       token
     */
    public LoginInfoBean(String thirdProjectCode, String thirdToken, String thirdSchoolName, String thirdLoginName) {
        this.loginType = 2;
        this.loginUrl = HttpAPI.SERVER_URL_CLOUD;
        this.thirdProjectCode = thirdProjectCode;
        this.thirdToken = thirdToken;
        this.thirdSchoolName = thirdSchoolName;
        this.thirdLoginName = thirdLoginName;

    }

    /**
     * Omits the class-list, school, login-name and air-class fields and prints fixed asterisks for
     * j_password and thirdToken.
     */
    @Override
    public String toString() {
        return "LoginReq{" +
                "loginUrl='" + loginUrl + '\'' +
                ", loginType=" + loginType +

                ", j_username='" + j_username + '\'' +
                ", j_password='" + "******" + '\'' +
                ", thirdProjectCode='" + thirdProjectCode + '\'' +
                ", thirdToken='" + "******" + '\'' +
                '}';
    }

    public int getLoginType() {
        return loginType;
    }

    public String getReqClassListToken() {
        return reqClassListToken;
    }

    public String getReqClassListUrl() {
        return reqClassListUrl;
    }

    public String getThirdLoginName() {
        return thirdLoginName;
    }

    public void setJ_password(String j_password) {
        this.j_password = j_password;
    }
}
