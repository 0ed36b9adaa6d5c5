/*
 * Draw-board request that adds an H5 content string to the fields inherited from
 * BaseDrawBoardBean.
 */
package cn.com.dratavo.a_common.data.ebook;

public class DrawBoardH5Bean extends BaseDrawBoardBean {

    private String h5Content;

    /**
     * Assigns the inherited fields directly after super(). h5Content stays null until setH5Content
     * is called.
     */
    public DrawBoardH5Bean(String questionType, String test_id, String ques_id, int currentPage, boolean isAdd) {
        super();
        this.questionType = questionType;
        this.test_id = test_id;
        this.ques_id = ques_id;
        this.currentPage = currentPage;
        this.isAdd = isAdd;
    }

    public String getH5Content() {
        return h5Content;
    }

    public void setH5Content(String h5Content) {
        this.h5Content = h5Content;
    }
}
