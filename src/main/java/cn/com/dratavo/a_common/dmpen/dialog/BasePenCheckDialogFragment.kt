/*
 * Base dialog that checks and requests what pen scanning needs: Bluetooth on, a location provider
 * on, and fine location permission. Subclasses draw that state in updateStatusUI, which runs again
 * on resume, when the window regains focus, after permission callbacks and after a delayed
 * Bluetooth enable. The guided chain goes startBlueBoothProcess, then startGpsProcess, then
 * startGPSPermissionProcess, which calls startScan only when permission is granted. When location
 * is off, the chain goes through the settings screen first and continues in onActivityResult.
 * Delayed work is posted on mHandler, which onDestroy clears.
 */
package cn.com.dratavo.a_common.dmpen.dialog

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.content.Intent
import android.location.LocationManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.provider.Settings
import android.view.View

import androidx.fragment.app.DialogFragment

import cn.com.dratavo.a_common.R
import cn.com.dratavo.a_common.app.permissions.PermissionsHelper
import cn.com.dratavo.a_common.app.util.BluetoothUtils
import cn.com.dratavo.a_common.app.util.ToastUtil
import cn.com.dratavo.a_common.app.widget.dialog.CommonDialog
import cn.com.dratavo.a_common.dmpen.utils.JumpPermissionManagement

import com.dratavo.socketmodule.util.SocketLogUtils

/**
 * 功能： 笔相关检测dialog的基类
 */
abstract class BasePenCheckDialogFragment : DialogFragment() {

