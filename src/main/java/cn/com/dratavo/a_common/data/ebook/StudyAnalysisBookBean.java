/*
 * Carries one node of a book tree with its cover, version and rate data. Since childrens holds the
 * same type, a whole tree arrives as one nested object graph. Every field has a plain getter and
 * setter with no checks or derived values.
 */
package cn.com.dratavo.a_common.data.ebook;

import java.io.Serializable;
import java.util.ArrayList;

public class StudyAnalysisBookBean implements Serializable {
    /**
     * Sub-nodes of the same type; the list stays null until set, and no parent link is kept, so
     * walking the tree goes top-down only.
     */
    private ArrayList<StudyAnalysisBookBean> childrens;
    private String coverUrl;
    private String createTypeId;
    private String id;
    /**
     * Stays 0 unless set, like rateLevel and showRed; nothing here derives it from the node's
     * depth in childrens.
     */
    private int level;
    /**
     * Both rates are kept as strings, not numbers, so callers parse or show them as given.
     */
    private String myRightRate;
    private String name;
    private int rateLevel;
    private String rightRate;
    private int showRed;
    private String versionName;

    public ArrayList<StudyAnalysisBookBean> getChildrens() {
        return childrens;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public String getCreateTypeId() {
        return createTypeId;
    }

    public String getId() {
        return id;
    }

    public int getLevel() {
        return level;
    }

    public String getMyRightRate() {
        return myRightRate;
    }

    public String getName() {
        return name;
    }

    public int getRateLevel() {
        return rateLevel;
    }

    public String getRightRate() {
        return rightRate;
    }

    public int getShowRed() {
        return showRed;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setChildrens(ArrayList<StudyAnalysisBookBean> childrens) {
        this.childrens = childrens;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public void setCreateTypeId(String createTypeId) {
        this.createTypeId = createTypeId;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setMyRightRate(String myRightRate) {
        this.myRightRate = myRightRate;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRateLevel(int rateLevel) {
        this.rateLevel = rateLevel;
    }

    public void setRightRate(String rightRate) {
        this.rightRate = rightRate;
    }

    public void setShowRed(int showRed) {
        this.showRed = showRed;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }
}
