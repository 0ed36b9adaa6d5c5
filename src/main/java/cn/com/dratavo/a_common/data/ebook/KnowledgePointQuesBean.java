/*
 * Pairs a question's index label with an int right value, set at construction and changeable
 * through setters; it has no other logic.
 */
package cn.com.dratavo.a_common.data.ebook;

import java.io.Serializable;

public class KnowledgePointQuesBean implements Serializable {
    private String index;
    private int right;

    public KnowledgePointQuesBean(String index, int right) {
        this.index = index;
        this.right = right;
    }

    /**
     * Its output appears inside KnowledgePointBean's toString, which embeds the question list.
     */
    @Override
    public String toString() {
        return "KnowledgePointQuesBean{" +
                "index='" + index + '\'' +
                ", right=" + right +
                '}';
    }

    public String getIndex() {
        return index;
    }

    public int getRight() {
        return right;
    }

    public void setIndex(String index) {
        this.index = index;
    }

    public void setRight(int right) {
        this.right = right;
    }
}
