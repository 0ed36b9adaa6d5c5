/*
 * Describes one live class session sent as an event: course and lesson names, teacher, start and
 * end times as strings, the socket group id and two web addresses. It adds these Serializable
 * fields on top of EventBaseBean. Fields are private with plain getters and setters. The only
 * derived value is isTempCourse, which reads the course type code.
 */
package cn.com.dratavo.a_common.data.ebook;

import java.io.Serializable;

public class AirClassBean extends EventBaseBean implements Serializable {
    /**
     * 课程名
     */
    private String courseName;
    /**
     * 课程类型，1 精品课，2 临时课
     */
    private int courseType;
    /**
     * 结束时间
      */
    private String endTime;
    /**
     * 精品课地址
     */
    private String hostUrl;
    /**
     * 课堂章节名称
     */
    private String lessonName;
    /**
     * 课堂的socket Group id
     */
    private String socketGroupId;
    /**
     * 课程开始时间
     */
    private String startTime;
    /**
     * 老师名字
     */
    private String teacherName;
    /**
     * 课堂资源网页地址
     */
    private String url;

    @Override
    public String toString() {
        // courseType is left out of this log text.
        return "AirClassBean{" +
                "courseName='" + courseName + '\'' +
                ", startTime='" + startTime + '\'' +
                ", endTime='" + endTime + '\'' +
                ", teacherName='" + teacherName + '\'' +
                ", lessonName='" + lessonName + '\'' +
                ", socketGroupId='" + socketGroupId + '\'' +
                ", hostUrl='" + hostUrl + '\'' +
                ", url='" + url + '\'' +
                '}';
    }

    public String getCourseName() {
        return courseName;
    }

    public int getCourseType() {
        return courseType;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getHostUrl() {
        return hostUrl;
    }

    public String getLessonName() {
        return lessonName;
    }

    public String getSocketGroupId() {
        return socketGroupId;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public String getUrl() {
        return url;
    }

    public boolean isTempCourse(){
        // Only code 2 counts as temporary; 1 and any other value, including the default 0 of an
        // unset field, give false.
        return courseType==2;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public void setCourseType(int courseType) {
        // No range check is made, so any int is stored and isTempCourse decides only on equality
        // with 2.
        this.courseType = courseType;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }


    public void setHostUrl(String hostUrl) {
        this.hostUrl = hostUrl;
    }

    public void setLessonName(String lessonName) {
        this.lessonName = lessonName;
    }

    public void setSocketGroupId(String socketGroupId) {
        this.socketGroupId = socketGroupId;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
