/*
 * Serves as the Gson-mapped base for media attachments, with a kind code, a remote path, a name,
 * an optional local copy and a thumbnail. Several fields accept more than one JSON key on read but
 * are written under a single key. getLocalOrRemotePath picks between the local and remote paths.
 * isSent reports whether an UploadFileBean has been attached through setUploadFileBean.
 */
package cn.com.dratavo.a_common.data.ebook;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.UUID;

public abstract class MediaBase implements Serializable {

    public static final transient int TYPE_IMAGE = 1;
    public static final transient int TYPE_AUDIO = 2;
    public static final transient int TYPE_VIDEO = 3;
    public static final transient int TYPE_DRAW_IMAGE = 4;

    public static final transient int TYPE_TEXT_IMAGE = 5;

    public static final transient int SHOW_TRACK_TYPE = 201;

    public static final transient int DOT_MATRIX_PEN_TYPE = 7;

    public static final transient int OTHER_PEOPLE_PHOTO_TYPE = 11;

    /**
     * On read, Gson accepts "localFileType", "fileType" or "type", and on write it always uses
     * "localFileType". The field starts at 1, which equals TYPE_IMAGE, when neither the JSON nor a
     * constructor sets it.
     */
    @SerializedName(value = "localFileType", alternate = {"fileType", "type"})
    public int type = 1;

    public MediaBase() {
    }

    public MediaBase(int type) {
        this.type = type;
    }

    public MediaBase(int type, String path) {
        this.type = type;
        this.path = path;
    }

    public MediaBase(int type, String path, String name) {
        this.type = type;
        this.path = path;
        this.name = name;
    }

    @SerializedName("localStorageFileUrl")
    protected String localPath;
    @SerializedName("fileUrl")
    public String path;
    @SerializedName("fileName")
    public String name;

    @SerializedName(value = "thumbUrl", alternate = {"thumbFileUrl"})
    protected String thumbUrl;

    protected String thumbFileId;


    public String getLocalOrRemotePath(){
        if (!TextUtils.isEmpty(localPath)){
            return localPath;
        }else{
            return path;
        }
    }

    public String userId;

    /**
     * Each instance is given its own random UUID string when its field initializers run. The field
     * is public and has no setter.
     */
    public String uuid = UUID.randomUUID().toString();

    @SerializedName("fileId")
    public String id;

    @Override
    public String toString() {
        return "MediaBase{" +
                "userId='" + userId + '\'' +
                ", id='" + id + '\'' +
                ", path='" + path + '\'' +
                ", name='" + name + '\'' +
                '}';
    }

    /**
     * As a transient field, it is skipped by Java serialization and by Gson's default field
     * handling. After a round trip it comes back null, so isSent reports false.
     */
    private transient UploadFileBean uploadFileBean;

    public String getLocalPath() {
        return localPath;
    }

    public String getPath() {
        return path;
    }

    public String getThumbFileId() {
        return thumbFileId;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public int getType() {
        return type;
    }

    public UploadFileBean getUploadFileBean() {
        return uploadFileBean;
    }

    public String getUuid() {
        return uuid;
    }

    /**
     * It is true only while a non-null UploadFileBean is attached. Passing null to
     * setUploadFileBean makes it false again.
     */
    public boolean isSent() {
        return uploadFileBean != null;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setThumbFileId(String thumbFileId) {
        this.thumbFileId = thumbFileId;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUploadFileBean(UploadFileBean uploadFileBean) {
        this.uploadFileBean = uploadFileBean;
    }
}
