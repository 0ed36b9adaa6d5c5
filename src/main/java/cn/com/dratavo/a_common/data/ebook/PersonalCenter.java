/*
 * Holds profile details as public fields with no accessors: contact number, photo, class names,
 * and user and WeChat identifiers.
 */
package cn.com.dratavo.a_common.data.ebook;

/**
 * 个人中心
 */
public class PersonalCenter {
    public String mobileNo;
    public String photo;
    public String studentClassNames;//所在班级
    public String currentTeachClassName;//教授班级
    public String unionId;
    public String userId;
    public String userName;
    public String wechatNickName;//微信昵称
}
