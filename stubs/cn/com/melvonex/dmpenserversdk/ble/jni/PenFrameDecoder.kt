// Stand-in for the pen maker's native decoding library (libble_pen_server_native, behind BlePenServerNative), which
// cannot be had here: it answers the native calls the app makes. It keeps the pens added to it, decodes each frame a
// pen sends (the layout the pen stand-in StandInPen writes: a type byte, then points of 9 bytes cmd/x/y, or battery,
// free space and firmware) into points waiting for getPointData and the pen's info for getBtpInfo, and builds the
// "get info" command packet.
package cn.com.melvonex.dmpenserversdk.ble.jni

import cn.com.melvonex.dmpenserversdk.constant.BlePenConstant
import cn.com.melvonex.dmpenserversdk.info.BaseInfo
import cn.com.melvonex.dmpenserversdk.info.BatteryInfo
import cn.com.melvonex.dmpenserversdk.info.PointInfo
import java.util.concurrent.ConcurrentHashMap

object PenFrameDecoder {
    private class Pen {
        val points = ArrayList<PointInfo>()
        val info = BaseInfo()
    }

    private val pens = ConcurrentHashMap<String, Pen>()

    fun addPenIntoAVASdk(mac: String): Int {
        pens.getOrPut(mac) { Pen() }.info.mac = mac
        return 0
    }

    fun remotePenFromAVASdk(mac: String): Int = if (pens.remove(mac) != null) 0 else -1

    fun generateBtpGetInfoPacket(mac: String): ByteArray = byteArrayOf(0x13)

    /** decodes one frame; returns its type (BlePenConstant.*_RESPONSE), or -1 for a pen not added or a bad frame */
    fun processBtData(mac: String, batteryInfo: BatteryInfo, version: Int, data: ByteArray): Int {
        val pen = pens[mac] ?: return -1
        val type = data.firstOrNull()?.toInt()?.and(0xFF) ?: return -1
        when (type) {
            BlePenConstant.POINT_DATA_RESPONSE -> {
                if ((data.size - 1) % 9 != 0) return -1
                synchronized(pen) {
                    for (at in 1 until data.size step 9) pen.points.add(PointInfo().apply {
                        cmd = data[at].toInt()
                        x = int(data, at + 1)
                        y = int(data, at + 5)
                    })
                }
            }
            BlePenConstant.GET_INFORMATION_OF_PEN_RESPONSE -> {
                if (data.size < 3) return -1
                pen.info.battery = data[1].toInt() and 0xFF
                pen.info.remain_space = data[2].toInt() and 0xFF
                pen.info.sw_ver = String(data, 3, data.size - 3, Charsets.UTF_8)
                batteryInfo.battery = pen.info.battery
            }
            else -> return -1
        }
        return type
    }

    /** hands over the points decoded since the last call */
    fun getPointData(mac: String, pointInfoList: ArrayList<PointInfo>) {
        val pen = pens[mac] ?: return
        synchronized(pen) {
            pointInfoList.addAll(pen.points)
            pen.points.clear()
        }
    }

    fun getBtpInfo(mac: String, baseInfo: BaseInfo) {
        val info = pens[mac]?.info ?: return
        baseInfo.mac = info.mac
        baseInfo.battery = info.battery
        baseInfo.remain_space = info.remain_space
        baseInfo.sw_ver = info.sw_ver
    }

    private fun int(b: ByteArray, at: Int) = (0 until 4).fold(0) { v, i -> v or ((b[at + i].toInt() and 0xFF) shl (8 * i)) }
}
