/*
 * Manages the smart pen Bluetooth link through two SDKs: pens that `isQLPro` accepts use
 * `BlePenStreamManager`, and every other pen uses `AvaBleManager`. `toConnectPen` records the
 * target MAC as the current pen in `PenInfoHelper` and marks it connecting before handing off to
 * the chosen SDK. `handlerConnectSuccess`, `handlerConnectFail` and `handlerDisConnect` then
 * update that shared state and drop results for any MAC that is no longer current. The flag
 * `canTryAutoConnectPan` allows one auto-reconnect per arming; info or battery reports from either
 * SDK arm it, and a reconnect attempt or a deliberate disconnect clears it. While a pen is
 * connected, a main-looper handler refreshes battery and base info every `countTime`, and
 * `initPenSomething` must run first so the license is loaded and the Ava callback is registered.
 */
package cn.com.dratavo.a_common.dmpen

import android.bluetooth.BluetoothDevice
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import cn.com.melvonex.dmpenengine.AvaBleManager
import cn.com.melvonex.dmpenengine.ble.core.AvaBleClient
import cn.com.melvonex.dmpenengine.callback.DmPenCallback
import cn.com.melvonex.dmpenengine.entity.DmPenConnectState
import cn.com.melvonex.dmpenserversdk.info.BaseInfo
import cn.com.melvonex.dmpenserversdk.info.BatteryInfo
import cn.com.melvonex.dmpenserversdk.info.PointInfo
import cn.com.dratavo.a_common.app.application.BaseApplication
import cn.com.dratavo.a_common.app.config.ENV
import cn.com.dratavo.a_common.app.help.DotReceiverHelper
import cn.com.dratavo.a_common.app.pocket.PocketHelper
import cn.com.dratavo.a_common.app.util.BluetoothUtils
import cn.com.dratavo.a_common.app.util.TempLogUtil
import cn.com.dratavo.a_common.dmpen.dialog.PenMacScanHelper
import cn.com.dratavo.a_common.log.LogActionHelper
import cn.com.dratavo.a_common.log.LogDotErrorHelper
import cn.com.dratavo.a_common.socket.SocketHelper
import com.dratavo.socketmodule.util.SocketLogUtils
import com.minobex.blepenlib.BlePenManager
import com.minobex.blepenlib.BlePenStreamManager
import com.minobex.blepenlib.callback.BlePenFrequencyCallback
import com.minobex.blepenlib.callback.BlePenStreamCallback
import com.minobex.blepenlib.data.BleDevice
import com.minobex.blepenlib.data.CoordinateInfo

object PenHelper {
    //是否正在进行自动扫描
    var autoScanning = false

    /**
     * Receives link, info and point events for non-QLPro pens once `initPenSomething` registers it
     * with `AvaBleManager`.
     */
    private var dmPenCallback: DmPenCallback = object : DmPenCallback {
        override fun onDisConnect(client: AvaBleClient, status: Int, newState: Int) {
            // Takes the MAC from the raw device, so it can be compared with the current MAC that
            // `PenInfoHelper` holds.
            val mac = client.mDevice.getRawDevice().address
            handlerDisConnect(mac)
        }

        override fun onConnectChanged(client: AvaBleClient, connectState: DmPenConnectState) {
        }

        override fun onBaseInfoUpdated(client: AvaBleClient, baseInfo: BaseInfo) {
            // A base-info report means a pen is talking to the app, so auto-reconnect is armed
            // again for the next unexpected disconnect.
            canTryAutoConnectPan = true
            SocketLogUtils.log("toConnectPen()--->电量${baseInfo.battery},版本${baseInfo.sw_ver}")
            // When no MAC is marked current (the pen linked without `toConnectPen` selecting it),
            // the reporting pen is adopted as the current pen.
            if (TextUtils.isEmpty(PenInfoHelper.getConnectMac())) {//非主动连接状态
                PenInfoHelper.switchCurrentPen(baseInfo.mac)
            }
            // The second argument is remaining storage; the TSD path passes its memory percentage
            // in the same place.
            PenInfoHelper.changePenBattery(baseInfo.battery, baseInfo.remain_space)
            LogActionHelper.actionPenBaseInfo(PenInfoHelper.getConnectMac(), baseInfo.battery, baseInfo.sw_ver)
            if (ENV.isPocketPhone) {
                PocketHelper.INSTANCE.updateBattery(baseInfo.battery)
            }
        }

        override fun onBatteryInfoUpdated(client: AvaBleClient, batteryInfo: BatteryInfo) {

        }

        // Points are passed on unchanged; the TSD path sends `CoordinateInfo` to a separate
        // receiver method instead.
        override fun onPointsChanged(client: AvaBleClient, pointInfoList: ArrayList<PointInfo>) {
            TempLogUtil.debug("onPointsChanged收到的点${pointInfoList.size}")
            DotReceiverHelper.INSTANCE.onPointsChange(pointInfoList)
        }
    }
    /**
     * Battery refresh interval in milliseconds: 600000 (10 minutes) in debug builds, 300000 (5
     * minutes) otherwise.
     */
    private val countTime = if (ENV.DEBUG) 10 * 60 * 1000L else 5 * 60 * 1000L
    private val MSG_TYPE_UPDATE_BATTERY = 1
    /**
     * Created lazily by `getDelayedHandler` and set back to null by `stopDelayedTask`.
     */
    private var mHandler: Handler? = null
    //是否可以进行自动连接
    private var canTryAutoConnectPan = true

