/*
 * Summarises one lesson's wrong questions: the lesson id, the lesson name and a question count.
 * periodName has no accessor.
 */
package cn.com.dratavo.a_common.data.ebook;

import java.io.Serializable;

public class ReviewWrongsetSummaryBean implements Serializable {

    @Override
    public String toString() {
        return "ReviewWrongsetSummaryBean{" +
                "lessonId=" + lessonId +
                ", lessonName='" + lessonName + '\'' +
                ", num=" + questionNum +
                '}';
    }

    private String lessonId;

    private String lessonName;

    private int questionNum;

    private String periodName;

    public String getLessonId() {
        return lessonId;
    }

    public String getLessonName() {
        return lessonName;
    }

    /**
     * It returns questionNum, which toString also prints under the label "num".
     */
    public int getNum() {
        return questionNum;
    }
}
