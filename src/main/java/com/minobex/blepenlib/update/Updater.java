/*
 * Asks a server whether newer pen firmware exists, and turns a downloaded image into hex-string
 * BLE packets. check fetches JSON on the shared thread pool and reports code 1, 0 or 400 through
 * BleCheckVersionCallback. downloadAndUnzip chooses the packet payload size from the MTU and
 * downloads on the pool. unZipFirmware then splits the image into a 73-byte header section and
 * 1912-byte body blocks. Each section becomes one SparseArray of packets in packageList, numbered
 * by one running sync counter, and the list goes to the download callback.
 */
package com.minobex.blepenlib.update;

import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import com.minobex.blepenlib.BlePenManager;
import com.minobex.blepenlib.callback.BleCheckVersionCallback;
import com.minobex.blepenlib.callback.BleDownLoadCallback;
import com.minobex.blepenlib.crccalc.Crc8;
import com.minobex.blepenlib.crccalc.CrcCalculator;
import com.minobex.blepenlib.utils.BleLog;
import com.minobex.blepenlib.utils.HexUtil;
import com.minobex.blepenlib.utils.ThreadManager;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 固件更新的核心类
 * 用于检测更新和解压固件：
 * 解压固件就是把下载的固件解压成很多个数据包，并且存储到packageList中。
 */
public class Updater {
    private static final String TAG = "Updater_tag";
    /**
     * Index 0 holds the header packets, and each later entry holds one body block's packets, in
     * offset order. A new list replaces it on every downloadAndUnzip call.
     */
    private static ArrayList<SparseArray<String>> packageList;
    /**
     * Payload bytes per packet, 15 or 250, set from the MTU before each unzip.
     */
    private static int PACKAGE_LENGTH = 15;
    private static int PACKAGE_MAX_LENGTH = 250;
    private static int PACKAGE_MIN_LENGTH = 15;
    private static int PACKAGE_SIZE = 1912;
    /**
     * Sequence byte in every packet header: reset to 0 before each unzip and incremented once per
     * packet across header and body. As a byte it goes from 127 to -128.
     */
    private static byte mSyncNum = 0;
    /**
     * Site URL from the latest positive check; downloadAndUnzip takes its URL as a parameter
     * instead.
     */
    private static String mDownloadUrl;

    /**
     * 检测更新
     * @param bleUpdateInfoUrl 检测更新接口url
     */
    public static void check(final String bleUpdateInfoUrl, final BleCheckVersionCallback bleCheckVersionCallback) {
        // The callback runs on the worker thread. State "0" with NewFir "0" gives code 1 and the
        // Site URL, and State "0" with any other NewFir gives 0. Another State, bad JSON or a null
        // response gives 400. An empty Site gives no callback at all.
        BleLog.d("check update: URL--->" + bleUpdateInfoUrl);
        ThreadManager.getThreadPollProxy().execute(new Runnable() {
            @Override
            public void run() {
                String getDataString = HttpUrlConnect.getString(bleUpdateInfoUrl);
                if (getDataString != null) {
                    try {
                        JSONObject jsonObj = new JSONObject(getDataString);
                        String state = jsonObj.optString("State");
                        String newFir = jsonObj.optString("NewFir");
                        if (TextUtils.equals(state, "0")) {
                            if (TextUtils.equals(newFir, "0")) {
                                //不是最新的版本
                                String data = jsonObj.optString("Data");
                                // Data holds a JSON object as text; if it is absent, optString
                                // returns "", which throws here and is reported as 400.
                                JSONObject json = new JSONObject(data);
                                mDownloadUrl = json.optString("Site");
                                String version = json.optString("Version");
                                if (!TextUtils.isEmpty(mDownloadUrl)) {
                                    bleCheckVersionCallback.onCheckVersion(1, mDownloadUrl,
                                            "有最新版本发布，版本号:" + version);
                                    BleLog.d("checked update: URL--->" + mDownloadUrl);
                                }
                            } else {
                                bleCheckVersionCallback.onCheckVersion(0,
                                        null, "当前已经是最新版本");
                                BleLog.d("checked update: 当前已经是最新版本");
                            }
                        } else {
                            bleCheckVersionCallback.onCheckVersion(400,
                                    null, "请检查手机网络状态");
                            BleLog.d("checked update: 请检查手机网络状态");
                        }
                    } catch (JSONException e) {
                        bleCheckVersionCallback.onCheckVersion(400,
                                null, "请检查手机网络状态");
                        BleLog.d("checked update: 请检查手机网络状态");
                    }
                } else {
                    bleCheckVersionCallback.onCheckVersion(400,
                            null, "请检查手机网络状态");
                }
            }
        });
    }


