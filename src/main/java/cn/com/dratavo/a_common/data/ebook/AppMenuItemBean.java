/*
 * Serializable menu entry with an id, a display app name and an app key, each a string with plain
 * getters and setters and a one-line toString for logs.
 */
package cn.com.dratavo.a_common.data.ebook;

import java.io.Serializable;

public class AppMenuItemBean implements Serializable {

    private String id;
    private String appName;
    private String appKey;

    @Override
    public String toString() {
        return "AppMenuItemBean{" + "id='" + id + '\'' + ", appName='" + appName + '\'' + ", appKey='" + appKey + '\'' + '}';
    }

    public String getAppKey() {
        return appKey;
    }

    public String getAppName() {
        return appName;
    }

    public String getId() {
        return id;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setId(String id) {
        this.id = id;
    }
}
