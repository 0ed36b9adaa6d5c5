/*
 * Describes one uploaded file on top of DotmatrixPlayerItemBean: its URLs, comment image URLs,
 * name, size, play time and a status code. The overrides read and write the inherited background,
 * page, trajectory and landscape fields directly. fileStatus uses the three constants below, and
 * isNormal, isMissing and isDefeated each test for one of them, so any other value makes all three
 * false.
 */
package cn.com.dratavo.a_common.data.ebook;

import java.io.Serializable;

@Deprecated
public class ImageBean extends DotmatrixPlayerItemBean implements Serializable {
    /**
     * Status codes stored in fileStatus; 0, the value before setFileStatus runs, matches none of
     * them.
     */
    public static final int FILE_STATUS_NORMAL = 1;
    public static final int FILE_STATUS_MISSING = 2;
    public static final int FILE_STATUS_DEFEAT = 3;

    private String commentThumbUrl;
    private String commentUrl;
    private String fileName;
    private long fileSize;
    private int fileStatus;
    private String fileUrl;

    private int playTime;
    private String thumbUrl;

    @Override
    public String getBackgroundUrl() {
        return backgroundUrl;
    }

    @Override
    public void setBackgroundUrl(String backgroundUrl) {
        this.backgroundUrl = backgroundUrl;
    }

    @Override
    public String getPage() {
        return page;
    }

    @Override
    public void setPage(String page) {
        this.page = page;
    }

    @Override
    public String getTrajectoryUrl() {
        return trajectoryUrl;
    }

    @Override
    public void setTrajectoryUrl(String trajectoryUrl) {
        this.trajectoryUrl = trajectoryUrl;
    }

    @Override
    public void setLandscape(int landscape) {
        this.landscape = landscape;
    }


    /**
     * Returns the raw landscape code that isLandscape interprets.
     */
    public int getLandscape() {
        return landscape;
    }

    /**
     * Treats a landscape code of 0 as landscape; every other value returns false.
     */
    @Override
    public boolean isLandscape() {
        return landscape == 0;
    }

    public String getCommentThumbUrl() {
        return commentThumbUrl;
    }

    public String getCommentUrl() {
        return commentUrl;
    }

    public String getFileName() {
        return fileName;
    }

    public long getFileSize() {
        return fileSize;
    }

    public int getFileStatus() {
        return fileStatus;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    /**
     * Returns the inherited fileType; its setter is with the other setters below.
     */
    public int getFileType() {
        return fileType;
    }

    public int getPlayTime() {
        return playTime;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    /**
     * True only for FILE_STATUS_DEFEAT, i.e. 3.
     */
    public boolean isDefeated() {
        return fileStatus == FILE_STATUS_DEFEAT;
    }

    public boolean isMissing() {
        return fileStatus == FILE_STATUS_MISSING;
    }

    public boolean isNormal() {
        return fileStatus == FILE_STATUS_NORMAL;
    }

    public void setCommentThumbUrl(String commentThumbUrl) {
        this.commentThumbUrl = commentThumbUrl;
    }

    public void setCommentUrl(String commentUrl) {
        this.commentUrl = commentUrl;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public void setFileStatus(int fileStatus) {
        this.fileStatus = fileStatus;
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
