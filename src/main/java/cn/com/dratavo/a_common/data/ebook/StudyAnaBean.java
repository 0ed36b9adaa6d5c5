/*
 * Holds a month's study analysis: a list of StudyAnaItemBean, the current month string read from
 * "currentMonth", the next and previous month strings, and a top score.
 */
package cn.com.dratavo.a_common.data.ebook;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class StudyAnaBean implements Serializable {

    /**
     * The list is read from the JSON key "personalHomeworkScoreRateDTOList".
     */
    @SerializedName("personalHomeworkScoreRateDTOList")
    private ArrayList<StudyAnaItemBean> testList;

    @SerializedName("currentMonth")
    private String dateStr;

    private String nextMonth;

    private String prevMonth;

    private double topScore;

    /**
     * It creates and stores an empty list when none was read, so the result is never null.
     */
    public ArrayList<StudyAnaItemBean> getTestList() {
        if (testList==null)
            testList=new ArrayList<>();
        return testList;
    }

    public String getDateStr() {
        return dateStr;
    }

    public String getNextMonth() {
        return nextMonth;
    }

    public String getPrevMonth() {
        return prevMonth;
    }

    public double getTopScore() {
        return topScore;
    }
}
