/*
 * Pairs a question number, kept as a string, with an int answer status. The only constructor sets
 * both, and setters can change them later.
 */
package cn.com.dratavo.a_common.data.ebook;

import java.io.Serializable;

/**
 * 课堂总结选择题目类
 */
public class SummaryBean implements Serializable {

    private String index;//题号
    private int status; //答题状态

    public SummaryBean(String index, int status) {
        this.index = index;
        this.status = status;
    }

    @Override
    public String toString() {
        // Prints both fields, with index in quotes.
        return "SummaryBean{" +
                "index='" + index + '\'' +
                ", status=" + status +
                '}';
    }

    public String getIndex() {
        return index;
    }

    public int getStatus() {
        return status;
    }

    public void setIndex(String index) {
        this.index = index;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