    /**
     * 下载更新文件
     * @param downloadUrl 下载文件接口url
     */
    public static void downloadAndUnzip(final String downloadUrl, final BleDownLoadCallback bleDownLoadCallback) {
        // packageList and PACKAGE_LENGTH are set on the calling thread before the worker starts.
        // With an empty URL the callback is never made; a failed or empty download still delivers
        // the empty list.
        Log.d(TAG, "downloadAndUnzip: mDownloadUrl--->" + downloadUrl);
        packageList = new ArrayList<>();
        int mtu = BlePenManager.getInstance().getMtuValue();
        PACKAGE_LENGTH = PACKAGE_MIN_LENGTH;
        // An MTU of 258 or more (250 + 8) gives 250-byte payloads; for example, 517 gives 250,
        // while 23 or 185 give 15.
        if (mtu > 23 && mtu >= Updater.PACKAGE_MAX_LENGTH + 8) {
            PACKAGE_LENGTH = PACKAGE_MAX_LENGTH;
        }
        ThreadManager.getThreadPollProxy().execute(new Runnable() {
            @Override
            public void run() {
                if (!TextUtils.isEmpty(downloadUrl)) {
                    byte[] bytes = HttpUrlConnect.getByte(downloadUrl);
                    if (bytes != null && bytes.length > 0) {
                        mSyncNum = 0;
                        unZipFirmware(bytes);
                        Log.d(TAG, "download: bytes.length: " + bytes.length);
                    }
                    bleDownLoadCallback.onDownLoadFirmware(packageList);
                }
            }
        });
    }

    /**
     * 上传更新的记录到软件更新日志表中
     * @param address 软件更新日志表url
     * @param actionResult 固件更新动作的结果
     */
    public static void uploadUpdateLog(String address, String actionResult) {
    }

    /**
     * subBytes is called with (0, 352) for the header, (351, length - 351) for the body and (279,
     * 73) for the part sent. The body therefore begins with the header's last byte, which
     * unZipFirmwareBody replaces with 0x06; the sent header's first byte becomes 0x05.
     */
    private static void unZipFirmware(byte[] firmware) {
        //截取固件头信息
        byte[] header = HexUtil.subBytes(firmware, 0, 352);
        HexUtil.formatHexString(header, true);
        //截取固件主体数据
        byte[] body = HexUtil.subBytes(firmware, 352 - 1, firmware.length - (352 - 1));
        //重新生成固件头(只截取其中一部分)
        byte[] headerAfterCut = HexUtil.subBytes(header, 279, 73);
        headerAfterCut[0] = 0x05;
        //分别拆分固件头和固件主体
        unZipFirmwareHeader(headerAfterCut);
        unZipFirmwareBody(body);
    }

    /**
     * With 73 bytes at 15, this makes four 15-byte packets and a 13-byte last one (73 % 15); at
     * 250 it makes a single 73-byte packet. Each packet is 0202 (0242 on the last), then payload
     * length plus one, then mSyncNum, then the payload and a CRC-8 (Crc8Itu) over all of that.
     */
    private static void unZipFirmwareHeader(byte[] body) {
        int bodyLength = body.length;
        int count;
        int left = bodyLength % PACKAGE_LENGTH;
        if (left == 0) {
            count = bodyLength / PACKAGE_LENGTH;
        } else {
            count = bodyLength / PACKAGE_LENGTH + 1;
        }
        SparseArray<String> bodyHexArray = new SparseArray<>();
        for (int i = 0; i < count; i++) {
            String hexBody;
            if (i == count - 1) { //最后一条信息
                byte[] item = HexUtil.subBytes(body, PACKAGE_LENGTH * i, left);
                String lastHeader1 = "0242";
                String lastHeader2 = HexUtil.formatHexString(left + 1);
                String lastHeader3 = HexUtil.formatHexString(mSyncNum);
                mSyncNum++;
                hexBody = lastHeader1 + lastHeader2 + lastHeader3 + HexUtil.formatHexString(item);
            } else {
                byte[] item = HexUtil.subBytes(body, PACKAGE_LENGTH * i, PACKAGE_LENGTH);
                String header1 = "0202";
                // Integer.toHexString yields two digits for both sizes: 16 gives "10", and 251
                // gives "fb".
                String header2 = Integer.toHexString(PACKAGE_LENGTH + 1);
                String header3 = HexUtil.formatHexString(mSyncNum);
                mSyncNum++;
                hexBody = header1 + header2 + header3 + HexUtil.formatHexString(item);
            }
            byte[] bb = HexUtil.hexStringToBytes(hexBody);
            CrcCalculator crcr = new CrcCalculator(Crc8.Crc8Itu);
            String a = Long.toHexString(crcr.Calc(bb, 0, bb.length));
            // Pads a CRC below 0x10 to two digits (7 becomes "07"), so each packet ends in exactly
            // one CRC byte.
            if (a.length() == 1) {
                a = "0" + a;
            }
            hexBody = hexBody + a;
            bodyHexArray.put(i, hexBody);
        }
        packageList.add(bodyHexArray);
    }