    /**
     * Call once before any connect: it loads the TSD license and registers `dmPenCallback`,
     * without which Ava pens report no disconnects, info or points here.
     */
    fun initPenSomething() {
        PenInfoHelper.init()
        if (!BluetoothUtils.isEnabled()) {//未开启状态，尝试打开一下蓝牙
            BluetoothUtils.tryOpenBluetooth()
        }
        //上传一次笔信息
        PenInfoHelper.uploadPenList(true)

        //加载智能笔SDK
        val result = BlePenStreamManager.getInstance().loadLicense(
            BaseApplication.app, if (ENV.isDzAiStyle) MyLicense4DzAi.getBytes() else MyLicense.getBytes()
        )
        BlePenStreamManager.getInstance().enableLog(ENV.DEBUG)
        // The license result is only logged; later connects go ahead whether or not it loaded.
        SocketLogUtils.log("加载License=${result}")
        //添加双感应笔回调
        AvaBleManager.registerDmPenCallback(dmPenCallback)
    }

    /**
     * 是否支持该蓝牙设备
     */
    fun isSupportBleDevice(device: BluetoothDevice?): Boolean {
        // A null device or null address counts as unsupported; otherwise any case-insensitive
        // prefix match in `PEN_SUPPORT_PREFIXES` accepts the device.
        val address = device?.address ?: return false
        for (prefix in ENV.PEN_SUPPORT_PREFIXES) {
            if (address.startsWith(prefix, ignoreCase = true)) {
                return true
            }
        }
        return false
    }

    /**
     * 根据mac地址判断是否是ql pro笔
     */
    fun isQLPro(mac: String?): Boolean {
        // Example: "18:11:71:0A:…" gives prefix "18:11:71" and segment "0A", so it is Pro unless
        // "0A" is listed in `NON_PRO_SEGMENTS`; any "A8:90:42:…" address is Pro. Both checks are
        // case-sensitive, so "a8:90:42:…" returns false.
        if (mac.isNullOrBlank()) return false
        val parts = mac.split(":")
        // An address with fewer than four colon-separated parts, such as "A8:90:42", is never
        // treated as Pro.
        if (parts.size < 4) return false

        val prefix = parts.take(3).joinToString(":")
        val segment4 = parts[3]

        //回溯笔 A8:90:42
        //点阵笔 18:11:71
        return when (prefix) {
            "A8:90:42" -> true
            "18:11:71" -> !ENV.NON_PRO_SEGMENTS.contains(segment4) // 非Pro笔返回false，其他返回true
            else -> false
        }
    }

    /**
     * 尝试自动连接笔 如果缓存有mac,匹配mac进行扫描，进行自动连接
     */
    fun tryAutoConnectPen() {
        // The flag is cleared before scanning, so a second call, or the disconnect handler, cannot
        // start another attempt until a pen reports info or battery again.
        if (canTryAutoConnectPan && PenInfoHelper.getPenInfo().isDisConnected()) {
            canTryAutoConnectPan = false
            //进行扫描连接
            tryAutoConnectByCurrentMacOrCacheMacList()
        }
    }

