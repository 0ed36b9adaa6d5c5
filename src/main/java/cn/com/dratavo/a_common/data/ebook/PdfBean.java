/*
 * Describes one PDF page placed on the drawing board, adding a file URL to the fields it inherits
 * from BaseDrawBoardBean. Both constructors fill those inherited fields directly.
 */
package cn.com.dratavo.a_common.data.ebook;

/**
 * 用于存储pdf的实体类
 */

public class PdfBean extends BaseDrawBoardBean{

    private String fileUrl;

    public PdfBean(String questionType,
                   String fileUrl,
                   String test_id,
                   String ques_id,
                   int currentPage,
                   boolean isAdd,
                   boolean isLock) {
        this.isLock=isLock;

        this.questionType = questionType;
        this.fileUrl = fileUrl;
        this.test_id = test_id;
        this.ques_id = ques_id;
        this.currentPage = currentPage;
        this.isAdd = isAdd;
    }

    /**
     * This constructor leaves currentPage and isAdd unassigned, so they keep whatever values
     * BaseDrawBoardBean gives them.
     */
    public PdfBean(String questionType,
                   String fileUrl,
                   String test_id,
                   String ques_id,
                   boolean isLock) {

        this.isLock=isLock;

        this.questionType = questionType;
        this.fileUrl = fileUrl;
        this.test_id = test_id;
        this.ques_id = ques_id;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }
}