    /**
     * For example, 5000 bytes make three blocks, at offsets 0, 1912 and 3824, the last holding
     * 5000 % 1912 = 1176 bytes. Each block's packets are framed as in unZipFirmwareHeader.
     */
    private static void unZipFirmwareBody(byte[] body) {
        int bodyLength = body.length;
        int count;
        int left = bodyLength % PACKAGE_SIZE;
        if (left == 0) {
            count = bodyLength / PACKAGE_SIZE;
        } else {
            count = bodyLength / PACKAGE_SIZE + 1;
        }
        for (int i = 0; i < count; i++) {
            if (i == count - 1) { //最后一条信息
                // When the length divides evenly, left is 0, and the last block takes a full
                // PACKAGE_SIZE.
                byte[] packageItem = HexUtil.subBytes(body, PACKAGE_SIZE * i, left == 0 ? PACKAGE_SIZE : left);
                packageItem[0] = 0x06;
                //分包，最后一包总是单独成包，整除时为空包
                int packageItemLeft = packageItem.length % PACKAGE_LENGTH;
                // At 15, 1176 bytes give 78 full packets and a 6-byte last one; 1170 bytes would
                // give 78 full packets and a header-only last packet whose length byte is 1.
                int packageItemCount = packageItem.length / PACKAGE_LENGTH + 1;
                SparseArray<String> bodyHexArray = new SparseArray<>();
                for (int j = 0; j < packageItemCount; j++) {
                    String hexBody;
                    if (j == packageItemCount - 1) {
                        byte[] item = HexUtil.subBytes(packageItem, PACKAGE_LENGTH * j, packageItemLeft);
                        if (item.length < 1) {
                            String header1 = "0242";
                            String header2 = HexUtil.formatHexString(packageItemLeft + 1);
                            String header3 = HexUtil.formatHexString(mSyncNum);
                            mSyncNum++;
                            hexBody = header1 + header2 + header3;
                        } else {
                            String header1 = "0242";
                            String header2 = HexUtil.formatHexString(packageItemLeft + 1);
                            String header3 = HexUtil.formatHexString(mSyncNum);
                            mSyncNum++;
                            hexBody = header1 + header2 + header3 + HexUtil.formatHexString(item);
                        }
                    } else {
                        byte[] item = HexUtil.subBytes(packageItem, PACKAGE_LENGTH * j, PACKAGE_LENGTH);
                        String header1 = "0202";
                        String header2 = Integer.toHexString(PACKAGE_LENGTH + 1);
                        String header3 = HexUtil.formatHexString(mSyncNum);
                        mSyncNum++;
                        hexBody = header1 + header2 + header3 + HexUtil.formatHexString(item);
                    }
                    byte[] bb = HexUtil.hexStringToBytes(hexBody);

                    //CRC8校验
                    CrcCalculator crcr = new CrcCalculator(Crc8.Crc8Itu);
                    String a = Long.toHexString(crcr.Calc(bb, 0, bb.length));
                    if (a.length() == 1) {
                        a = "0" + a;
                    }
                    hexBody = hexBody + a;
                    bodyHexArray.put(j, hexBody);
                }
                packageList.add(bodyHexArray);
            } else { //非最后的信息
                // Non-last blocks take PACKAGE_SIZE + 1 = 1913 bytes, so each ends with the next
                // block's first byte, which becomes 0x06 when that block is cut. At 15 this makes
                // 127 full packets and an 8-byte last one (1913 % 15); at 250 it makes seven full
                // packets and a 163-byte last one.
                byte[] packageItem = HexUtil.subBytes(body, PACKAGE_SIZE * i, PACKAGE_SIZE + 1);
                packageItem[0] = 0x06;
                //分包
                int packageItemCount;
                int packageItemLeft = packageItem.length % PACKAGE_LENGTH;
                if (packageItemLeft == 0) {
                    packageItemCount = packageItem.length / PACKAGE_LENGTH;
                } else {
                    packageItemCount = packageItem.length / PACKAGE_LENGTH + 1;
                }
                SparseArray<String> bodyHexArray = new SparseArray<>();
                for (int j = 0; j < packageItemCount; j++) {
                    String hexBody;
                    if (j == packageItemCount - 1) {
                        byte[] item = HexUtil.subBytes(packageItem, PACKAGE_LENGTH * j, packageItemLeft);
                        String header1 = "0242";
                        String header2 = HexUtil.formatHexString(packageItemLeft + 1);
                        String header3 = HexUtil.formatHexString(mSyncNum);
                        mSyncNum++;
                        hexBody = header1 + header2 + header3 + HexUtil.formatHexString(item);
                    } else {
                        byte[] item = HexUtil.subBytes(packageItem, PACKAGE_LENGTH * j, PACKAGE_LENGTH);
                        String header1 = "0202";
                        String header2 = Integer.toHexString(PACKAGE_LENGTH + 1);
                        String header3 = HexUtil.formatHexString(mSyncNum);
                        mSyncNum++;
                        hexBody = header1 + header2 + header3 + HexUtil.formatHexString(item);
                    }
                    byte[] bb = HexUtil.hexStringToBytes(hexBody);
                    //CRC8校验
                    CrcCalculator crcr = new CrcCalculator(Crc8.Crc8Itu);
                    String a = Long.toHexString(crcr.Calc(bb, 0, bb.length));
                    if (a.length() == 1) {
                        a = "0" + a;
                    }
                    hexBody = hexBody + a;
                    bodyHexArray.put(j, hexBody);
                }
                packageList.add(bodyHexArray);
            }
        }
    }


}
