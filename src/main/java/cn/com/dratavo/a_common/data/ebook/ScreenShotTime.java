/*
 * Carries a timing event with two ints, ques_count_time and ques_count_type, on top of
 * EventBaseBean. Both are 0 until set.
 */
package cn.com.dratavo.a_common.data.ebook;

import java.io.Serializable;

public class ScreenShotTime extends EventBaseBean implements Serializable {

    @Override
    public String toString() {
        return "ScreenShotTime{" +
                "ques_count_time=" + ques_count_time +
                ", ques_count_type=" + ques_count_type +
                '}';
    }

    private int ques_count_time;

    private int ques_count_type;

    public int getQues_count_time() {
        return ques_count_time;
    }

    public int getQues_count_type() {
        return ques_count_type;
    }

    public void setQues_count_time(int ques_count_time) {
        this.ques_count_time = ques_count_time;
    }

    public void setQues_count_type(int ques_count_type) {
        this.ques_count_type = ques_count_type;
    }
}