    /**
     * Ties both launches of the location settings screen, from openGPS and startGpsProcess, to the
     * branch in onActivityResult that continues to the permission request.
     */
    private val REQUEST_CODE_GPS: Int = 1000
    /**
     * Runs on the main looper so refreshes touch views on the UI thread; message what 1, sent 2000
     * ms after openBluetooth enables Bluetooth, triggers updateStatusUI.
     */
    private val mHandler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (msg.what == 1) {
                updateStatusUI()
            }
        }
    }

    /* 窗口是否含有焦点 */
    var windowHasFocus = true


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Lets the dialog refresh when its window gets focus back, for example after another
        // window covered it.
        view.viewTreeObserver.addOnWindowFocusChangeListener {
            onWindowFocusChanged(it)
        }
    }

    override fun onResume() {
        super.onResume()
        //在界面可见时刷新检测状态
        updateStatusUI()
    }

    override fun onDestroy() {
        // Drops the pending 2000 ms refresh and the delayed startGpsProcess, so neither runs after
        // the fragment is destroyed.
        mHandler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    private fun onWindowFocusChanged(hasFocus: Boolean) {
        // Refreshes only on a false-to-true change. Because windowHasFocus starts true, the first
        // focus gain adds no refresh beyond the one in onResume.
        if (!windowHasFocus && hasFocus) {
            //窗口没有焦点，获得焦点后 刷新UI
            updateStatusUI()
        }
        windowHasFocus = hasFocus
    }

    /**
     * 子类需要实现的 刷新检测状态UI
     */
    abstract fun updateStatusUI()

    /**
     * 子类需要实现的 开始扫描工作
     */
    abstract fun startScan()

    /**
     * 所有条件是否都准备好了
     */
    fun allReady() = checkBluetoothEnable() && checkGPSEnable() && checkGPSPermission()

    /**
     * 检查蓝牙是否可用
     */
    fun checkBluetoothEnable(): Boolean {
        val bluetoothAdapter = BluetoothAdapter.getDefaultAdapter()
        // A null adapter means the device has no Bluetooth, and that counts as not enabled.
        return bluetoothAdapter != null && bluetoothAdapter.isEnabled
    }

    /**
     * 打开 开启蓝牙界面
     */
    fun openBluetooth() {
        if (checkBluetoothEnable()) {
            return
        }
        BluetoothAdapter.getDefaultAdapter()?.let {
            // The refresh is queued only when enableCompat returns true, so updateStatusUI reads
            // the adapter 2000 ms later rather than at once.
            if (BluetoothUtils.enableCompat()) {
                mHandler.sendEmptyMessageDelayed(1, 2000)
            }
        } ?: run {
            // Reached only when getDefaultAdapter returns null.
            SocketLogUtils.log("智能笔页面，当前设备不支持蓝牙")
            ToastUtil.showShort(R.string.tip_pen_no_bluetooth)
        }
    }

    /**
     * 检查 蓝牙权限
     */
    fun checkBluetoothPermission(): Boolean {
        // Both BLUETOOTH and BLUETOOTH_ADMIN must be held. allReady does not include this check.
        return PermissionsHelper.hasPermissions(
            activity,
            Manifest.permission.BLUETOOTH,
            Manifest.permission.BLUETOOTH_ADMIN
        )
    }

    /**
     * 打开蓝牙权限申请界面
     */
    fun openBluetoothPermission() {
        if (checkBluetoothPermission()) {
            return
        }
        // Both outcomes only refresh the UI, so the subclass shows the new state right away;
        // neither starts a scan.
        PermissionsHelper.requestBle(activity, object : PermissionsHelper.Callback {
            override fun onGranted(info: List<String>) {
                updateStatusUI()
            }

            override fun onDenied(info: List<String>) {
                updateStatusUI()
            }
        })
    }

    /**
     * 检查 gps权限
     */
    fun checkGPSPermission(): Boolean {
        // Only ACCESS_FINE_LOCATION is checked, and allReady requires it.
        return PermissionsHelper.hasPermissions(activity, Manifest.permission.ACCESS_FINE_LOCATION)
    }

    /**
     * 打开 gps权限申请界面
     */
    fun openGPSPermission() {
        if (checkGPSPermission()) {
            return
        }
        PermissionsHelper.requestLocation(activity, object : PermissionsHelper.Callback {
            override fun onGranted(info: List<String>) {
                updateStatusUI()
            }

            override fun onDenied(info: List<String>) {
                updateStatusUI()
            }
        })
    }

    /**
     * 打开 权限管理的dialog
     */
    fun showDialog4GPSPermissionDenied() {
        activity?.let {
            // The builder steps use safe calls because they return nullable builders, so create
            // and show run only if every step returns non-null.
            CommonDialog.Builder(it)
                .setCancelable(false)
                ?.setCanceledOnTouchOutside(false)
                ?.setContent("定位权限已被拒绝，将无法正常扫描点阵笔。你也可前往【设置>权限管理】同意本应用的定位权限。")
                ?.setDoubleButton(
                    "取消",
                    "立即设置",
                    object : CommonDialog.DoubleClickListener {
                        // Cancel takes no further action.
                        override fun onLeftClick(isChecked: Boolean) {
                        }

                        override fun onRightClick(isChecked: Boolean) {
                            // Any change made in system settings shows up through the refresh in
                            // onResume or on focus regain.
                            JumpPermissionManagement.GoToSetting(activity)
                        }
                    })?.create()?.show()
        }
    }

    /**
     * gps 是否开启
     */
    fun checkGPSEnable(): Boolean {
        // Returns false when there is no activity or the service is not a LocationManager.
        // Otherwise, either the network provider or the GPS provider being on is enough.
        val locationManager = activity?.getSystemService(Context.LOCATION_SERVICE) as? LocationManager ?: return false
        return locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
                || locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
    }

    /**
     * 打开GPS 设置
     */
    fun openGPS() {
        if (checkGPSEnable()) {
            return
        }
        // The result returns to onActivityResult, which moves on to the permission request if
        // location is now on.
        val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
        startActivityForResult(intent, REQUEST_CODE_GPS)
    }

    /**
     * 启动蓝牙权限/gps权限流程
     */
    fun startBlueBoothProcess() {
        val bluetoothAdapter = BluetoothAdapter.getDefaultAdapter()
        bluetoothAdapter?.let {
            // With Bluetooth off, the GPS step runs only if enableCompat returns true, and then
            // after a 2000 ms delay and a refresh. With Bluetooth on, the GPS step runs at once.
            if (!bluetoothAdapter.isEnabled) {
                if (BluetoothUtils.enableCompat()) {
                    mHandler.postDelayed({
                        updateStatusUI()
                        startGpsProcess()
                    }, 2000)
                }
            } else {
                startGpsProcess()
            }
        } ?: run {
            SocketLogUtils.log("智能笔页面，当前设备不支持蓝牙")
            ToastUtil.showShort(R.string.tip_pen_no_bluetooth)
        }
    }

    /**
     * 启动定位权限流程
     */
    private fun startGpsProcess() {
        // When location is off, the user is asked first. Only the right button opens the location
        // screen, and the chain then resumes in onActivityResult; cancel ends the chain.
        if (!checkGPSEnable()) {
            SocketLogUtils.log("智能笔页面，跳去开启GPS")
            activity?.let {
                CommonDialog.Builder(it)
                    .setCancelable(false)
                    ?.setCanceledOnTouchOutside(false)
                    ?.setContent("在使用过程中，本应用需要访问定位权限，用于发现附近智能笔设备")
                    ?.setDoubleButton(
                        "取消",
                        "立即设置",
                        object : CommonDialog.DoubleClickListener {
                            override fun onLeftClick(isChecked: Boolean) {
                            }

                            override fun onRightClick(isChecked: Boolean) {
                                val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
                                startActivityForResult(intent, REQUEST_CODE_GPS)
                            }
                        })?.create()?.show()
            }
        } else {
            startGPSPermissionProcess()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the location settings request is handled here. If location is still off, the chain
        // stops with a toast.
        if (requestCode == REQUEST_CODE_GPS) {
            if (checkGPSEnable()) {
                startGPSPermissionProcess()
            } else {
                SocketLogUtils.log("智能笔页面，GSP未开启")
                ToastUtil.showShort("请确保手机GPS开启")
            }
        }
    }

    /**
     * 启动权限流程
     */
    private fun startGPSPermissionProcess() {
        // Without an activity, no request is made. Only onGranted is overridden, so a denial never
        // reaches startScan.
        activity?.let {
            PermissionsHelper.requestLocation(it, object : PermissionsHelper.Callback {
                override fun onGranted(info: List<String>) {
                    startScan()
                }
            })
        }
    }

}
