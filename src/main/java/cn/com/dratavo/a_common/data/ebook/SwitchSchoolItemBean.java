/*
 * Describes one school choice by id, key, name and server URL, read and written through plain
 * getters and setters.
 */
package cn.com.dratavo.a_common.data.ebook;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * @Descrption: 切换学校实体类
 */

public class SwitchSchoolItemBean implements Serializable {
    private String id;
    /**
     * The JSON key schoolId fills schoolKey, so code that reads schoolKey gets the payload's
     * school id. The separate id field is not affected.
     */
    @SerializedName("schoolId")
    private String schoolKey;
    private String schoolName;
    private String serverUrl;

    @Override
    public String toString() {
        // Lists all four fields with strings in quotes; a null field prints as null inside the
        // quotes.
        return "SwitchSchoolItemBean{" +
                "id='" + id + '\'' +
                ", schoolKey='" + schoolKey + '\'' +
                ", schoolName='" + schoolName + '\'' +
                ", serverUrl='" + serverUrl + '\'' +
                '}';
    }

    public String getId() {
        return id;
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

    public void setId(String id) {
        this.id = id;
    }

    public void setSchoolKey(String schoolKey) {
        this.schoolKey = schoolKey;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    public void setServerUrl(String serverUrl) {
        this.serverUrl = serverUrl;
    }
}
