/*
 * Carries a quick-answer event with the responding student's id, name and photo, a current type
 * and group number, and a nested list of further entries of the same type. Only getters are
 * exposed, so the values come from whatever populates the fields directly.
 */
package cn.com.dratavo.a_common.data.ebook;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 抢答
 */
public class RaceQuestionBean extends EventBaseBean implements Serializable {
    private String studentId;
    private String userName;
    private String userPhoto;
    private int currentType;
    private int currentGroupNum;

    private ArrayList<RaceQuestionBean> list;

    /**
     * It creates an empty list on first access when none is present and stores it, so the result
     * is never null. Adding items to the returned list changes this bean.
     */
    public ArrayList<RaceQuestionBean> getList() {
        if (list==null)
            list=new ArrayList<>();
        return list;
    }

    /**
     * The nested list is left out of the string.
     */
    @Override
    public String toString() {
        return "RaceQuestionBean{" +
                "studentId='" + studentId + '\'' +
                ", userName='" + userName + '\'' +
                ", userPhoto='" + userPhoto + '\'' +
                ", currentType=" + currentType +
                ", currentGroupNum=" + currentGroupNum +
                '}';
    }

    public int getCurrentGroupNum() {
        return currentGroupNum;
    }

    public int getCurrentType() {
        return currentType;
    }

    public String getStudentId() {
        return studentId;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserPhoto() {
        return userPhoto;
    }
}
