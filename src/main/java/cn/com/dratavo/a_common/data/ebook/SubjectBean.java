/*
 * Describes a subject tab with its period and school. From these raw fields it derives a display
 * name that may carry a period prefix, plus flags for custom subjects and teaching.
 */
package cn.com.dratavo.a_common.data.ebook;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * @ClassName: SubjectBean
 * @Description: 科目实体类
 */
public class SubjectBean implements Serializable {
    private String lessonDefId;
    private String lessonId;// tab标识
    private String lessonName;//tab名字
    private String periodId;
    private String periodName;
    private String schoolId;// 是否为自定义科目，非自定义科目的学校id值为0
    private String status;
    /**
     * Both constructors start this at 1, so a bean whose value is never changed reads as teaching
     * in isTeach().
     */
    private int isTeach = 1;// 是否参与教学 0否, 1是

    /**
     * A null, "" or "0" schoolId counts as not custom; any other value, even "00", counts as
     * custom.
     */
    public boolean isCustomizeSubject() {
        return !TextUtils.isEmpty(schoolId) && !TextUtils.equals("0", schoolId);
    }

    public SubjectBean() {
    }

    /**
     * Period and school stay unset, so getLessonName returns only lessonName and
     * isCustomizeSubject returns false.
     */
    public SubjectBean(String lessonId, String lessonName) {
        this.lessonId = lessonId;
        this.lessonName = lessonName;
    }

    /**
     * A non-empty periodName is prefixed with no separator: "Junior" and "Math" give "JuniorMath";
     * otherwise lessonName is returned alone and may be null.
     */
    public String getLessonName() {
        if (!TextUtils.isEmpty(periodName)) {
            return periodName + lessonName;
        }
        return lessonName;
    }

    public String getLessonDefId() {
        return lessonDefId;
    }

    public String getLessonId() {
        return lessonId;
    }

    public String getPeriodId() {
        return periodId;
    }

    public String getPeriodName() {
        return periodName;
    }

    public String getSchoolId() {
        return schoolId;
    }

    public String getStatus() {
        return status;
    }

    /**
     * Only exactly 1 is true; 0 or any other value reads as false.
     */
    public boolean isTeach() {
        return isTeach == 1;
    }

    public void setLessonId(String lessonId) {
        this.lessonId = lessonId;
    }

    public void setLessonName(String lessonName) {
        this.lessonName = lessonName;
    }

    public void setSchoolId(String schoolId) {
        this.schoolId = schoolId;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
