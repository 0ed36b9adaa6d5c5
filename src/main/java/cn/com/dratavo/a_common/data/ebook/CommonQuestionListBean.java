/*
 * Holds one test or question entry as a serializable record: identifiers, names, type codes, score
 * and time strings, and a list of BankQuestionBean items, all exposed through plain getters and
 * setters. Two accessors interpret raw fields rather than return them: isRedo tests the redo
 * string against "0", and isChecked tests the checked int against 1. Java serialization of an
 * instance also writes the question list, so every element in that list must be serializable too.
 */
package cn.com.dratavo.a_common.data.ebook;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;

public class CommonQuestionListBean implements Serializable {
    private String test_id;
    private String test_name;
    private String name;
    private int question_type;
    private String create_time;
    private String subject_name;
    private String subject_type;
    private String ques_id;
    private String ques_content_url;
    private String redo;

    /**
     * Returns true only when redo is exactly "0". TextUtils.equals tolerates null, so a null redo,
     * "1" or any other string gives false instead of throwing.
     */
    public boolean isRedo() {
        return TextUtils.equals("0", redo);
    }

    private int testType;

    private String myScoreSum; //得分
    private String scoreSum;   //总分
    private String testUseTime;//使用时间

    private int swfUrl;
    private int questionContentType;
    /**
     * Has no initial value, so getQuestionList returns null until the list is set.
     */
    private ArrayList<BankQuestionBean> questionList;

    /**
     * Raw int flag. getChecked returns it unchanged, and isChecked interprets it.
     */
    private int checked;

    /**
     * Prints only a subset of the fields: ques_id, redo, the three score and time strings, and
     * checked are left out. questionList is embedded through its own toString, so each
     * BankQuestionBean contributes its own text.
     */
    @Override
    public String toString() {
        return "CommonQuestionListBean{" +
                "test_id='" + test_id + '\'' +
                ", test_name='" + test_name + '\'' +
                ", name='" + name + '\'' +
                ", question_type=" + question_type +
                ", create_time='" + create_time + '\'' +
                ", subject_name='" + subject_name + '\'' +
                ", subject_type=" + subject_type +
                ", ques_content_url='" + ques_content_url + '\'' +
                ", swfUrl=" + swfUrl +
                ", testType=" + testType +
                ", questionContentType=" + questionContentType +
                ", questionList=" + questionList +
                '}';
    }

    public int getChecked() {
        return checked;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getMyScoreSum() {
        return myScoreSum;
    }

    public String getName() {
        return name;
    }

    public String getQues_content_url() {
        return ques_content_url;
    }

    public String getQues_id() {
        return ques_id;
    }

    public int getQuestionContentType() {
        return questionContentType;
    }

    public ArrayList<BankQuestionBean> getQuestionList() {
        return questionList;
    }

    public int getQuestion_type() {
        return question_type;
    }

    /**
     * Returns the raw string; use isRedo for the "0" comparison.
     */
    public String getRedo() {
        return redo;
    }

    public String getScoreSum() {
        return scoreSum;
    }

    public String getSubject_name() {
        return subject_name;
    }

    public String getSubject_type() {
        return subject_type;
    }

    public int getSwfUrl() {
        return swfUrl;
    }

    public int getTestType() {
        return testType;
    }

    public String getTestUseTime() {
        return testUseTime;
    }

    public String getTest_id() {
        return test_id;
    }

    public String getTest_name() {
        return test_name;
    }

    /**
     * Only the value 1 counts as checked. For example, 0, 2 or -1 all give false, while getChecked
     * still reports the raw number.
     */
    public boolean isChecked() {
        return checked == 1;
    }

    public void setChecked(int checked) {
        this.checked = checked;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public void setMyScoreSum(String myScoreSum) {
        this.myScoreSum = myScoreSum;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setQues_content_url(String ques_content_url) {
        this.ques_content_url = ques_content_url;
    }

    public void setQues_id(String ques_id) {
        this.ques_id = ques_id;
    }

    public void setQuestionContentType(int questionContentType) {
        this.questionContentType = questionContentType;
    }

    public void setQuestionList(ArrayList<BankQuestionBean> questionList) {
        this.questionList = questionList;
    }

    public void setQuestion_type(int question_type) {
        this.question_type = question_type;
    }

    public void setRedo(String redo) {
        this.redo = redo;
    }

    public void setScoreSum(String scoreSum) {
        this.scoreSum = scoreSum;
    }

    public void setSubject_name(String subject_name) {
        this.subject_name = subject_name;
    }

    public void setSubject_type(String subject_type) {
        this.subject_type = subject_type;
    }

    public void setSwfUrl(int swfUrl) {
        this.swfUrl = swfUrl;
    }

    public void setTestType(int testType) {
        this.testType = testType;
    }

    public void setTestUseTime(String testUseTime) {
        this.testUseTime = testUseTime;
    }

    public void setTest_id(String test_id) {
        this.test_id = test_id;
    }

    public void setTest_name(String test_name) {
        this.test_name = test_name;
    }
}
