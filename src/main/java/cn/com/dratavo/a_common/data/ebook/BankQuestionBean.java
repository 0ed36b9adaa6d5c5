/*
 * Models one question-bank exercise and the student's answers to it for a multi-type list adapter.
 * The question fields come from the server, while studentAnswerDetails holds answers with the
 * newest at index 0 and older ones after it. Most state queries, and the answer text, images,
 * score and remark, delegate to that newest answer, and the answer setters create it on first use.
 * Choice options arrive as a JSON string and are parsed once, on first request, into
 * BaseChooseBean entries.
 */
package cn.com.dratavo.a_common.data.ebook;

import android.text.TextUtils;

import cn.com.dratavo.a_common.app.util.GsonUtils;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 题库练习题目对象
 */
public class BankQuestionBean implements Serializable, MultiItemEntity {

    /**
     * Negation of isObjective, so any type id outside 1 to 3 counts as subjective.
     */
    public boolean isSubjective() {
        return !isObjective();
    }

    public HomeworkTestAnswerBean getNewStudentAnswer() {
        // When no answer exists this returns a new blank HomeworkTestAnswerBean that is not
        // stored, so changes made to it are lost and the delegating queries report that blank
        // bean's state.
        return studentAnswerDetails != null && studentAnswerDetails.size() > 0 ? studentAnswerDetails.get(0) : new HomeworkTestAnswerBean();
    }

    public ArrayList<HomeworkTestAnswerBean> getHistoryAnswerList() {
        // Copies every entry after the newest into a new list: with three answers it returns
        // entries 1 and 2, and with one answer or none it returns an empty list.
        return studentAnswerDetails != null && studentAnswerDetails.size() > 1 ? new ArrayList<>(studentAnswerDetails.subList(1, studentAnswerDetails.size())) : new ArrayList<>();
    }

    public ArrayList<HomeworkTestAnswerBean> getGoodAnswerList() {
        // Unlike the answer list, the empty list created here is stored, so items added to the
        // returned list stay on this question.
        if (goodAnswers == null) goodAnswers = new ArrayList<>();
        return goodAnswers;
    }

    public boolean isSubmitted() {
        return getNewStudentAnswer().isSubmitted();
    }

    public boolean isDone() {
        return getNewStudentAnswer().isDone();
    }

    public boolean isRight() {
        return getNewStudentAnswer().isRight();
    }

    public boolean isCheck() {
        return getNewStudentAnswer().isCheck();
    }

    public boolean isGoodAnswer() {
        return getNewStudentAnswer().isGoodAnswer();
    }