    /**
     * 尝试通过当前的mac进行扫描连接，没有则通过缓存的mac列表扫描连接
     */
    fun tryAutoConnectByCurrentMacOrCacheMacList() {
        // The current MAC wins; the whole cached list is scanned only when no pen is marked
        // current.
        if (PenInfoHelper.getConnectMac().isNotEmpty()) {
            autoConnect4PenList(arrayListOf(PenInfoHelper.getConnectMac()))
        } else {
            autoConnect4PenList(PenInfoHelper.getMacList())
        }
    }

    /**
     * 进行自动扫描指定笔
     * @param macList 需要连接的笔Mac
     */
    private fun autoConnect4PenList(macList: List<String>) {
        // Does nothing for an empty list, while a scan is running, or unless the pen state is
        // fully disconnected (a pen that is connecting also blocks it).
        if (macList.isEmpty()) return
        if (autoScanning) return
        if (PenInfoHelper.getPenInfo().isDisConnected()) {
            autoScanning = true
            SocketLogUtils.log("先扫描${macList}（自动连接）")
            // The scanner gets its own mutable copy, so changes it makes do not reach the list
            // held by `AutoConnectScanCallback`.
            PenMacScanHelper.startScan(macList.toMutableList(), AutoConnectScanCallback(macList))
        }
    }

    /**
     * 尝试连接笔
     * @param mac 连接mac
     * @param auto 是否自动连接
     * @param connectCallback 连接回调
     */
    fun toConnectPen(mac: String, auto: Boolean = false, connectCallback: ConnectCallback? = null) {
        // Reconnecting the pen that is already connected only reposts the live data and reports
        // success, without touching Bluetooth.
        if (PenInfoHelper.getPenInfo().isConnected() && PenInfoHelper.getPenInfo().mac == mac) {
            PenInfoHelper.postPenInfoLiveData()
            SocketLogUtils.log("toConnectPen()--->这个笔已在连接状态，$mac")
            connectCallback?.onSuccess()
            return
        }
        // An auto connect never interrupts a pen that is connecting or connected; it returns
        // without calling `connectCallback` at all.
        if (auto && !PenInfoHelper.getPenInfo().isDisConnected()) {//自动连接的时候，有其他笔连接，并且这个笔不是当前已连接的
            //触发默认连接，自动连接的时候，不能替换任何主动连接导致出现断开现象
            SocketLogUtils.log("toConnectPen()--->有其他笔${PenInfoHelper.getPenInfo().mac}在连接，${mac}自动连接取消")
            return
        }
        // A manual connect to a different MAC explicitly disconnects the old pen only when that
        // pen is QLPro, through the stream SDK.
        if (!auto && !PenInfoHelper.getPenInfo().isDisConnected()) {
            //当前点击连接的这个笔，正在连接中并且不是当前点击mac，这时，由APP断开连接，否则异常的native回调扰乱流程
            val lastConnectMac = PenInfoHelper.getPenInfo().mac ?: ""
            if (lastConnectMac != mac) {//连接的不是当前
                if (isQLPro(lastConnectMac)) {
                    val oldDevice = BluetoothUtils.getDevice(lastConnectMac)
                    if (oldDevice != null) {
                        val bleDevice = BleDevice(oldDevice)
                        BlePenStreamManager.getInstance().disconnect(bleDevice)
                    }
                }
            }
        }
        // Making this MAC current before connecting is what lets the success, fail and disconnect
        // handlers ignore late results from any earlier MAC.
        PenInfoHelper.switchCurrentPen(mac)
        SocketLogUtils.log("toConnectPen()--->准备连接智能笔【${auto}】$mac")
        SocketLogUtils.log("准备连接$mac")
        PenInfoHelper.changePenInfoStatus(mac, PenInfoHelper.STATUS_CONNECT_ING)
        val device = BluetoothUtils.getDevice(mac)
        if (device != null) {
            // Set false while connecting and set true again only in `handlerConnectSuccess`.
            tts4Disconnect = false
            if (isQLPro(mac)) {
                BlePenStreamManager.getInstance().connect(
                    BleDevice(device),
                    ToConnectBleCallback(mac, auto, connectCallback),
                    tsdBlePenStreamCallback
                )
            } else {
                AvaBleManager.connect(
                    248,
                    device,
                    ToConnectAvaCallback(mac, auto, connectCallback),
                )
            }
        } else {
            // No `BluetoothDevice` for the MAC fails at once, in the same call, and
            // `connectCallback` gets `onFail`.
            handlerConnectFail(mac, auto, connectCallback)
        }
    }

