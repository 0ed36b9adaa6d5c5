/*
 * Holds one question's vote or answer result: its text, the given and right answers, score, type,
 * a list of choice options, and the test it belongs to. The ChooseItemListBean and TestBean nested
 * types are reached through choose_item_list and test. Only a few outer fields have accessors.
 * getChoose_item_list creates an empty list on its first call, so callers can iterate it without a
 * null check.
 */
package cn.com.dratavo.a_common.data.ebook;

import java.io.Serializable;
import java.util.ArrayList;

public class VoteResultBean {
    private String answer;//答案
    /**
     * Null until filled; read it through getChoose_item_list rather than directly, so a missing
     * list becomes empty.
     */
    private ArrayList<ChooseItemListBean> choose_item_list;//选项列表
    private String ques_content;//题目
    private String ques_explain;//题目解析
    private String ques_id;//题目id
    private String ques_right_answer;//正确答案
    private String ques_right_answer_name;//正确答案名称
    private int ques_score;//题目分数
    private int ques_type;//题目类型
    private String seq;//题序
    private TestBean test;
    private String testQId;
    /**
     * A boxed Integer, so it can be null when no rate is present, unlike the int fields, which
     * default to 0.
     */
    private Integer rightRate;//正确率
    private int mustAnswer;

    /**
     * @Description: 选项列表
     */
    public static class ChooseItemListBean implements Serializable {
        private int applyCount;
        /**
         * Stored apart from applyCount; nothing here computes one from the other.
         */
        private float applyRate;
        /**
         * Starts at -1 rather than 0, so an icon that was never set can be told apart from a set
         * value of 0.
         */
        private int icon = -1;
        private String name;
        private String questionItem;
        private int rightStatus;
        private String value;


        public int getApplyCount() {
            return applyCount;
        }

        public float getApplyRate() {
            return applyRate;
        }

        public int getIcon() {
            return icon;
        }

        public String getName() {
            return name;
        }

        public String getQuestionItem() {
            return questionItem;
        }

        public int getRightStatus() {
            return rightStatus;
        }

        public String getValue() {
            return value;
        }

        public void setApplyCount(int applyCount) {
            this.applyCount = applyCount;
        }

        public void setApplyRate(float applyRate) {
            this.applyRate = applyRate;
        }

        public void setIcon(int icon) {
            this.icon = icon;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setQuestionItem(String questionItem) {
            this.questionItem = questionItem;
        }

        public void setRightStatus(int rightStatus) {
            this.rightStatus = rightStatus;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }

    /**
     * @Description: 测试实体类
     */
    public static class TestBean implements Serializable {
        private String createTime;
        private int question_type;
        private String subject_name;
        private int subject_type;
        private String testName;
        private String test_id;

        public String getCreateTime() {
            return createTime;
        }

        public int getQuestion_type() {
            return question_type;
        }

        public String getSubject_name() {
            return subject_name;
        }

        public int getSubject_type() {
            return subject_type;
        }

        public String getTestName() {
            return testName;
        }

        public String getTest_id() {
            return test_id;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public void setQuestion_type(int question_type) {
            this.question_type = question_type;
        }

        public void setSubject_name(String subject_name) {
            this.subject_name = subject_name;
        }

        public void setSubject_type(int subject_type) {
            this.subject_type = subject_type;
        }

        public void setTestName(String testName) {
            this.testName = testName;
        }

        public void setTest_id(String test_id) {
            this.test_id = test_id;
        }
    }

    /**
     * When the field is null, this stores a new empty list, so it never returns null and later
     * calls return that same list. Adding to the result changes this bean.
     */
    public ArrayList<ChooseItemListBean> getChoose_item_list() {
        if (choose_item_list == null) {
            choose_item_list = new ArrayList<>();
        }
        return choose_item_list;
    }

    public String getAnswer() {
        return answer;
    }

    public String getQues_id() {
        return ques_id;
    }

    public TestBean getTest() {
        return test;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public void setQues_id(String ques_id) {
        this.ques_id = ques_id;
    }

    public void setTest(TestBean test) {
        this.test = test;
    }
}
