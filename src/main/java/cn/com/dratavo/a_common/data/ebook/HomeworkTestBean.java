/*
 * Describes one homework page, parsed by Gson, that may hold several sub-questions as
 * BankQuestionBean items. The aggregate checks walk getQuestionList, which creates an empty list
 * when none was parsed. The score getters hide a score of "0" when useScore is not 1. The content
 * URL passes through EBookENV.fullUrl before it is handed out.
 */
package cn.com.dratavo.a_common.data.ebook;

import cn.com.dratavo.a_common.ebook.config.EBookENV;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 题目
 */
public class HomeworkTestBean implements Serializable {
    @SerializedName(value = "formatFileUrl", alternate = {"imageUrl"})
    private String ques_content_url;
    @SerializedName(value = "homeworkId", alternate = {"id"})
    protected String testId;

    @SerializedName("pageStatus")
    protected int questionContentType;

    private String needAnswerStatus;
    public String multiChoiceStatus;
    private boolean isScreenshot;
    private String totalScore;
    private String score;
    private int useScore;

    private boolean isExercise;

    /**
     * 包含多道小题
     */
    @SerializedName("hwQuestionInfos")
    private ArrayList<BankQuestionBean> questionList;

    /**
     * 本地位置
     */
    protected int localPosition = -1;

    private boolean done2 = false;

    /**
     * json 轨迹
     */
    public String json;

    /**
     * Reads questionList directly, so at least one question must have been parsed; unlike
     * getQuestionList, it does not create the list.
     */
    public BankQuestionBean getOnlyOneQuestionBean() {
        return questionList.get(0);
    }

    /**
     * Visits every sub-question without stopping early; an empty list yields true.
     */
    public boolean isAllChecked() {
        boolean isCheck = true;
        for (BankQuestionBean data : getQuestionList()) {
            if (!data.isCheck()) {
                isCheck = false;
            }
        }
        return isCheck;
    }

    /**
     * An empty list yields false, so isRedo is false for a page with no sub-questions.
     */
    public boolean hasRedo() {
        boolean isRedo = false;
        for (BankQuestionBean questionBean : getQuestionList()) {
            if (questionBean.isRedo()) {
                isRedo = true;
            }
        }
        return isRedo;
    }

    /**
     * 只要有一道小题需要重做, 都算重做题目
     */
    public boolean isRedo() {
        return hasRedo();
    }

    public String getQues_content_url() {
        return EBookENV.fullUrl(ques_content_url);
    }

    /**
     * When useScore is 1 the raw value is returned. Otherwise a value of "0" is overwritten with
     * "" in the field and returned: e.g. totalScore "0" with useScore 0 gives "", while "5" stays
     * "5".
     */
    public String getTotalScore() {
        if (useScore == 1) {
            return totalScore;
        } else {
            return "0".equals(totalScore) ? totalScore = "" : totalScore;
        }
    }

    /**
     * Same rule as getTotalScore, applied to score; the "" it writes remains in the field for
     * later calls.
     */
    public String getScore() {
        if (useScore == 1) {
            return score;
        } else {
            return "0".equals(score) ? score = "" : score;
        }
    }

    public ArrayList<BankQuestionBean> getQuestionList() {
        if (questionList == null) {
            questionList = new ArrayList<>();
        }
        return questionList;
    }

    public int getLocalPosition() {
        return localPosition;
    }

    public String getNeedAnswerStatus() {
        return needAnswerStatus;
    }

    public int getQuestionContentType() {
        return questionContentType;
    }

    public String getTestId() {
        return testId;
    }

    public boolean isExercise() {
        return isExercise;
    }

    public boolean isScreenshot() {
        return isScreenshot;
    }

    @Deprecated
    public void setDone(boolean done) {
        this.done2 = done;
    }

    public void setExercise(boolean exercise) {
        isExercise = exercise;
    }

    public void setTestId(String testId) {
        this.testId = testId;
    }
}
