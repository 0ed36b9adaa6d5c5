/*
 * Describes one playable page: background type and URL, page label, orientation flag, trajectory
 * URL or URLs, and the geometry needed to place strokes (offsets, scale multiples, width and
 * height strings). Several getters normalize raw values. The trajectory list is created on first
 * access. A scale multiple of 0 reads as 1. Width and height strings are parsed through SafeFloat
 * and truncated to int.
 */
package cn.com.dratavo.a_common.data.ebook;

import cn.com.dratavo.a_common.ebook.util.SafeFloat;

import java.io.Serializable;
import java.util.ArrayList;

public class DotmatrixPlayerItemBean implements Serializable {

    /**
     * These fields are public as well as having getters. Reading trajectoryUrls directly can give
     * null, because it bypasses the lazy creation in getTrajectoryUrls.
     */
    public String backgroundType;
    public String backgroundUrl;
    public String page;
    public int landscape;
    public String trajectoryUrl;
    public int fileType;
    public ArrayList<String> trajectoryUrls;
    /**
     * On first call with a null list, creates an empty list and stores it in the field. Items a
     * caller adds to the returned list therefore stay in this bean.
     */
    public ArrayList<String> getTrajectoryUrls() {
        if (trajectoryUrls == null) {
            trajectoryUrls = new ArrayList<>();
        }
        return trajectoryUrls;
    }

    private int xOffset;
    private int yOffset;

    private float xMultiple;
    private float yMultiple;

    private String width;
    private String height;

    /**
     * Parses height through SafeFloat.valueOf, then casts to int, which drops the fraction. For
     * example, a parsed 720.9 becomes 720.
     */
    public int getHeightInt(){
        return (int) SafeFloat.valueOf(height);
    }

    public int getWidthInt(){
        return (int) SafeFloat.valueOf(width);
    }

    public String getBackgroundType() {
        return backgroundType;
    }
    public String getBackgroundUrl() {
        return backgroundUrl;
    }
    public String getHeight() {
        return height;
    }
    public String getPage() {
        return page;
    }

    public String getTrajectoryUrl() {
        return trajectoryUrl;
    }

    public String getWidth() {
        return width;
    }

    /**
     * An unset multiple keeps the float default 0 and is reported as 1, meaning no scaling. For
     * example, 0 gives 1 and 1.5 gives 1.5, so a real scale of 0 cannot be expressed.
     */
    public float getxMultiple() {
        return xMultiple == 0 ? 1 : xMultiple;
    }

    public int getxOffset() {
        return xOffset;
    }

    public float getyMultiple() {
        return yMultiple == 0 ? 1 : yMultiple;
    }

    public int getyOffset() {
        return yOffset;
    }

    /**
     * True only when landscape is 0; any other value, such as 1, gives false.
     */
    public boolean isLandscape() {
        return landscape == 0;
    }

    public void setBackgroundType(String backgroundType) {
        this.backgroundType = backgroundType;
    }

    public void setBackgroundUrl(String backgroundUrl) {
        this.backgroundUrl = backgroundUrl;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public void setLandscape(int landscape) {
        this.landscape = landscape;
    }

    public void setPage(String page) {
        this.page = page;
    }

    public void setTrajectoryUrl(String trajectoryUrl) {
        this.trajectoryUrl = trajectoryUrl;
    }

    public void setTrajectoryUrls(ArrayList<String> trajectoryUrls) {
        this.trajectoryUrls = trajectoryUrls;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    public void setxMultiple(float xMultiple) {
        this.xMultiple = xMultiple;
    }

    public void setxOffset(int xOffset) {
        this.xOffset = xOffset;
    }

    public void setyMultiple(float yMultiple) {
        this.yMultiple = yMultiple;
    }

    public void setyOffset(int yOffset) {
        this.yOffset = yOffset;
    }
}
