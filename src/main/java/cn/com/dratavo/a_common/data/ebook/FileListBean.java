/*
 * Serializable message describing a set of files for a user. It carries key, userType, userId and
 * socketGroupId, a show flag, and the files in two forms: a plain list of strings and a list of
 * FileItem name and URL pairs. Nothing initializes either list, so both stay null until set.
 */
package cn.com.dratavo.a_common.data.ebook;

import java.io.Serializable;
import java.util.List;

public class FileListBean implements Serializable {

    private int key;
    private int userType;
    private String userId;
    private List<String> files;
    private List<FileItem> fileList;
    /**
     * Exposed as isNeedShow and setNeedShow.
     */
    private boolean isNeedShow;
    private String   socketGroupId;

    public List<FileItem> getFileList() {
        return fileList;
    }

    public List<String> getFiles() {
        return files;
    }

    public int getKey() {
        return key;
    }

    public String getSocketGroupId() {
        return socketGroupId;
    }

    public String getUserId() {
        return userId;
    }

    public int getUserType() {
        return userType;
    }

    public boolean isNeedShow() {
        return isNeedShow;
    }

    public void setFileList(List<FileItem> fileList) {
        this.fileList = fileList;
    }

    public void setFiles(List<String> files) {
        this.files = files;
    }

    public void setKey(int key) {
        this.key = key;
    }

    public void setNeedShow(boolean needShow) {
        isNeedShow = needShow;
    }

    public void setSocketGroupId(String socketGroupId) {
        this.socketGroupId = socketGroupId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    /**
     * Non-static inner class, so each FileItem holds a reference to its FileListBean, and
     * serializing an item also writes that bean. Both fields are public and have no accessors.
     */
    public class FileItem implements Serializable {

        public String fileName;

        public String fileUrl;
    }
}
