/*
 * Describes an available software update: the package name, version code and name, description,
 * size, download address and host, and an upgrade flag. isNeedShow and javaVersionCode are filled
 * in locally and toString leaves them out. softwareId, versionCode and size are wrapper types, so
 * each is null when never set. upgrade is a primitive and defaults to 0.
 */
package cn.com.dratavo.a_common.data.ebook;

import java.io.Serializable;

/**
 * 个人管理更新信息bean
 */
public class PersonalUpdateInfoBean implements Serializable {
    private Integer softwareId;
    private String appFileName;
    private Integer versionCode;
    private String versionName;
    private boolean isNeedShow;//自定义字段，不需要解析
    private int javaVersionCode;//自定义字段，不需要解析
    private String description;
    private Long size;
    private String saveAddress;
    private String fileHostUrl;

    /**
     * It is stored as a primitive int, while the getter and setter use Integer.
     */
    private int upgrade;

    /**
     * The int field is boxed on return, so the result is never null.
     */
    public Integer getUpgrade() {
        return upgrade;
    }

    /**
     * The Integer argument is unboxed into the int field, so passing null throws
     * NullPointerException.
     */
    public void setUpgrade(Integer upgrade) {
        this.upgrade = upgrade;
    }


    @Override
    public String toString() {
        return "PersonalUpdateInfoBean{" +
                "softwareId=" + softwareId +
                ", appFileName='" + appFileName + '\'' +
                ", versionCode=" + versionCode +
                ", versionName='" + versionName + '\'' +
                ", description='" + description + '\'' +
                ", size=" + size +
                ", saveAddress='" + saveAddress + '\'' +
                ", fileHostUrl='" + fileHostUrl + '\'' +
                ", upgrade=" + upgrade +
                '}';
    }

    public String getAppFileName() {
        return appFileName;
    }

    public String getDescription() {
        return description;
    }

    public String getFileHostUrl() {
        return fileHostUrl;
    }

    /**
     * It is 0 until setJavaVersionCode is called, because no other code shown here assigns it.
     */
    public int getJavaVersionCode() {
        return javaVersionCode;
    }

    public String getSaveAddress() {
        return saveAddress;
    }

    /**
     * It returns null when no size has been set, so callers that unbox it must check for null
     * first.
     */
    public Long getSize() {
        return size;
    }

    public Integer getSoftwareId() {
        return softwareId;
    }

    public Integer getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public boolean isNeedShow() {
        return isNeedShow;
    }

    public void setAppFileName(String appFileName) {
        this.appFileName = appFileName;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setFileHostUrl(String fileHostUrl) {
        this.fileHostUrl = fileHostUrl;
    }

    public void setJavaVersionCode(int javaVersionCode) {
        this.javaVersionCode = javaVersionCode;
    }

    public void setNeedShow(boolean needShow) {
        isNeedShow = needShow;
    }

    public void setSaveAddress(String saveAddress) {
        this.saveAddress = saveAddress;
    }

    public void setSize(Long size) {
        this.size = size;
    }

    public void setSoftwareId(Integer softwareId) {
        this.softwareId = softwareId;
    }

    public void setVersionCode(Integer versionCode) {
        this.versionCode = versionCode;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }
}