    /**
     * 笔连接成功
     * @param mac mac
     * @param auto 是否自动连接
     * @param connectCallback 连接回调
     */
    fun handlerConnectSuccess(mac: String, auto: Boolean = false, connectCallback: ConnectCallback? = null) {
        // Drops stale results: after `toConnectPen(A)` then `toConnectPen(B)`, a late success for
        // A is ignored because B is current; when no MAC is current, any result is accepted.
        if (!TextUtils.isEmpty(PenInfoHelper.getConnectMac()) && PenInfoHelper.getConnectMac() != mac) {
            SocketLogUtils.log("toConnectPen()--->智能笔连接成功，auto=$auto，mac=${mac}【但这个是之前操作的Mac，最新Mac为${PenInfoHelper.getConnectMac()}】")
            return
        }
        /**
         * 允许提醒
         */
        tts4Disconnect = true
        SocketLogUtils.log("toConnectPen()--->智能笔连接成功，auto=$auto，mac=${mac}")
        PenInfoHelper.changePenInfoStatus(mac, PenInfoHelper.STATUS_CONNECT_SUCCESS)
        PenInfoHelper.switchCurrentPen(mac)
        // Tells the socket the pen is online if connected, otherwise only starts a socket connect
        // and sends no online command here.
        if (SocketHelper.INSTANCE.isConnected()) {
            SocketHelper.INSTANCE.sendPenOnlineCmd(mac)
        } else {
            SocketHelper.INSTANCE.tryConnectSocket()
        }
        connectCallback?.onSuccess()
        LogActionHelper.actionPenConnectResult(mac, true, auto)
        // Schedules the first battery refresh `countTime` from now; `updatePenBaseInfo` then keeps
        // rescheduling it.
        delayedUpdateBattery()
        // QLPro pens read their sampling frequency, which `blePenFrequencyCallback` raises from 50
        // to 100, and start streaming strokes.
        if (isQLPro(mac)) {
            //获取灵敏度
            BlePenStreamManager.getInstance().getPenFrequency(blePenFrequencyCallback)
            //笔连接成功 启动接收所有笔笔划数据
            BlePenStreamManager.getInstance().startReceiveStroke()
        }
    }

    /**
     * 笔连接失败
     * @param mac mac
     * @param auto 是否自动连接
     * @param connectCallback 连接回调
     */
    fun handlerConnectFail(mac: String, auto: Boolean = false, connectCallback: ConnectCallback? = null) {
        // Same stale-MAC guard as on success; a dropped failure does not call `connectCallback`.
        if (!TextUtils.isEmpty(PenInfoHelper.getConnectMac()) && PenInfoHelper.getConnectMac() != mac) {
            SocketLogUtils.log("toConnectPen()--->智能笔连接失败，$mac【但这个是之前操作的Mac，最新Mac为${PenInfoHelper.getConnectMac()}】")
            return
        }
        SocketLogUtils.log("toConnectPen()--->智能笔连接失败，$mac")
        PenInfoHelper.changePenInfoStatus(mac, PenInfoHelper.STATUS_CONNECT_FAIL)
        connectCallback?.onFail()
        LogActionHelper.actionPenConnectResult(mac, false, auto, false)
    }

    /**
     * 智能笔断开链接
     */
    fun handlerDisConnect(mac: String) {
        // Runs before the stale-MAC guard, so even an ignored disconnect clears the pocket battery
        // display to -1.
        if (ENV.isPocketPhone) {
            PocketHelper.INSTANCE.updateBattery(-1)
        }
        if (!TextUtils.isEmpty(PenInfoHelper.getConnectMac()) && PenInfoHelper.getConnectMac() != mac) {
            SocketLogUtils.log("toConnectPen()--->监听到笔断开，mac=${mac}，canTryAutoConnectPan=$canTryAutoConnectPan【但这个是之前操作的Mac，最新Mac为${PenInfoHelper.getConnectMac()}】")
            return
        }
        SocketLogUtils.log("toConnectPen()--->监听到笔断开，mac=${mac}，canTryAutoConnectPan=$canTryAutoConnectPan")

        // Uses the current MAC, which here is either equal to `mac` or empty.
        SocketHelper.INSTANCE.sendPenOnlineCmd(PenInfoHelper.getConnectMac(), false)
        PenInfoHelper.changePenInfo4Disconnect()
        // Stops the periodic battery refresh so it is not scheduled for a pen that is gone.
        stopDelayedTask()
        /**
         * 记录日志
         */
        LogActionHelper.actionDisconnect(mac)
        // If armed, one reconnect attempt is made (which clears the flag); otherwise the dot
        // receiver's offline model is reset.
        if (canTryAutoConnectPan) {
            tryAutoConnectPen()
        } else {
            DotReceiverHelper.INSTANCE.resetOfflineModel()
        }
    }

