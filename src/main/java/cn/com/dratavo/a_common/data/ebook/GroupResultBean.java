/*
 * Holds group results: a list of DataEntity records, a list of local ImageItem objects and a
 * trajectory string. Gson @SerializedName annotations map the JSON keys stuId, stuName, thumbUrl,
 * localStorageFileUrl, groupId and applyType onto differently named Java fields. The annotation
 * value, not the field name, must match the JSON. getData never returns null, and getPath expands
 * the stored thumbnail path through EBookENV.fullUrl.
 */
package cn.com.dratavo.a_common.data.ebook;

import cn.com.dratavo.a_common.ebook.config.EBookENV;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class GroupResultBean {

    private List<DataEntity> data;
    private ArrayList<ImageItem> localImageList;

    public String trajectory;

    /**
     * Replaces a null list with a new empty list and stores it, so additions made through the
     * returned list persist.
     */
    public List<DataEntity> getData() {
        if (data == null) {
            data = new ArrayList<>();
        }
        return data;
    }

    public ArrayList<ImageItem> getLocalImageList() {
        return localImageList;
    }

    public String getTrajectory() {
        return trajectory;
    }

    public void setData(List<DataEntity> data) {
        this.data = data;
    }

    public void setLocalImageList(ArrayList<ImageItem> localImageList) {
        this.localImageList = localImageList;
    }


    public static class DataEntity {

        /**
         * The JSON key stuId fills userId, and stuName fills userName. Renaming these fields is
         * harmless, but changing the annotation strings breaks the mapping.
         */
        @SerializedName("stuId")
        public String userId;
        public String page;
        public String height;
        @SerializedName("stuName")
        public String userName;
        public String width;
        public String data;

        @SerializedName("thumbUrl")
        public String path;
        /**
         * The JSON key localStorageFileUrl fills localPath, and groupId fills discussId.
         */
        @SerializedName("localStorageFileUrl")
        public String localPath;

        public String id;

        @SerializedName("groupId")
        public String discussId;

        public String  discussTopicId;  // 讨论题Id

        /**
         * Returns the thumbnail path expanded by EBookENV.fullUrl. setPath stores the raw value,
         * and the public field also holds the raw form.
         */
        public String getPath() {
            return EBookENV.fullUrl(path);
        }

        public String getUserId() {
            return userId;
        }

        public String getUserName() {
            return userName;
        }
        public String getData() {
            return data;
        }

        public String trajectoryUrl;
        /**
         * getLandscape returns this raw code; isLandscape is true only for 0.
         */
        private int landscape; //0:横版 1:竖版

        public float xMultiple;   // x轴横向放大倍数
        public float yMultiple;   // y轴纵向放大倍数

        public int xOffset; //x 轴 偏移值
        public int yOffset; //y 轴 偏移值

        /**
         * Filled from the JSON key applyType and read back through getFileUrlType.
         */
        @SerializedName("applyType")
        private int fileUrlType;

        public int getFileUrlType() {
            return fileUrlType;
        }

        public String getId() {
            return id;
        }
        public int getLandscape() {
            return landscape;
        }
        public void setPath(String path) {
            this.path = path;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getLocalPath() {
            return localPath;
        }

        public String getPage() {
            return page;
        }
        public String getTrajectoryUrl() {
            return trajectoryUrl;
        }
        public boolean isLandscape() {
            return landscape == 0;
        }


    }
}
