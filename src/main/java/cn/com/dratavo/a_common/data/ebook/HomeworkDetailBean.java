/*
 * Holds one homework as parsed by Gson: its id, name and pages of HomeworkTestBean, plus private
 * codes that the is* methods turn into booleans. bizType 31 or 32 marks a screenshot ask and 33 or
 * 34 a screenshot vote, isBankH5 is true only when createType is 2, and the string statuses count
 * as set only when they equal "1".
 */
package cn.com.dratavo.a_common.data.ebook;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class HomeworkDetailBean implements Serializable {

    @SerializedName("id")
    public String homeworkId;
    @SerializedName("name")
    public String homeworkName;
    @SerializedName("hwPageInfoDTOs")
    public List<HomeworkTestBean> pageList;
    public String taskId;


    private int bizType;
    private int createType;
    private String publishAnswerStatus;
    private String submitStatus;

    private boolean isAfter;

    public boolean isScreenShotAsk() {
        return bizType == 31 || bizType == 32;
    }

    public boolean isScreenShotVote() {
        return bizType == 33 || bizType == 34;
    }

    public boolean isScreenShotOnlyOne() {
        // Reads the first page only when bizType is one of the four screenshot codes, so pageList
        // must then hold at least one page; e.g. bizType 33 with a single question on page 0 gives
        // true, two questions give false.
        return (isScreenShotAsk() || isScreenShotVote()) && pageList.get(0).getQuestionList().size() == 1;
    }

    public boolean isSubmitted() {
        return "1".equals(submitStatus);
    }

    public boolean isPublishAnswerStatus() {
        return "1".equals(publishAnswerStatus);
    }

    public boolean isAfter() {
        return isAfter;
    }

    public void setAfter(boolean after) {
        isAfter = after;
    }

    public void setPublishAnswerStatus(String publishAnswerStatus) {
        this.publishAnswerStatus = publishAnswerStatus;
    }

    public boolean isBankH5() {
        return createType == 2;
    }

    /**
     * Returns false whatever the fields hold.
     */
    public boolean isGroup() {
        return false;
    }

}
