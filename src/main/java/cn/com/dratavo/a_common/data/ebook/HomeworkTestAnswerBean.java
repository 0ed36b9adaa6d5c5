/*
 * Carries one student's answer to one question: the submitted text and images, mapped from the
 * submitAnswer and submitContents keys, a draw-board track as JSON, the review results and user
 * and group fields. Status and review values are strings, and each is* method reads "1" as yes.
 * getRemark, getGroupName, getUserName and getAnswerImageList turn null into empty values, so
 * callers need not test those for null. localPosition and cardPosition start at -1 until a
 * constructor sets them.
 */
package cn.com.dratavo.a_common.data.ebook;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class HomeworkTestAnswerBean implements Serializable {
    private String reviewScore;
    private String reviewRightWrong;
    private String reviewTag;
    /**
     * Teacher's remark; getRemark returns "" in place of null or empty.
     */
    private String comment;

    /**
     * 0 未做 1 已做
     */
    private String answerStatus;
    private String submitStatus;

    /**
     * 本地排列的全局位置
     */
    private int localPosition = -1;
    /**
     * Stays -1 unless the four-argument constructor supplies it.
     */
    private int cardPosition = -1;

    /**
     * 用户信息
     */
    private String userId;
    private String userName;
    private String groupId;
    private String groupName;

    private String testId;
    private String questionId;
    /**
     * 最终答案
     */
    @SerializedName("submitAnswer")
    private String answerString;

    @SerializedName("submitContents")
    private ArrayList<ImageItem> answerImageList;

    private String drawBoardTrackJson;


    /**
     * Leaves both positions at -1 and every reference field null.
     */
    public HomeworkTestAnswerBean() {
    }

    public HomeworkTestAnswerBean(int localPosition, String testId, String questionId) {
        this.localPosition = localPosition;
        this.testId = testId;
        this.questionId = questionId;
    }

    public HomeworkTestAnswerBean(int localPosition, int cardPosition, String testId, String questionId) {
        this.localPosition = localPosition;
        this.cardPosition = cardPosition;
        this.testId = testId;
        this.questionId = questionId;
    }

    public boolean isSubmitted() {
        return "1".equals(submitStatus);
    }

    public boolean isDone() {
        return "1".equals(answerStatus);
    }

    public boolean isRight() {
        return "1".equals(reviewRightWrong);
    }

    /**
     * True once any review verdict is present, so "0" counts as checked even though isRight is
     * false for it; null and "" count as unchecked.
     */
    public boolean isCheck() {
        return !TextUtils.isEmpty(reviewRightWrong);
    }

    public boolean isGoodAnswer() {
        return "1".equals(reviewTag);
    }

    public String getRemark() {
        return TextUtils.isEmpty(comment) ? "" : comment;
    }

    /**
     * Stores a new empty list in the field when none is set, so items added to the returned list
     * stay in this bean.
     */
    public ArrayList<ImageItem> getAnswerImageList() {
        if (answerImageList == null) {
            answerImageList = new ArrayList<>();
        }
        return answerImageList;
    }

    @Override
    public String toString() {
        // Labels itself WorkTestAnswerBean and prints the raw image field, which shows null before
        // getAnswerImageList has first been called.
        return "WorkTestAnswerBean{" +
                "localPosition=" + localPosition +
                ", cardPosition=" + cardPosition +
                ", testId='" + testId + '\'' +
                ", questionId='" + questionId + '\'' +
                ", mySelectAnswer='" + answerString + '\'' +
                ", myMediaAnswerList=" + answerImageList +
                '}';
    }


    public String getAnswerString() {
        return answerString;
    }

    public String getDrawBoardTrackJson() {
        return drawBoardTrackJson;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        // Writes "" into the field when it is null, so later reads of the field also see the empty
        // string.
        if (this.groupName == null) {
            this.groupName = "";
        }
        return groupName;
    }

    /**
     * Returns reviewScore as stored, which may be null.
     */
    public String getMyScore() {
        return reviewScore;
    }

    public String getQuestionId() {
        return questionId;
    }

    public String getTestId() {
        return testId;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        if (this.userName == null) {
            this.userName = "";
        }
        return userName;
    }


    public void setAnswerImageList(ArrayList<ImageItem> answerImageList) {
        this.answerImageList = answerImageList;
    }

    public void setAnswerString(String answerString) {
        this.answerString = answerString;
    }

    public void setDrawBoardTrackJson(String drawBoardTrackJson) {
        this.drawBoardTrackJson = drawBoardTrackJson;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public void setTestId(String testId) {
        this.testId = testId;
    }

}
