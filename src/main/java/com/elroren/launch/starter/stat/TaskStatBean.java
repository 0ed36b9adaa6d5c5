/*
 * Mutable holder pairing an int count with a situation string; it is package-private, so only
 * classes in the stat package can use it.
 */
package com.elroren.launch.starter.stat;

class TaskStatBean {
    private int count;
    private String situation;

    public int getCount() {
        return count;
    }

    public String getSituation() {
        return situation;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setSituation(String situation) {
        this.situation = situation;
    }
}
