/*
 * Runs an open-ended BLE scan that forwards supported pen devices to one listener until stopScan
 * is called, and limits how often scans may start. Records of scan start times and pen lists enter
 * scanResultMap only through saveScanResult. startScan first calls isScanningTooFrequently. When
 * five or more records fall in the last 30 seconds, it skips the scan and gives the listener the
 * de-duplicated union of the stored lists. Otherwise stopScan or the error path later sends
 * onScanFinish once and drops the listener.
 */
package cn.com.dratavo.a_common.dmpen.dialog

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothManager
import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanResult
import android.content.Context
import android.os.Handler
import android.os.Looper
import cn.com.dratavo.a_common.app.application.BaseApplication
import cn.com.dratavo.a_common.dmpen.PenHelper
import cn.com.dratavo.a_common.dmpen.data.PenInfo
import com.dratavo.socketmodule.util.SocketLogUtils
import java.util.LinkedHashMap

/**
 * 扫描蓝牙笔设备
 */
object PenScanHelper {

    private var mPenScanCallback: PenScanCallback? = null

    /**
     * The length of the limit window in milliseconds, 30 000.
     */
    const val MAX_30_MS: Long = 30 * 1000

    /**
     * The number of records inside the window that turns on the limit.
     */
    const val MAX_TIME_5 = 5

    interface PenScanCallback {
        fun onScanDeviceFound(device: BluetoothDevice, rssi: Int)
        fun onScanFinish()
        fun onScanMoreThanFiveTimesIn30s(lastScanResultList: ArrayList<PenInfo>)
    }


    /**
     * 扫描回调
     */
    private val scanCallback: ScanCallback = object : ScanCallback() {
        override fun onScanResult(callbackType: Int, result: ScanResult) {
            super.onScanResult(callbackType, result)
            if (result.device != null && PenHelper.isSupportBleDevice(result.device)) {
                // Results are not de-duplicated, so a device is reported again for each
                // advertisement the scanner delivers.
                mPenScanCallback?.onScanDeviceFound(result.device, result.rssi)
            }
        }
    }

    fun startScan(
        avaScanCallback: PenScanCallback
    ) {
        // Merges records in insertion order, using PenInfo equality for contains. For example, [A,
        // B] and [B, C] become [A, B, C].
        val setTemp = ArrayList<PenInfo>()
        if (isScanningTooFrequently()) {
            scanResultMap.entries.forEach { entry ->
                entry.value.forEach {
                    if (!setTemp.contains(it)) setTemp.add(it)
                }
            }
            SocketLogUtils.log("30秒内扫描超过5次，显示之前的扫描结果==${setTemp.size}")
            avaScanCallback.onScanMoreThanFiveTimesIn30s(setTemp)
            return
        }

        // Set only after the limit check, so a refused call leaves any earlier listener in place.
        mPenScanCallback = avaScanCallback
        try {
            val bluetoothManager =
                BaseApplication.app.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager
            val bluetoothAdapter: BluetoothAdapter? = bluetoothManager.adapter
            if (bluetoothAdapter == null || bluetoothAdapter.bluetoothLeScanner == null) {
                handlerScanError()
                return
            }
            bluetoothAdapter.bluetoothLeScanner?.startScan(scanCallback)
        } catch (e: Exception) {
            handlerScanError()
        }
    }

    fun stopScan() {
        try {
            val bluetoothManager =
                BaseApplication.app.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager
            val bluetoothAdapter: BluetoothAdapter? = bluetoothManager.adapter
            if (bluetoothAdapter == null || bluetoothAdapter.bluetoothLeScanner == null) {
                handlerScanError()
                return
            }
            bluetoothAdapter.bluetoothLeScanner?.stopScan(scanCallback)
            mPenScanCallback?.onScanFinish()
            mPenScanCallback = null
        } catch (e: Exception) {
            handlerScanError()
        }
    }

    /**
     * 扫描错误 多一步操作 延迟关闭dialog 不显示扫描中
     */
    private fun handlerScanError() {
        Handler(Looper.getMainLooper()).postDelayed({
            mPenScanCallback?.onScanFinish()
            mPenScanCallback = null
        }, 500)
    }
    /**
     * 30s内最多扫描5次
     */

    private val scanResultMap = LinkedHashMap<Long, ArrayList<PenInfo>>()
    /**
     * Drops records older than 30 s, then reports a limit when five or more remain. For example,
     * starts at 0, 5, 10, 15 and 20 s checked at 25 s give true, while at 31 s the 0 s record is
     * dropped and four remain, giving false.
     */
    @Synchronized
    private fun isScanningTooFrequently(): Boolean {
        val current = System.currentTimeMillis()
        val iter = scanResultMap.entries.iterator()
        while (iter.hasNext()) {
            val e = iter.next()
            if (current - e.key > MAX_30_MS) {
                iter.remove()
            }
        }
        if (scanResultMap.size < MAX_TIME_5) return false
        // The first entry is the oldest insertion, because LinkedHashMap keeps insertion order.
        val firstRecord = scanResultMap.entries.first()
        return current - firstRecord.key < MAX_30_MS

    }

    fun saveScanResult(startTime: Long, penList: ArrayList<PenInfo>) {
        // A second save with the same startTime replaces the list but keeps one record and its
        // original position.
        scanResultMap[startTime] = penList
    }
}
