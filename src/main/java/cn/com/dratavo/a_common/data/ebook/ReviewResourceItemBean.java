/*
 * Describes one shared review resource mapped by Gson, where several fields accept alternate JSON
 * keys on read. The getters for the suffix, source URL, host name and teacher name derive or
 * default their values rather than returning the raw fields. getHostName builds a local file name
 * from the id, file name and suffix, and caches it together with the suffix it derives. isdown
 * starts as false.
 */
package cn.com.dratavo.a_common.data.ebook;

import android.text.TextUtils;

import cn.com.dratavo.a_common.ebook.config.EBookENV;
import cn.com.dratavo.a_common.ebook.util.FileUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ReviewResourceItemBean implements Serializable {
    /**
     * Gson reads this from "fileId" or "id", and always writes it as "fileId".
     */
    @SerializedName(value = "fileId", alternate = {"id"})
    private String id;
    @SerializedName(value = "fileName", alternate = {"coursewareName", "name"})
    private String fileName;
    @SerializedName(value = "shareTime", alternate = {"createdTime"})
    private String createdTime;


    @SerializedName(value = "size", alternate = {"fileSize"})
    private String fileSize;
    private String lessonName;
    private String suffix;
    @SerializedName(value = "fileUrl", alternate = {"src"})
    private String src;
    private String hostName;
    private String hostFileName;//file name
    private String teacherName;

    /**
     * When suffix is empty and src is not, the suffix is taken from FileUtils.getPrefix(src) and
     * stored, so later calls skip that step. The method returns "" rather than null when nothing
     * is found, and it can change the suffix field as a side effect.
     */
    public String getSuffix() {
        if (TextUtils.isEmpty(suffix) && !TextUtils.isEmpty(src)){
            suffix= FileUtils.getPrefix(src);
        }

        if (TextUtils.isEmpty(suffix)){
            return "";
        }else
        return suffix;
    }

    /**
     * The raw src is stored, but this getter returns it passed through EBookENV.fullUrl. setSrc
     * and toString both work with the raw value.
     */
    public String getSrc() {
        return EBookENV.fullUrl(src);
    }

    /**
     * The name is built only when hostName is empty, and then cached. For example, with id "12",
     * file name "Unit1" and suffix "pdf", it is FileUtils.generate("12Unit1") + ".pdf". A null id
     * or name is concatenated as the text "null". An empty suffix leaves a trailing dot.
     */
    public String getHostName() {
        if (TextUtils.isEmpty(hostName)) {
            hostName = FileUtils.generate(getId() + getFileName()) + "." + getSuffix();
        }
        return hostName;
    }

    public String getTeacherName() {
        return TextUtils.isEmpty(teacherName) ? "" : teacherName;
    }

    @Override
    public String toString() {
        return "ReviewResourceItemBean{" +
                "id='" + id + '\'' +
                ", fileName='" + fileName + '\'' +
                ", createdTime='" + createdTime + '\'' +
                ", fileSize='" + fileSize + '\'' +
                ", lessonName='" + lessonName + '\'' +
                ", suffix='" + suffix + '\'' +
                ", src='" + src + '\'' +
                ", hostName='" + hostName + '\'' +
                ", hostFileName='" + hostFileName + '\'' +
                ", isdown=" + isdown +
                '}';
    }

    public String getCreatedTime() {
        return createdTime;
    }

    public String getFileName() {
        return fileName;
    }

    public String getFileSize() {
        return fileSize;
    }

    public String getHostFileName() {
        return hostFileName;
    }

    public String getId() {
        return id;
    }



    public Boolean getIsdown() {
        return isdown;
    }

    public String getLessonName() {
        return lessonName;
    }

    public void setCreatedTime(String createdTime) {
        this.createdTime = createdTime;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public void setHostFileName(String hostFileName) {
        this.hostFileName = hostFileName;
    }

    public void setHostName(String hostName) {
        this.hostName = hostName;
    }

    public void setId(String id) {
        this.id = id;
    }


    public void setIsdown(Boolean isdown) {
        this.isdown = isdown;
    }

    public void setLessonName(String lessonName) {
        this.lessonName = lessonName;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    /**
     * A Boxed Boolean that starts as false. setIsdown can set it to null, and getIsdown then
     * returns null.
     */
    private Boolean isdown = false;

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }
}
