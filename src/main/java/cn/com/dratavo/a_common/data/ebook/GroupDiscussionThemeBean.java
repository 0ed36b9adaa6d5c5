/*
 * Event announcing a discussion topic: its URL, topic id and duration.
 */
package cn.com.dratavo.a_common.data.ebook;

import cn.com.dratavo.a_common.ebook.config.EBookENV;

import java.io.Serializable;

public class GroupDiscussionThemeBean extends EventBaseBean implements Serializable {

    public String url; // 讨论题地址
    public String  discussTopicId;  // 讨论题Id
    public int duration; //时间

    /**
     * Expands the stored URL through EBookENV.fullUrl on every call. The field keeps the raw
     * value, so reading url directly gives the unexpanded form.
     */
    public String getUrl() {
        return EBookENV.fullUrl(url);
    }

    /**
     * Prints the raw url and the duration only.
     */
    @Override
    public String toString() {
        return "GroupDiscussionBean{" +
                "url='" + url + '\'' +
                ", duration=" + duration +
                '}';
    }

    public int getDuration() {
        return duration;
    }
}
