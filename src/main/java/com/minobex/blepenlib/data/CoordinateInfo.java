/*
 * Plain data holder for one pen point: page address, x and y, pressure, stroke number, timestamp
 * and coordinate mode. It also records whether the point came from offline storage and the
 * progress of that transfer as total and received sizes, e.g. 512 of 2048 received is 25%. Every
 * field is public and mutable, and the constructor sets all of them at once.
 */
package com.minobex.blepenlib.data;

/**
 * 坐标信息 封装类
 */
public class CoordinateInfo {
    /**
     * 0: 落笔点  1:笔停留点  2:抬笔点
     */
    public int state;
    /**
     * 页码地址
     */
    public String pageAddress;
    /**
     * x坐标
     */
    public int coordX;
    /**
     * y坐标
     */
    public int coordY;
    /**
     * 笔压
     */
    public int coordForce;
    /**
     * 笔画号
     */
    public int strokeNum;
    /**
     * 时间戳
     */
    public long time;
    /**
     * 坐标模式
     */
    public int coordMode;

    /**
     * 是否属于离线数据
     */
    public boolean offline;

    /**
     * 接收总数据大小
     */
    public int totalSize;

    /**
     * 接收到的数据大小
     */
    public int receiveSize;

    /**
     * Argument order differs from field order: coordMode comes first and state second, and a
     * swapped call still compiles because both are int.
     */
    public CoordinateInfo(int coordMode, int state, String pageAddress, int coordX, int coordY, int coordForce, int strokeNum, long time, boolean offline, int totalSize, int receiveSize) {
        this.state = state;
        this.pageAddress = pageAddress;
        this.coordX = coordX;
        this.coordY = coordY;
        this.coordForce = coordForce;
        this.strokeNum = strokeNum;
        this.time = time;
        this.coordMode = coordMode;
        this.offline = offline;
        this.totalSize = totalSize;
        this.receiveSize = receiveSize;
    }

    /**
     * Lists all eleven fields in declaration order, with pageAddress in single quotes.
     */
    @Override
    public String toString() {
        return "CoordinateInfo{" +
                "state=" + state +
                ", pageAddress='" + pageAddress + '\'' +
                ", coordX=" + coordX +
                ", coordY=" + coordY +
                ", coordForce=" + coordForce +
                ", strokeNum=" + strokeNum +
                ", time=" + time +
                ", coordMode=" + coordMode +
                ", offline=" + offline +
                ", totalSize=" + totalSize +
                ", receiveSize=" + receiveSize +
                '}';
    }
}
