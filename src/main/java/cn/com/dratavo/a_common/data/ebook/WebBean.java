/*
 * Describes a browser page on a drawing board by its URL. The question type, test id, question id,
 * page and add flag go into fields that BaseDrawBoardBean supplies.
 */
package cn.com.dratavo.a_common.data.ebook;

/**
 * 浏览器
 */

public class WebBean extends BaseDrawBoardBean {
    private String url;

    /**
     * The three constructors differ only in what they set. This one sets all six values.
     */
    public WebBean(String questionType, String url, String test_id, String ques_id, int currentPage, boolean isAdd) {
        this.questionType = questionType;
        this.url = url;
        this.test_id = test_id;
        this.ques_id = ques_id;
        this.currentPage = currentPage;
        this.isAdd = isAdd;
    }

    /**
     * Leaves currentPage as BaseDrawBoardBean initializes it.
     */
    public WebBean(String questionType, String url, String test_id, String ques_id, boolean isAdd) {
        this.questionType = questionType;
        this.url = url;
        this.test_id = test_id;
        this.ques_id = ques_id;
        this.isAdd = isAdd;
    }

    /**
     * Also leaves isAdd as BaseDrawBoardBean initializes it.
     */
    public WebBean(String questionType, String url, String test_id, String ques_id) {
        this.questionType = questionType;
        this.url = url;
        this.test_id = test_id;
        this.ques_id = ques_id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
