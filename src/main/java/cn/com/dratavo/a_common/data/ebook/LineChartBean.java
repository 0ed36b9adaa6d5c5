/*
 * Read-only point for a score chart: average, own and total score as doubles, with the own score
 * taken from the JSON key score. It has no setters, so fields stay 0.0 unless deserialization
 * fills them.
 */
package cn.com.dratavo.a_common.data.ebook;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LineChartBean implements Serializable {
    private double averageScore;
    @SerializedName("score")
    private double myScore;
    private double totalScore;

    public double getAverageScore() {
        return averageScore;
    }

    public double getMyScore() {
        return myScore;
    }

    public double getTotalScore() {
        return totalScore;
    }
}
