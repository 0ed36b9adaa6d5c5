/*
 * Plain holder for one like: a key, the liked id and name, and whether the liked party is a group.
 * Each field stays null or false until its setter runs, and no value is checked.
 */
package cn.com.dratavo.a_common.data.ebook;

import java.io.Serializable;

public class LikeBean implements Serializable {
    private String key;
    private String likeId;
    private String likeName;
    private boolean group;

    public String getKey() {
        return key;
    }

    public String getLikeId() {
        return likeId;
    }

    public String getLikeName() {
        return likeName;
    }

    public boolean isGroup() {
        return group;
    }


    public void setGroup(boolean group) {
        this.group = group;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setLikeId(String likeId) {
        this.likeId = likeId;
    }

    public void setLikeName(String likeName) {
        this.likeName = likeName;
    }
}