    /**
     * Cleared when a connect starts and set again when a connect succeeds.
     */
    private var tts4Disconnect = true
    /**
     * 断开连接
     * @param log 断开原因
     * @param click 是否主动操作活动断开连接
     */
    fun disConnect(log: String, click: Boolean = false) {
        // Clears auto-connect first so the disconnect event this causes does not start a
        // reconnect. The SDK is chosen from the current MAC (an empty MAC uses `AvaBleManager`),
        // and an exception skips the remaining state updates after it is printed.
        if (ENV.isPocketPhone) {
            PocketHelper.INSTANCE.updateBattery(-1)
        }
        try {
            SocketLogUtils.log(log)
            canTryAutoConnectPan = false//不自动连接
            if (click) {//主动断开
                SocketHelper.INSTANCE.sendPenOnlineCmd(PenInfoHelper.getConnectMac(), false)
            }
            if (isQLPro(PenInfoHelper.getConnectMac())) {
                BlePenManager.getInstance().disconnectAllDevice()
            } else {
                AvaBleManager.disConnect()
            }
            PenInfoHelper.changePenInfo4Disconnect()
            stopDelayedTask()
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 更新笔基本信息
     */
    fun updatePenBaseInfo() {
        // Does nothing unless connected. Each call reschedules itself through
        // `delayedUpdateBattery`, so the loop ends once the pen is no longer connected or
        // `stopDelayedTask` runs.
        if (PenInfoHelper.getPenInfo().isConnected()) {
            if (isQLPro(PenInfoHelper.getConnectMac())) {
                BlePenStreamManager.getInstance().getPenInfo()
            } else {
                AvaBleManager.getBaseInfo()
            }
            delayedUpdateBattery()
        }
    }

    private fun getDelayedHandler(): Handler {
        if (mHandler == null) {
            // Bound to the main looper, so `updatePenBaseInfo` always runs on the main thread from
            // here.
            mHandler = object : Handler(Looper.getMainLooper()) {
                override fun handleMessage(msg: Message) {
                    super.handleMessage(msg)
                    if (msg.what == MSG_TYPE_UPDATE_BATTERY) {
                        updatePenBaseInfo()
                    }
                }
            }
        }
        return mHandler as Handler
    }

    private fun delayedUpdateBattery() {
        // Removing first keeps at most one refresh pending, so repeated calls push the deadline
        // back instead of stacking.
        getDelayedHandler().removeMessages(MSG_TYPE_UPDATE_BATTERY)
        getDelayedHandler().sendEmptyMessageDelayed(MSG_TYPE_UPDATE_BATTERY, countTime)
    }

    private fun stopDelayedTask() {
        mHandler?.removeMessages(MSG_TYPE_UPDATE_BATTERY)
        // Dropping the handler means the next `delayedUpdateBattery` builds a new one.
        mHandler = null
    }

    /**
     * TSD答题笔公开的API
     */
    private var tsdVersion = ""
    /**
     * Receives link data for QLPro pens and is passed to each `BlePenStreamManager.connect`.
     */
    private var tsdBlePenStreamCallback: BlePenStreamCallback = object : BlePenStreamCallback {
        override fun onPenFlashInfo(totleFlashCount: Int, usedFlashCount: Int) {
        }

        override fun onRemainBatteryAndMemory(batteryPercent: Int, memoryPercent: Int, memoryByteNum: Int) {
            // Battery reports re-arm auto-reconnect, as base info does on the Ava path.
            canTryAutoConnectPan = true
            SocketLogUtils.log("toConnectPen()--->电量${batteryPercent},版本${tsdVersion}")
            PenInfoHelper.changePenBattery(batteryPercent, memoryPercent)
            LogActionHelper.actionPenBaseInfo(PenInfoHelper.getConnectMac(), batteryPercent, tsdVersion)
            if (ENV.isPocketPhone) {
                PocketHelper.INSTANCE.updateBattery(batteryPercent)
            }
        }

        override fun onVersionNumber(hardVersion: String?, softVersion: String?, syncNum: String?) {
            // Kept for the battery log; it stays "" until the pen reports a version, and a null
            // part appears as "null".
            tsdVersion = "${hardVersion}_$softVersion"
            debugTSD("onVersionNumber，syncNum=$syncNum")
        }

        override fun onCoordDraw(coordinateInfo: CoordinateInfo) {
            // State 1 logs the page address; any other state logs time and the offline flag.
            val message = if (coordinateInfo.state != 1) {//是否抬笔
                "time=${coordinateInfo.time}, offline=${coordinateInfo.offline}"
            } else {
                "p=${coordinateInfo.pageAddress}"
            }
            SocketLogUtils.log("输出{${coordinateInfo.state},${coordinateInfo.coordX},${coordinateInfo.coordY}} $message")
            DotReceiverHelper.INSTANCE.onPointsChange4TSD(coordinateInfo)
        }

        /**
         * 抬笔统计信息
         * @param totalDot 总点数
         * @param totalError 总异常数
         * @param downError 落笔异常次数
         * @param upError 抬笔异常次数
         */
        override fun onCoordError(totalDot: Int, totalError: Int, downError: Int, upError: Int) {
            // Error counts are recorded against the page the dot receiver is showing at that
            // moment.
            LogDotErrorHelper.record(DotReceiverHelper.INSTANCE.currentResourcePage, totalDot, totalError)
            SocketLogUtils.log("【ProLog】抬笔统计totalDot=$totalDot , totalError=$totalError , downError=$downError, upError=$upError\"")
        }

        override fun onWarnActiveReport(code: Int, statusNum: Int) {
            SocketLogUtils.log("【ProLog】警告信息code=${code}, statusNum=$statusNum")
        }

        //开始接受离线数据
        override fun onStartReceiveOfflineData() {
            SocketLogUtils.log("【ProLog】开始接受离线数据")
        }

        //结束接受离线数据
        override fun onEndReceiveOfflineData() {
            SocketLogUtils.log("【ProLog】结束接受离线数据")
        }

        //笔地址接口回调 启动、定时、关机
        override fun onPenTimeOrPenOffTime(statusNum: Int, time: Long) {
            debugTSD("onPenTimeOrPenOffTime，statusNum=$statusNum, time=$time")
        }

        //笔坐标模式回调
        override fun onPenCooordMode(code: Int, message: String?) {
            SocketLogUtils.log("【ProLog】坐标模式，code=${code}, message=$message")
        }

    }

    /**
     * 设置智能笔灵敏度
     */
    private val blePenFrequencyCallback = object : BlePenFrequencyCallback {
        override fun onPenFrequencyChange(code: Int) {
            // Code 0 is logged as success and any other code as failure.
            SocketLogUtils.log("TSD帧率设置${if (code == 0) "成功" else "失败"}")
        }

        /**
         * 获取笔的灵敏度回调方法
         * @param frequency=50,表示正常采样率，
         * @param frequency=100,表示高采样率。
         */
        override fun onPenFrequency(frequency: Int) {
            // Only 50 is changed; the same callback object is passed again, so
            // `onPenFrequencyChange` reports the result.
            if (frequency == 50) {
                SocketLogUtils.log("TSD帧率为50，设置为100")
                BlePenStreamManager.getInstance().setPenFrequency(true, this)
            }
        }
    }

    /**
     * 回调，完成一次连接操作
     */
    open interface ConnectCallback {
        /**
         * Neither method is called when an auto connect is aborted or when a stale result is
         * dropped.
         */
        fun onFail()
        fun onSuccess()
    }

    /**
     * Adds a fixed tag so TSD debug lines can be filtered in the temporary log.
     */
    fun debugTSD(msg: String) {
        TempLogUtil.debug("ProLog--->$msg")
    }

}
