/*
 * Shared state for drawing-board pages tied to a question: add, lock and empty flags, the question
 * type, the current page, and the test and question ids. Fields are protected so subclasses can
 * read them directly. All flags start false and currentPage starts at 0 until set.
 */
package cn.com.dratavo.a_common.data.ebook;

import java.io.Serializable;

public class BaseDrawBoardBean implements Serializable {
    protected boolean isAdd;
    protected boolean isLock;
    protected boolean isEmpty;
    protected String questionType;
    /**
     * No bounds are checked, so any int, including a negative one, is stored as the page.
     */
    protected int currentPage;
    protected String test_id;
    protected String ques_id;

    public int getCurrentPage() {
        return currentPage;
    }

    public String getQues_id() {
        return ques_id;
    }

    public String getQuestionType() {
        return questionType;
    }

    public String getTest_id() {
        return test_id;
    }

    public boolean isAdd() {
        return isAdd;
    }

    public boolean isEmpty() {
        return isEmpty;
    }

    public boolean isLock() {
        return isLock;
    }

    public void setAdd(boolean add) {
        isAdd = add;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public void setEmpty(boolean empty) {
        isEmpty = empty;
    }

    public void setLock(boolean lock) {
        isLock = lock;
    }

    public void setQues_id(String ques_id) {
        this.ques_id = ques_id;
    }

    public void setQuestionType(String questionType) {
        this.questionType = questionType;
    }

    public void setTest_id(String test_id) {
        this.test_id = test_id;
    }
}
