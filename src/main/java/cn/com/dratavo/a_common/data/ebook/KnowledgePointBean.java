/*
 * Holds one knowledge point's name, rate and count, and optionally the questions
 * (KnowledgePointQuesBean) that test it. The three-argument constructor leaves questions null, and
 * getQuestions returns it as stored, so callers must allow for null.
 */
package cn.com.dratavo.a_common.data.ebook;

import java.io.Serializable;
import java.util.ArrayList;

public class KnowledgePointBean implements Serializable {
    private String name;
    private int rate;
    private int count;
    private ArrayList<KnowledgePointQuesBean> questions;

    public KnowledgePointBean(String name, int rate, int count) {
        this.name = name;
        this.rate = rate;
        this.count = count;
    }

    public KnowledgePointBean(String name, int rate, int count, ArrayList<KnowledgePointQuesBean> questions) {
        this.name = name;
        this.rate = rate;
        this.count = count;
        this.questions = questions;
    }

    /**
     * Prints the question list through each item's own toString, or "null" when no list was given.
     */
    @Override
    public String toString() {
        return "KnowledgePointBean{" +
                "name='" + name + '\'' +
                ", rate=" + rate +
                ", count=" + count +
                ", questions=" + questions +
                '}';
    }

    public int getCount() {
        return count;
    }

    public String getName() {
        return name;
    }

    public ArrayList<KnowledgePointQuesBean> getQuestions() {
        return questions;
    }

    public int getRate() {
        return rate;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setQuestions(ArrayList<KnowledgePointQuesBean> questions) {
        this.questions = questions;
    }

    public void setRate(int rate) {
        this.rate = rate;
    }
}
