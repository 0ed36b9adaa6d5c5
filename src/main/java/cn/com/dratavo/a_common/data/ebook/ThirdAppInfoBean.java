/*
 * Describes an app by its package name, display name, icon and an int flag. The fields are public
 * and also have getters and setters.
 */
package cn.com.dratavo.a_common.data.ebook;

import android.graphics.drawable.Drawable;

public class ThirdAppInfoBean {

    public String pakageName; // 应用包名
    public String appName; // 应用名字
    /**
     * The Drawable object itself is held, so toString shows the Drawable's own toString, not image
     * data.
     */
    public Drawable icon; // 应用图标
    public int flag; // 应用标志


    @Override
    public String toString() {
        return "ThirdAppInfoBean{" +
                "pakageName='" + pakageName + '\'' +
                ", appName='" + appName + '\'' +
                ", icon=" + icon +
                ", flag=" + flag +
                '}';
    }

    /**
     * Leaves both strings and the icon null and flag at 0; the four-argument constructor sets
     * every field at once.
     */
    public ThirdAppInfoBean() {
    }

    public ThirdAppInfoBean(String pakageName, String appName, Drawable icon, int flag) {
        this.pakageName = pakageName;
        this.appName = appName;
        this.icon = icon;
        this.flag = flag;
    }


    public String getAppName() {
        return appName;
    }

    public int getFlag() {
        return flag;
    }

    public Drawable getIcon() {
        return icon;
    }

    public String getPakageName() {
        return pakageName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public void setPakageName(String pakageName) {
        this.pakageName = pakageName;
    }

}
