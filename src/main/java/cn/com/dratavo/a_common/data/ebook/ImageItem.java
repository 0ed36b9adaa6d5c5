/*
 * Extends MediaBase with the details of one picture or media file: pixel size, MIME type, scale
 * factors and offsets, an upload URL, duration, a status code and the test and question it belongs
 * to. Several getters and setters here read and write fields declared in MediaBase, such as type,
 * name, id and userId. equals compares by path, ignoring case, and also needs a matching addTime
 * when the other item's type is 1. fileStatus uses the three constants below.
 */
package cn.com.dratavo.a_common.data.ebook;

import java.io.Serializable;

public class ImageItem extends MediaBase implements Serializable {
    /**
     * Codes for fileStatus; a fresh item holds 0, which none of isNormal, isMissing and isDefeated
     * accepts.
     */
    public static final int FILE_STATUS_NORMAL = 1;
    public static final int FILE_STATUS_LOST = 2;
    public static final int FILE_STATUS_DEFEAT = 3;
    public long addTime;
    public int height;
    public String mimeType;
    public long size;
    public int width;
    public float xMultiple;
    public int xOffset;
    public float yMultiple;
    public int yOffset;

    private String httpURL;
    private long duration;
    private int fileStatus;
    private int landscape;
    private String page;
    private String quesId;
    private int playTime;
    private String trajectoryUrl;
    private String testId;

    public ImageItem() {

    }

    /**
     * The constructors only forward to MediaBase; this class's own fields keep their defaults.
     */
    public ImageItem(int type) {
        super(type);
    }

    public ImageItem(int type, String path) {
        super(type, path);
    }

    public ImageItem(int type, String path, String name) {
        super(type, path, name);
    }

    /**
     * The argument's type picks the rule. Any exception inside the comparison, such as a cast
     * failure for a non-ImageItem, a null argument or a null path, is caught, printed and answered
     * by MediaBase's equals. Example: items with paths "A.jpg" and "a.jpg" are equal when the
     * other's type is 2, but with type 1 they must also share addTime.
     */
    @Override
    public boolean equals(Object o) {
        boolean result = true;
        try {
            ImageItem temp = (ImageItem) o;
            if (temp.getType() != 1) {
                result = this.path.equalsIgnoreCase(temp.path);
            } else {
                if (this.path.equalsIgnoreCase(temp.path) && this.addTime == temp.addTime) {
                    result = true;
                } else {
                    result = false;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            result = super.equals(o);
        }
        return result;
    }

    /**
     * Reads and writes the inherited type field directly.
     */
    public int getPicType() {
        return type;
    }

    public void setPicType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public long getDuration() {
        return duration;
    }

    public int getFileStatus() {
        return fileStatus;
    }

    public String getHttpURL() {
        return httpURL;
    }

    public int getLandscape() {
        return landscape;
    }

    public String getPage() {
        return page;
    }

    public int getPlayTime() {
        return playTime;
    }

    public String getQuesId() {
        return quesId;
    }

    public long getSize() {
        return size;
    }

    public String getTestId() {
        return testId;
    }

    public String getTrajectoryUrl() {
        return trajectoryUrl;
    }

    public boolean isDefeated() {
        return fileStatus == FILE_STATUS_DEFEAT;
    }

    /**
     * A landscape code of 0 means landscape; the field is 0 until setLandscape runs, so a fresh
     * item reports true.
     */
    public boolean isLandscape() {
        return landscape == 0;
    }

    public boolean isMissing() {
        return fileStatus == FILE_STATUS_LOST;
    }

    public boolean isNormal() {
        return fileStatus == FILE_STATUS_NORMAL;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setFileStatus(int fileStatus) {
        this.fileStatus = fileStatus;
    }

    public void setHttpURL(String httpURL) {
        this.httpURL = httpURL;
    }

    public void setLandscape(int landscape) {
        this.landscape = landscape;
    }

    public void setPage(String page) {
        this.page = page;
    }

    public void setPlayTime(int playTime) {
        this.playTime = playTime;
    }

    public void setQuesId(String quesId) {
        this.quesId = quesId;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setTestId(String testId) {
        this.testId = testId;
    }

    public void setTrajectoryUrl(String trajectoryUrl) {
        this.trajectoryUrl = trajectoryUrl;
    }
}
