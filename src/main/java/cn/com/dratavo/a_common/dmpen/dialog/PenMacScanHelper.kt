/*
 * Runs a BLE scan for pens whose addresses are in a given list and reports the first match.
 * startScan stores the list and the listener, starts the system scanner and posts a stop after 10
 * seconds on the main looper. The shared scanCallback ignores other devices. On a match it reports
 * the device, drops the listener and stops the scan. stopScan and the error path send onScanFinish
 * only while a listener is still set, so a listener hears it at most once.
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
import com.dratavo.socketmodule.util.SocketLogUtils

/**
 * 按MAC地址扫描蓝牙笔设备
 */
object PenMacScanHelper {

    /**
     * Checked by exact string equality against BluetoothDevice.address, so letter case and
     * separators must match.
     */
    private var mPenMacList: MutableList<String> = mutableListOf()
    private var mPenMacScanCallback: PenMacScanCallback? = null
    private val mStopHandler = Handler(Looper.getMainLooper())
    /**
     * One shared instance, so removeCallbacks can cancel a stop that is still pending.
     */
    private val mStopRunnable = Runnable { stopScan() }

    interface PenMacScanCallback {
        fun onScanDeviceFound(device: BluetoothDevice, rssi: Int)
        fun onScanFinish()
    }


    /**
     * 扫描回调
     */
    private val scanCallback: ScanCallback = object : ScanCallback() {
        override fun onScanResult(callbackType: Int, result: ScanResult) {
            super.onScanResult(callbackType, result)
            if (result.device != null && PenHelper.isSupportBleDevice(result.device)) {
                if (!mPenMacList.contains(result.device.address)) return
                SocketLogUtils.log("扫描成功（连接前）-->${result.device}==${result.rssi}")
                mPenMacScanCallback?.onScanDeviceFound(result.device, result.rssi)

                // Clearing this before stopScan means a match gets onScanDeviceFound but no
                // onScanFinish. Later results still stop the scan but reach no listener.
                mPenMacScanCallback = null // 防止后续回调触发
                stopScan()
            }
        }
    }

    fun startScan(macList: MutableList<String>, macScanCallback: PenMacScanCallback) {
        // Adds an empty record at the current time to PenScanHelper's history, so this scan counts
        // toward that helper's limit of five scans in 30 seconds.
        PenScanHelper.saveScanResult(System.currentTimeMillis(), arrayListOf())
        mPenMacList = macList
        mPenMacScanCallback = macScanCallback
        try {
            val bluetoothManager =
                BaseApplication.app.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager
            val bluetoothAdapter: BluetoothAdapter? = bluetoothManager.adapter
            if (bluetoothAdapter == null || bluetoothAdapter.bluetoothLeScanner == null) {
                handlerScanError()
                return
            }
            bluetoothAdapter.bluetoothLeScanner?.startScan(scanCallback)
            //10s后自动停止扫描
            mStopHandler.removeCallbacks(mStopRunnable)
            // A restart within 10 s replaces the earlier deadline, so only one timed stop is
            // pending. The error paths above return before this, so they post no timer.
            mStopHandler.postDelayed(mStopRunnable, 10000)
        } catch (e: Exception) {
            SocketLogUtils.log("扫描异常" + e.message)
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
            // Clearing the listener after notifying keeps later calls silent, such as the timed
            // stop firing after a manual stop.
            mPenMacScanCallback?.onScanFinish()
            mPenMacScanCallback = null
        } catch (e: Exception) {
            handlerScanError()
        }
    }

    /**
     * 扫描错误 多一步操作 延迟关闭dialog 不显示扫描中
     */
    private fun handlerScanError() {
        // Reads the listener field when it runs, 500 ms later, not when it is posted, so it
        // finishes whichever listener is set at that moment.
        Handler(Looper.getMainLooper()).postDelayed({
            mPenMacScanCallback?.onScanFinish()
            mPenMacScanCallback = null
        }, 500)
    }

}
