/*
 * Carries a PC login request as an event: student number, password, user id and socket group id,
 * plus ssl preset to "1". toString prints asterisks in place of the password and omits ssl, which
 * has no accessor here.
 */
package cn.com.dratavo.a_common.data.ebook;

import java.io.Serializable;

public class LoginPCBean extends EventBaseBean implements Serializable {
    private String studentNo;
    private String passWord;
    private String userId;
    private String socketGroupId;
    private String ssl = "1";

    /**
     * Masks passWord with asterisks whenever the bean is printed or logged.
     */
    @Override
    public String toString() {
        return "LoginPCBean{" +
                "studentNo='" + studentNo + '\'' +
                ", passWord='" + "******" + '\'' +
                ", userId='" + userId + '\'' +
                ", socketGroupId='" + socketGroupId + '\'' +
                '}';
    }

    public String getPassWord() {
        return passWord;
    }

    public String getSocketGroupId() {
        return socketGroupId;
    }

    public String getStudentNo() {
        return studentNo;
    }

    public String getUserId() {
        return userId;
    }

    public void setPassWord(String passWord) {
        this.passWord = passWord;
    }

    public void setSocketGroupId(String socketGroupId) {
        this.socketGroupId = socketGroupId;
    }

    public void setStudentNo(String studentNo) {
        this.studentNo = studentNo;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

}
