/*
 * Exposes functions of the bt_pen_server_native library as static JNI methods keyed by a pen's MAC
 * string, apart from initAVASdk. The library loads when the object is first used, and a load
 * failure is only logged.
 */
package cn.com.melvonex.dmpenserversdk.bt.jni

import android.util.Log
import cn.com.melvonex.dmpenserversdk.info.BaseInfo
import cn.com.melvonex.dmpenserversdk.info.PointInfo

object BtPenServerNative {
    private val TAG: String = "BtPenServerNative"

    init {
        try {
            System.loadLibrary("bt_pen_server_native")
        } catch (t: Throwable) {
            Log.e(TAG, "load jni lib occur error:  " + t.message)
        }

    }

    @JvmStatic
    external fun decryptBtpData(mac: String, data: ByteArray): ByteArray

    @JvmStatic
    external fun processBtData(mac: String, data: ByteArray): Int

    @JvmStatic
    external fun addPenIntoAVASdk(mac: String): Int

    /**
     * This returns nothing and takes a caller-supplied list, so any point data must come back
     * through that list.
     */
    @JvmStatic
    external fun getPointData(mac: String, pointInfoList: ArrayList<PointInfo>)

    @JvmStatic
    external fun getBtpInfo(mac: String, baseInfo: BaseInfo)

    @JvmStatic
    external fun generateAPHeartbeatData(mac: String): ByteArray

    @JvmStatic
    external fun generateBtpOnlineData(mac: String): ByteArray

    @JvmStatic
    external fun generateBtpOutlineData(mac: String): ByteArray

    @JvmStatic
    external fun generateBtpAskPointPacket(mac: String, num: Int): ByteArray

    @JvmStatic
    external fun generateBtpGetInfoPacket(mac: String): ByteArray

    @JvmStatic
    external fun generateBtpUploadDataPacket(mac: String): ByteArray

    @JvmStatic
    external fun initAVASdk(pointType: Int)

    @JvmStatic
    external fun getNetData(mac: String): ByteArray
}
