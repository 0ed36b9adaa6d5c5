/*
 * Describes one photo page on the drawing board, adding a photo URL and an answer-paper flag to
 * the fields it inherits from BaseDrawBoardBean. The longer constructor sets currentPage, isAdd
 * and isAnswerPaper. The shorter one leaves those fields at their defaults.
 */
package cn.com.dratavo.a_common.data.ebook;

/**
 * 用于存储单张菜图片的实体类，用于存在流里面查看资源回放时的本地缓存的资源
 */

public class PhotoBean extends BaseDrawBoardBean{

    private String photoUrl;

    //专用于拍摄答案使用
    private boolean isAnswerPaper;

    public PhotoBean(String questionType,
                     String photoUrl,
                     String test_id,
                     String ques_id,
                     int currentPage,
                     boolean isAdd,
                     boolean isAnswerPaper,
                     boolean isLock) {
        this.questionType = questionType;
        this.photoUrl = photoUrl;
        this.test_id = test_id;
        this.ques_id = ques_id;
        this.currentPage = currentPage;
        this.isAdd = isAdd;
        this.isAnswerPaper=isAnswerPaper;
        this.isLock=isLock;
    }

    /**
     * isAnswerPaper stays false here. currentPage and isAdd keep BaseDrawBoardBean's values.
     */
    public PhotoBean(String questionType, String photoUrl, String test_id, String ques_id,boolean isLock) {
        this.questionType = questionType;
        this.photoUrl = photoUrl;
        this.test_id = test_id;
        this.ques_id = ques_id;
        this.isLock=isLock;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public boolean isAnswerPaper() {
        return isAnswerPaper;
    }

    public void setAnswerPaper(boolean answerPaper) {
        isAnswerPaper = answerPaper;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }
}
