/*
 * Exposes functions of the ble_pen_server_native library as static JNI methods, and the library
 * loads once when the object is first used. Nearly every call is keyed by a pen's MAC string. The
 * generate methods return byte arrays. getPointData and getBtpInfo return nothing and take a
 * caller-supplied list or object instead, so whatever they produce must come through that
 * argument.
 */
package cn.com.melvonex.dmpenserversdk.ble.jni

import android.util.Log
import cn.com.melvonex.dmpenserversdk.info.BaseInfo
import cn.com.melvonex.dmpenserversdk.info.BatteryInfo
import cn.com.melvonex.dmpenserversdk.info.PointInfo

object BlePenServerNative {
    private val TAG: String = "BlePenServerNative"

    /**
     * A load failure is only logged, so the object still initialises and a later native call then
     * throws UnsatisfiedLinkError.
     */
    init {
        try {
            System.loadLibrary("ble_pen_server_native")
        } catch (t: Throwable) {
            Log.e(TAG, "load jni lib occur error:  " + t.message)
        }

    }

    @JvmStatic
    external fun processBtData(mac: String, batteryInfo: BatteryInfo, version: Int, data: ByteArray): Int

    @JvmStatic
    external fun setFileOperation(filePath: String): Int

    @JvmStatic
    external fun addPenIntoAVASdk(mac: String): Int

    @JvmStatic
    external fun remotePenFromAVASdk(mac: String): Int

    @JvmStatic
    external fun getPointData(mac: String, pointInfoList: ArrayList<PointInfo>)

    @JvmStatic
    external fun getBtpInfo(mac: String, baseInfo: BaseInfo)

    @JvmStatic
    external fun generateAPHeartbeatData(mac: String): ByteArray

    @JvmStatic
    external fun generateAPTypeData(mac: String): ByteArray

    @JvmStatic
    external fun generateBtpOnlineData(mac: String): ByteArray

    @JvmStatic
    external fun generateBtpOutlineData(mac: String): ByteArray

    @JvmStatic
    external fun generateBtpAskPointPacket(mac: String): ByteArray

    @JvmStatic
    external fun generateBtpGetInfoPacket(mac: String): ByteArray

    @JvmStatic
    external fun generateBtpOadFormat(mac: String): ByteArray

    @JvmStatic
    external fun generateBtpOadReset(mac: String): ByteArray

    @JvmStatic
    external fun generateBtpOadData(mac: String): ByteArray

    @JvmStatic
    external fun generateBtpOadIdentify(mac: String): ByteArray

    @JvmStatic
    external fun initAVASdk(pointType: Int)

    @JvmStatic
    external fun getBtpProgress(mac: String): Int

    @JvmStatic
    external fun getNetData(mac: String): ByteArray

    @JvmStatic
    external fun loadOadFile(fileName: String): Int

    @JvmStatic
    external fun setLogFileParam(logEnable: Int, logName: String, logPath: String)
}
