/*
 * Pairs an HTML string and a subject type with the question identity, page and lock flag, which
 * are held in fields inherited from BaseDrawBoardBean.
 */
package cn.com.dratavo.a_common.data.ebook;

public class HtmlBean extends BaseDrawBoardBean {
    private String htmlString;
    private String subjectType;

    /**
     * Sets every inherited field this class touches, including the page number and the add flag.
     */
    public HtmlBean(String questionType, String test_id, String ques_id, int currentPage, boolean isAdd, String htmlString, String subjectType, boolean islock) {
        this.questionType = questionType;
        this.test_id = test_id;
        this.ques_id = ques_id;
        this.currentPage = currentPage;
        this.isAdd = isAdd;
        this.htmlString = htmlString;
        this.isLock = islock;
        this.subjectType = subjectType;
    }

    /**
     * Sets the same fields as the longer constructor except currentPage and isAdd, which keep
     * whatever value the superclass gives them.
     */
    public HtmlBean(String questionType, String test_id, String ques_id, String htmlString, String subjectType, boolean islock) {
        this.questionType = questionType;
        this.test_id = test_id;
        this.ques_id = ques_id;
        this.htmlString = htmlString;
        this.isLock = islock;
        this.subjectType = subjectType;
    }

    public String getHtmlString() {
        return htmlString;
    }

    public String getSubjectType() {
        return subjectType;
    }

    public void setHtmlString(String htmlString) {
        this.htmlString = htmlString;
    }

    public void setSubjectType(String subjectType) {
        this.subjectType = subjectType;
    }
}