    public ArrayList<BaseChooseBean> getChoose_item_list() {
        // Parses only while the cache is null, so after the first call later changes to options
        // are not reparsed.
        if (choose_item_list == null) {
            // Assigned before parsing so that an empty options string or a parse exception leaves
            // an empty list rather than null.
            choose_item_list = new ArrayList<>();
            try {
                if (!TextUtils.isEmpty(options))
                    choose_item_list = (ArrayList<BaseChooseBean>) GsonUtils.INSTANCE.switchChooseList(options);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return choose_item_list;
    }

    public void setAnswerString(String answerString) {
        // With no answers yet, builds the first one from this question's seqNum and questionId
        // with an empty second argument, then stores the text; otherwise it overwrites the newest
        // answer only.
        if (studentAnswerDetails == null || studentAnswerDetails.size() == 0) {
            studentAnswerDetails = new ArrayList<>();
            HomeworkTestAnswerBean answerBean = new HomeworkTestAnswerBean(seqNum, "", questionId);
            answerBean.setAnswerString(answerString);
            studentAnswerDetails.add(answerBean);
        } else studentAnswerDetails.get(0).setAnswerString(answerString);
    }

    public String getAnswerString() {
        return studentAnswerDetails != null && studentAnswerDetails.size() > 0 ? studentAnswerDetails.get(0).getAnswerString() : "";
    }

    public void setAnswerImageList(ArrayList<ImageItem> imageList) {
        // Same first-use rule as setAnswerString, applied to the image list.
        if (studentAnswerDetails == null || studentAnswerDetails.size() == 0) {
            studentAnswerDetails = new ArrayList<>();
            HomeworkTestAnswerBean answerBean = new HomeworkTestAnswerBean(seqNum, "", questionId);
            answerBean.setAnswerImageList(imageList);
            studentAnswerDetails.add(answerBean);
        } else studentAnswerDetails.get(0).setAnswerImageList(imageList);
    }

    public ArrayList<ImageItem> getAnswerImageList() {
        return studentAnswerDetails != null && studentAnswerDetails.size() > 0 ? studentAnswerDetails.get(0).getAnswerImageList() : new ArrayList<>();
    }

    public String getMyScore() {
        return getNewStudentAnswer().getMyScore();
    }

    public String getRemark() {
        return getNewStudentAnswer().getRemark();
    }

    @SerializedName("id")
    private String questionId;//问题id
    private int typeId;  //问题类型，1，选择题，2，多选题，3，判断题，4.主观题
    private int seqNum;//题目序号
    private String seqNumName;//题目序号
    private String score;//题目分值
    private String answer;  //正确答案
    private String analyse;   //题目解析
    private String content; //题干内容
    private String options;   //选择题或判断题答案选项，格式：[{"itemName":"A","itemValue":"花花"},{"itemName":"B","itemValue":"超人"}]
    private ArrayList<BaseChooseBean> choose_item_list;   //选择题形式的答案选项
    private ArrayList<HomeworkTestAnswerBean> studentAnswerDetails; //新答案   0为最新答案
    private boolean redo;// 是否重做
    private boolean isExpand;
    private ArrayList<HomeworkTestAnswerBean> goodAnswers; //优秀答案
    private boolean isGoodExpand;
    private String drawBoardTrackJson;
    private boolean hasNoExistFile;//是否有文件不存在

    public String getAnswer() {
        return answer;
    }

    public String getContent() {
        return content;
    }

    @Override
    public int getItemType() {
        // Type ids 1, 2 and 3 map to view type 0, and every other id, including an unset 0, maps
        // to 1, matching the isObjective split.
        return typeId == 1 || typeId == 2 || typeId == 3 ? 0 : 1;
    }

    public String getQuestionId() {
        return questionId;
    }

    public String getScore() {
        return score;
    }

    public int getSeqNum() {
        return seqNum;
    }

    public String getSeqNumName() {
        return seqNumName;
    }

    public int getTypeId() {
        return typeId;
    }

    public boolean isExpand() {
        return isExpand;
    }

    public boolean isGoodExpand() {
        return isGoodExpand;
    }

    public boolean isHasNoExistFile() {
        return hasNoExistFile;
    }

    public boolean isJudge() {
        // Only type 3 is a judgement question, and it also counts as objective.
        return typeId == 3;
    }

    public boolean isObjective() {
        return typeId == 1 || typeId == 2 || typeId == 3;
    }

    public boolean isRedo() {
        return redo;
    }

    public void setDrawBoardTrackJson(String drawBoardTrackJson) {
        this.drawBoardTrackJson = drawBoardTrackJson;
    }

    public void setExpand(boolean expand) {
        isExpand = expand;
    }

    public void setGoodExpand(boolean goodExpand) {
        isGoodExpand = goodExpand;
    }

    public void setHasNoExistFile(boolean hasNoExistFile) {
        this.hasNoExistFile = hasNoExistFile;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    @Override
    public String toString() {
        return "BankQuestionBean{" +
                ", questionId='" + questionId + '\'' +
                ", typeId=" + typeId +
                ", seqNum=" + seqNum +
                ", seqNumName='" + seqNumName + '\'' +
                ", score='" + score + '\'' +
                ", answer='" + answer + '\'' +
                ", analyse='" + analyse + '\'' +
                ", content='" + content + '\'' +
                ", options='" + options + '\'' +
                ", choose_item_list=" + choose_item_list +
                ", studentAnswerDetails=" + studentAnswerDetails +
                ", redo=" + redo +
                ", isExpand=" + isExpand +
                ", goodAnswers=" + goodAnswers +
                ", isGoodExpand=" + isGoodExpand +
                ", drawBoardTrackJson='" + drawBoardTrackJson + '\'' +
                '}';
    }
}
