/*
 * Wraps a data item of any type as a node in a tree with a parent link, a level and display flags.
 * Nothing here links nodes or keeps them in step. Callers must set parent, childrens and level
 * consistently themselves, and must update parent and child visibility flags together.
 */
package cn.com.dratavo.a_common.data.ebook;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * @ClassName: TreeNode
 * @Description: 树节点
 */
public class TreeNode<T> implements Serializable {
    private T beanData;
    /**
     * Stays null until setChildrens is called, so code that walks the tree has to check for null.
     */
    private ArrayList<TreeNode<T>> childrens;
    //    节点是否展开
    private boolean isExpanded;
    /**
     * Not derived from parent: it stays 0 unless setLevel is called, so a child must be given its
     * parent's level plus one by the caller.
     */
    private int level;
    private TreeNode<T> parent;
    //    节点是否显示
    private boolean isShow = false;
    private boolean isSpread = false;
    private boolean isFixed = false;

    public T getBeanData() {
        return beanData;
    }

    public ArrayList<TreeNode<T>> getChildrens() {
        return childrens;
    }

    public int getLevel() {
        return level;
    }

    public TreeNode<T> getParent() {
        return parent;
    }

    public boolean isExpanded() {
        return isExpanded;
    }

    public boolean isFixed() {
        return isFixed;
    }

    public boolean isShow() {
        return isShow;
    }

    public boolean isSpread() {
        return isSpread;
    }

    public void setBeanData(T beanData) {
        this.beanData = beanData;
    }

    public void setChildrens(ArrayList<TreeNode<T>> childrens) {
        this.childrens = childrens;
    }

    public void setExpanded(boolean expanded) {
        isExpanded = expanded;
    }

    public void setFixed(boolean fixed) {
        isFixed = fixed;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setParent(TreeNode<T> parent) {
        this.parent = parent;
    }

    public void setShow(boolean show) {
        isShow = show;
    }

    public void setSpread(boolean spread) {
        isSpread = spread;
    }

}
