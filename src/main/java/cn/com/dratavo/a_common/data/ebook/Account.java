/*
 * Holds the signed-in user's session, server addresses, school, class, classroom and school-year
 * data as public fields, filled from JSON where four fields take differently named keys. Personal
 * details live in the nested User object, and the getters that read it return an empty string when
 * no User was set, so callers never dereference a missing user. Within this class setPhoto is the
 * only method that creates the User on demand. The airAccount and boxAccount fields nest further
 * Account objects of the same shape.
 */
package cn.com.dratavo.a_common.data.ebook;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 当前用户相关信息
 */
public class Account implements Serializable {


    /**
     * Gson reads the JSON key token into this field, so the session value arrives under that name.
     */
    @SerializedName("token")
    public String jsessionid;
    public String userId;//用户id
    public String serverUrl;//学堂在线接口地址
    public String optSuptServerUrl;//学堂在线升学辅导服务地址
    public String boxServerUrl;//学堂在线一体机接口
    public User user; //用户信息
    public String j_username;
    public Account airAccount;
    public Account boxAccount;
    @SerializedName("loginSchoolName")
    public String schoolName;
    public String className;
    /**
     * Starts empty rather than null, so getClassId returns an empty string until a class is
     * assigned.
     */
    public String classId = "";
    public String wifiName;
    public String classroomId;//教室ID
    public String classroomName;//教室名称
    @SerializedName("loginSchoolId")
    public String schoolKey;
    public String serverName;
    @SerializedName("loginIp")
    public String classInSocketIp;
    public String classInSocketPort;
    /**
     * Defaults to 1 when the source data leaves it out.
     */
    public int isCurrentSchoolYear = 1;
    public String schoolYearId = "";
    public String schoolYearName = "";
    public boolean isAirClass;
    public boolean isBoxClass;
    public String userClassName;//用户的班级名称，从职务那里获取
    public String thirdpartySchoolProjectCode;//用户登入的项目编码

    /**
     * Non-static inner class, so each User is tied to an enclosing Account; name and loginName are
     * private and reached only through the outer getters.
     */
    class User implements Serializable {

        private String name;//姓名
        public String photo;//头像
        public String idNumber;//学号
        private String loginName;//姓名拼音
    }

    public String getUserName() {
        return user != null ? user.name : "";
    }

    public String getPhoto() {
        return user != null ? user.photo : "";
    }

    public void setPhoto(String photo) {
        // Creates the User lazily, so a photo can be stored before any user data has arrived, and
        // later getters then see this User.
        if (user == null) user = new User();
        this.user.photo = photo;
    }

    public String getShortUserId() {
        return user != null ? user.idNumber : "";
    }


    public String getLoginName() {
        return user != null ? user.loginName : "";
    }

    public String getServerName() {
        // Plain string concatenation: serverName "Room" with classroomId "12" gives "Room12", and
        // a null part appears as the text null.
        return serverName + classroomId;
    }

    @Override
    public String toString() {
        // Log labels differ from the field names: hostUrl shows serverUrl and selectedYearName
        // shows schoolYearId.
        return "Account{" +
                "jsessionid='" + jsessionid + '\'' +
                ", userId='" + userId + '\'' +
                ", hostUrl='" + serverUrl + '\'' +
                ", j_username='" + j_username + '\'' +
                ", airAccount='" + airAccount + '\'' +
                ", schoolName='" + schoolName + '\'' +
                ", className='" + className + '\'' +
                ", wifiName='" + wifiName + '\'' +
                ", classromId='" + classroomId + '\'' +
                ", classromName='" + classroomName + '\'' +
                ", schoolKey='" + schoolKey + '\'' +
                ", socketIp='" + classInSocketIp + '\'' +
                ", socketPort=" + classInSocketPort +
                '\'' +
                ", isCurrentSchoolYear=" + isCurrentSchoolYear +
                ", selectedYearName=" + schoolYearId +
                ", classId=" + classId +
                '}';
    }

    public String getClassId() {
        return classId;
    }

    public String getClassName() {
        return className;
    }

    public int getIsCurrentSchoolYear() {
        return isCurrentSchoolYear;
    }

    public String getJ_username() {
        return j_username;
    }

    public String getJsessionid() {
        return jsessionid;
    }


    public String getSchoolKey() {
        return schoolKey;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public String getServerUrl() {
        return serverUrl;
    }

    public String getStudentNo() {
        // Returns the same userId as getUserId.
        return userId;
    }

    public String getThirdPartySchoolProjectCode() {
        return thirdpartySchoolProjectCode;
    }

    public String getUserClassName() {
        return userClassName;
    }

    public String getUserId() {
        return userId;
    }

    public boolean isAirClass() {
        return isAirClass;
    }

    public boolean isBoxClass() {
        return isBoxClass;
    }

    public void setJ_username(String j_username) {
        this.j_username = j_username;
    }
}
