package cn.com.dratavo.a_common.data.ebook;

/**
 * Holds one scored entry inside PerformanceAnalysis's list: a name, a date string, the user's
 * score, the class average and the user's ranking in the class. It is a plain getter/setter
 * holder.
 */
public class PerformanceItem {

    @Override
    public String toString() {
        return "PerformanceItem{" +
                "name='" + name + '\'' +
                ", date='" + date + '\'' +
                ", myScore=" + myScore +
                ", classAvgScore=" + classAvgScore +
                ", classRankings=" + classRankings +
                '}';
    }

    private String name;

    /**
     * The date is kept as a string exactly as supplied. No parsing or format check is done here.
     */
    private String date;

    private float myScore;

    private float classAvgScore;

    /**
     * The ranking is a plain int with no range check, and it is 0 until it is set.
     */
    private int classRankings;

    public float getClassAvgScore() {
        return classAvgScore;
    }

    public int getClassRankings() {
        return classRankings;
    }

    public String getDate() {
        return date;
    }

    public float getMyScore() {
        return myScore;
    }

    public String getName() {
        return name;
    }

    public void setClassAvgScore(float classAvgScore) {
        this.classAvgScore = classAvgScore;
    }

    public void setClassRankings(int classRankings) {
        this.classRankings = classRankings;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setMyScore(float myScore) {
        this.myScore = myScore;
    }

    public void setName(String name) {
        this.name = name;
    }
}
