/*
 * Carries one file's metadata for upload to the server. Its public fields are also reached through
 * getters and setters. Gson maps the JSON keys id and name onto fileId and fileName.
 */
package cn.com.dratavo.a_common.data.ebook;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * @ClassName: UploadFileBean
 * @Description: 向服务器上传的 文件的实体类
 */
public class UploadFileBean implements Serializable {
    /**
     * Has no getter or setter, so code reads and writes it directly through the public field.
     */
    @SerializedName("id")
    public String fileId;
    public String extratAttr;
    /**
     * fileType and playTime default to 0 when the source leaves them out.
     */
    public int fileType;
    @SerializedName("name")
    public String fileName;//文件名
    public String fileUrl;//url
    public int playTime;//播放时长
    public String thumbUrl;//缩略图

    @Override
    public String toString() {
        // Prints the fields in a different order from their declarations, with strings in quotes.
        return "UploadFileBean{" +
                "fileType=" + fileType +
                ", extratAttr='" + extratAttr + '\'' +
                ", playTime=" + playTime +
                ", fileName='" + fileName + '\'' +
                ", thumbUrl='" + thumbUrl + '\'' +
                ", fileUrl='" + fileUrl + '\'' +
                '}';
    }

    public String getExtratAttr() {
        return extratAttr;
    }

    public String getFileName() {
        return fileName;
    }

    public int getFileType() {
        return fileType;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public int getPlayTime() {
        return playTime;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setExtratAttr(String extratAttr) {
        this.extratAttr = extratAttr;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public void setPlayTime(int playTime) {
        this.playTime = playTime;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }
}
