/*
 * Base activity for screens that must confirm the smart pen's preconditions: Bluetooth on,
 * Bluetooth permission, location on, location permission and a connected pen. Each check method
 * reads the current state, and each open method tries to fix one condition only if it is not
 * already met. Subclasses draw the results in checkAll. checkAll runs again on resume, on
 * regaining window focus, on any pen-info change, after a permission result, and two seconds after
 * a Bluetooth enable request. The main-thread handler holds only that delayed refresh and is
 * cleared in onDestroy.
 */
package cn.com.dratavo.a_common.ui.base

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.content.Intent
import android.location.LocationManager
import android.os.Handler
import android.os.Looper
import android.provider.Settings

import cn.com.dratavo.a_common.R
import cn.com.dratavo.a_common.app.permissions.PermissionsHelper
import cn.com.dratavo.a_common.app.util.BluetoothUtils
import cn.com.dratavo.a_common.app.util.ToastUtil
import cn.com.dratavo.a_common.dmpen.PenInfoHelper

import me.hgj.jetpackmvvm.base.viewmodel.BaseViewModel

/**
 * 功能：需要检测智能笔使用条件（蓝牙、蓝牙权限、定位、定位权限、笔连接）的页面基类
 */
abstract class BasePenCheckActivity<VM : BaseViewModel> : BaseActivity<VM>() {

    private val REQUEST_CODE_GPS: Int = 1000
    /**
     * The handler runs on the main looper, so the delayed checkAll touches the UI on the UI
     * thread.
     */
    private val mHandler = Handler(Looper.getMainLooper())

    /**
     * 子类需要实现的 刷新检测状态UI
     */
    abstract fun checkAll()

    override fun createObserver() {
        super.createObserver()
        // The activity is the lifecycle owner, so pen connection changes re-run checkAll only
        // while the activity is started.
        PenInfoHelper.penInfoLiveData.observe(this) { checkAll() }
    }

    override fun onResume() {
        super.onResume()
        checkAll()
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        //从系统设置返回后刷新
        if (hasFocus) checkAll()
    }

    override fun onDestroy() {
        // Pending callbacks are dropped before teardown so a delayed checkAll never runs on a
        // destroyed activity.
        mHandler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    /**
     * Both outcomes do the same thing: the UI re-reads every condition through checkAll, whatever
     * the user chose.
     */
    private val refreshCallback = object : PermissionsHelper.Callback {
        override fun onGranted(info: List<String>) {
            checkAll()
        }

        override fun onDenied(info: List<String>) {
            checkAll()
        }
    }

    /**
     * getDefaultAdapter returns null on devices without Bluetooth; the safe call plus == true
     * turns that case into false.
     */
    fun checkBluetoothEnable(): Boolean = BluetoothAdapter.getDefaultAdapter()?.isEnabled == true

    fun openBluetooth() {
        if (checkBluetoothEnable()) return
        // A missing adapter gets a toast. Otherwise the refresh is delayed 2000 ms because
        // enabling the adapter completes asynchronously, so an immediate check could still read it
        // as off.
        if (BluetoothAdapter.getDefaultAdapter() == null) {
            ToastUtil.showShort(R.string.tip_pen_no_bluetooth)
        } else if (BluetoothUtils.enableCompat()) {
            mHandler.postDelayed({ checkAll() }, 2000)
        }
    }

    fun checkBluetoothPermission(): Boolean = PermissionsHelper.hasPermissions(
        this, Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN
    )

    fun openBluetoothPermission() {
        if (!checkBluetoothPermission()) PermissionsHelper.requestBle(this, refreshCallback)
    }

    fun checkGPSPermission(): Boolean =
        PermissionsHelper.hasPermissions(this, Manifest.permission.ACCESS_FINE_LOCATION)

    fun openGPSPermission() {
        if (!checkGPSPermission()) PermissionsHelper.requestLocation(this, refreshCallback)
    }

    fun checkGPSEnable(): Boolean {
        val locationManager = getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // Either the network or the GPS provider being enabled counts as location on.
        return locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
                || locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
    }

    fun openGPS() {
        // There is no result handling here. The UI refreshes through onResume and
        // onWindowFocusChanged when the user comes back from settings.
        if (!checkGPSEnable()) startActivityForResult(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), REQUEST_CODE_GPS)
    }

    /**
     * Reads the pen's current connection snapshot from PenInfoHelper.
     */
    fun checkPenConnect(): Boolean = PenInfoHelper.getPenInfo().isConnected()
}
