/*
 * Holds one homework entry on top of LineChartBean, with its id, name, start and end times, and a
 * list of publish times that the getter joins into one string.
 */
package cn.com.dratavo.a_common.data.ebook;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * @Description: 作业详情
 */
public class StudyAnaItemBean extends LineChartBean implements Serializable {
    /**
     * The JSON key homeworkId fills this field, and homeworkName fills name below.
     */
    @SerializedName("homeworkId")
    private String id;  //作业id
    @SerializedName("homeworkName")
    private String name; //作业名称
    private ArrayList<String> publishTimes;   //分享发布时间
    private String endTime; //       结束时间
    private String startTime;  //         开始时间

    /**
     * 发布时间，用\n分割
     */
    public String getPublishTimes() {
        StringBuffer buf = new StringBuffer();
        // A null or empty list skips the loop, so the result is an empty string and never null.
        if (publishTimes != null && !publishTimes.isEmpty()) {
            for (int i = 0; i < publishTimes.size(); i++) {
                buf.append(publishTimes.get(i));
                // A newline goes only between entries, so ["09:00", "10:00"] becomes
                // "09:00\n10:00" with no trailing newline.
                if (i != publishTimes.size() - 1) {
                    buf.append("\n");
                }
            }
        }
        return buf.toString();
    }

    public String getEndTime() {
        return endTime;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getStartTime() {
        return startTime;
    }
}
