/*
 * Summarises one lesson's scores: the lesson id and name, the top score, the class size, and a
 * list of PerformanceItem entries. It is a plain getter/setter holder.
 */
package cn.com.dratavo.a_common.data.ebook;

import java.util.ArrayList;

public class PerformanceAnalysis {

    @Override
    public String toString() {
        return "PerformanceAnalysis{" +
                "lessonId='" + lessonId + '\'' +
                ", lessonName='" + lessonName + '\'' +
                ", topScore=" + topScore +
                ", classSize=" + classSize +
                ", performanceList=" + performanceList +
                '}';
    }

    private String lessonId;

    private String lessonName;

    /**
     * This is stored as a float, the same type as PerformanceItem's myScore and classAvgScore.
     */
    private float topScore;

    private int classSize;

    /**
     * It stays null until it is set; getPerformanceList returns the stored list without copying
     * it, and returns null when none was ever set.
     */
    private ArrayList<PerformanceItem> performanceList;

    public int getClassSize() {
        return classSize;
    }

    public String getLessonId() {
        return lessonId;
    }

    public String getLessonName() {
        return lessonName;
    }

    public ArrayList<PerformanceItem> getPerformanceList() {
        return performanceList;
    }

    public float getTopScore() {
        return topScore;
    }

    public void setClassSize(int classSize) {
        this.classSize = classSize;
    }

    public void setLessonId(String lessonId) {
        this.lessonId = lessonId;
    }

    public void setLessonName(String lessonName) {
        this.lessonName = lessonName;
    }

    public void setPerformanceList(ArrayList<PerformanceItem> performanceList) {
        this.performanceList = performanceList;
    }

    public void setTopScore(float topScore) {
        this.topScore = topScore;
    }
}
