/*
 * Bundles the answers to a work item, keyed by string, with a default display index and the time
 * spent answering. All three are set and read through plain accessors.
 */
package cn.com.dratavo.a_common.data.ebook;

import java.io.Serializable;
import java.util.Map;

public class WorkDetailAnswerBean implements Serializable {
    /**
     * Stays null until setAnswerMap is called; this class sets no meaning for the keys.
     */
    private Map<String, HomeworkTestAnswerBean> answerMap;
    /**
     * Is 0 unless set, so the display starts at index 0 by default.
     */
    private int defaultPosition; //默认显示索引
    private int testUseTime;  //答题时间

    public Map<String, HomeworkTestAnswerBean> getAnswerMap() {
        return answerMap;
    }

    public int getDefaultPosition() {
        return defaultPosition;
    }

    public int getTestUseTime() {
        return testUseTime;
    }

    public void setAnswerMap(Map<String, HomeworkTestAnswerBean> answerMap) {
        this.answerMap = answerMap;
    }

    public void setDefaultPosition(int defaultPosition) {
        this.defaultPosition = defaultPosition;
    }

    public void setTestUseTime(int testUseTime) {
        this.testUseTime = testUseTime;
    }
}
