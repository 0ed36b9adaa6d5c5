/*
 * Main listener for data coming from the pen. Each point arrives as a CoordinateInfo, while the
 * other methods deliver device status such as versions, battery and memory, flash usage, warnings,
 * coordinate errors and coordinate mode. Two methods without parameters mark the start and end of
 * offline data reception.
 */
package com.minobex.blepenlib.callback;

import com.minobex.blepenlib.data.CoordinateInfo;

public interface BlePenStreamCallback {
    void onCoordDraw(CoordinateInfo info);

    void onPenTimeOrPenOffTime(int type, long penOffsetTime);

    void onVersionNumber(String version1, String version2, String versionCheck);

    void onRemainBatteryAndMemory(int remainBattery, int remainMemory, int batteryChangingStatus);

    void onCoordError(int type, int coordMode, int state, int strokeNum);

    void onWarnActiveReport(int warnType, int warnCode);

    void onPenCooordMode(int coordMode, String pageAddress);

    void onPenFlashInfo(int flashSize, int usedSize);

    void onStartReceiveOfflineData();

    void onEndReceiveOfflineData();

}
