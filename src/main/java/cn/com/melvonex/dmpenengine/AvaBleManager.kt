/*
 * Keeps at most one pen Bluetooth client at a time and passes the client's events to the app. init
 * stores the application context and starts the sender loop, and it must run before connect,
 * because connect builds the client with that context. connect wraps the registered DmPenCallback
 * and the caller's listener in one internal callback. Every client event goes to the registered
 * callback, while the listener gets a single success or failure result.
 */
package cn.com.melvonex.dmpenengine

import android.app.Application
import android.bluetooth.BluetoothDevice
import android.content.Context

import cn.com.melvonex.dmpenengine.ble.core.AvaBleClient
import cn.com.melvonex.dmpenengine.ble.core.AvaBleSender
import cn.com.melvonex.dmpenengine.callback.DmPenCallback
import cn.com.melvonex.dmpenengine.entity.AvaBluetoothDevice
import cn.com.melvonex.dmpenengine.entity.DmPenConnectState
import cn.com.melvonex.dmpenengine.utils.AvaLogUtil
import cn.com.melvonex.dmpenserversdk.info.BaseInfo
import cn.com.melvonex.dmpenserversdk.info.BatteryInfo
import cn.com.melvonex.dmpenserversdk.info.PointInfo

object AvaBleManager {
    interface OnConnectStateListener {
        fun onFail(scanFail: Boolean)
        fun onSuccess()
    }

    /**
     * lateinit, so calling connect before init throws UninitializedPropertyAccessException when
     * the client is built.
     */
    private lateinit var mAppContext: Context
    /**
     * disConnect never sets this back to null, so the next connect still disconnects this client
     * first.
     */
    private var mDmPenClient: AvaBleClient? = null

    private var mDmPenCallback: DmPenCallback? = null
    /**
     * This is set to null after its first result, so each listener hears at most one result.
     */
    private var mOnConnectStateListener: OnConnectStateListener? = null

    /**
     * sdk初始化
     * @param context 上下文
     * @param printLoopLog 是否打印蓝牙日志
     */
    fun init(context: Application, printLoopLog: Boolean) {
        mAppContext = context

        // The sender loop is started here and stopped only by deInit.
        AvaBleSender.startLooping()
        AvaLogUtil.setLogEnable(printLoopLog)
    }

    fun deInit(){
        AvaLogUtil.log("SDK.deInit()")
        AvaBleSender.stopLooping()
    }


    /**
     * 连接笔，传入的BluetoothDevice会被包装成AvaBluetoothDevice
     * @param mtu 连接时使用的mtu
     * @param dev 要连接的蓝牙设备
     * @param onConnectStateListener 连接结果的回调,成功或失败只会回调一次
     */
    fun connect(
        mtu: Int,
        dev: BluetoothDevice,
        onConnectStateListener: OnConnectStateListener
    ) {
        connect(mtu, AvaBluetoothDevice.Builder(dev).build(),onConnectStateListener)
    }

    /**
     * 连接笔，如果已有连接则先断开原来的连接
     * @param mtu 连接时使用的mtu
     * @param avaBluetoothDevice 要连接的蓝牙设备
     * @param onConnectStateListener 连接结果的回调,成功或失败只会回调一次
     */
    private fun connect(
        mtu: Int,
        avaBluetoothDevice: AvaBluetoothDevice,
        onConnectStateListener: OnConnectStateListener
    ) {
        if (mDmPenClient != null) {
            AvaLogUtil.log("连接前，先断开原来的连接：${mDmPenClient?.mDevice?.getRawDevice()?.address}")
            mDmPenClient?.disconnect()
            try {
                // Blocks the calling thread for 500 ms after asking the old client to disconnect,
                // before the new client is created.
                Thread.sleep(500)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        // A listener from an earlier connect that has not yet been answered is replaced here and
        // never hears a result.
        mOnConnectStateListener = onConnectStateListener

        val dmPenCallback = object : DmPenCallback {
            override fun onConnectChanged(client: AvaBleClient, connectState: DmPenConnectState) {
                mDmPenCallback?.onConnectChanged(client, connectState)

                // Any state other than CONNECT_SUCCESS counts as failure, and scanFail is always
                // false on this path.
                mOnConnectStateListener?.let {
                    if (connectState == DmPenConnectState.CONNECT_SUCCESS) {
                        it.onSuccess()
                    } else {
                        it.onFail(false)
                    }
                    mOnConnectStateListener = null
                }
            }

            override fun onDisConnect(client: AvaBleClient, status: Int, newState: Int) {
                mDmPenCallback?.onDisConnect(client, status, newState)

                // A disconnect before the first connect-state change counts as a failed connect.
                // Later disconnects reach only the registered callback.
                mOnConnectStateListener?.let {
                    it.onFail(false)
                    mOnConnectStateListener = null
                }
            }

            override fun onPointsChanged(
                client: AvaBleClient,
                pointInfoList: ArrayList<PointInfo>
            ) {
                mDmPenCallback?.onPointsChanged(client, pointInfoList)
            }

            override fun onBaseInfoUpdated(client: AvaBleClient, baseInfo: BaseInfo) {
                mDmPenCallback?.onBaseInfoUpdated(client, baseInfo)
            }

            override fun onBatteryInfoUpdated(client: AvaBleClient, batteryInfo: BatteryInfo) {
                mDmPenCallback?.onBatteryInfoUpdated(client, batteryInfo)
            }

        }
        mDmPenClient = AvaBleClient(mAppContext, mtu, avaBluetoothDevice, dmPenCallback)
        mDmPenClient?.connect()
    }

    fun disConnect() {

        if (mDmPenClient != null) {
            AvaLogUtil.log("主动断开连接：${mDmPenClient?.mDevice?.getRawDevice()?.address}")
            // Only the registered callback gets this call, with status and newState both -100. A
            // listener still waiting for a result is not told.
            mDmPenCallback?.onDisConnect(mDmPenClient!!, -100, -100)
        }
        mDmPenClient?.disconnect()
    }

    fun getBaseInfo() {
        mDmPenClient?.getBaseInfo()
    }

    /**
     * Only one callback is kept, and each new one replaces the last. It can be registered before
     * or after connect, because the internal callback reads this field when each event arrives.
     */
    fun registerDmPenCallback(dmPenCallback: DmPenCallback) {
        mDmPenCallback = dmPenCallback
    }

}
