/*
 * Sums two counters per page and sends the totals as one JSON batch. record adds to the page's
 * running pair; reportData snapshots and empties the store, then sends it with the connected pen's
 * MAC through LogActionHelper.actionDotError.
 */
package cn.com.dratavo.a_common.log

import cn.com.dratavo.a_common.app.util.GsonUtils
import cn.com.dratavo.a_common.dmpen.PenInfoHelper
import java.util.Collections
import java.util.HashMap

object LogDotErrorHelper {

    /**
     * Maps resPage to a pair of (summed totalNum, summed strokeNum).
     */
    private val strokeDataMap = Collections.synchronizedMap(HashMap<String, Pair<Int, Int>>())

    /**
     * 记录打点
     */
    fun record(resPage: String, totalNum: Int = 0, strokeNum: Int = 0) {
        try {
            if (resPage.isBlank()) return

            // The lock makes the read and the add one step; two record("p", 3, 2) calls leave ("p"
            // → (6, 4)).
            synchronized(strokeDataMap) {
                val pair = strokeDataMap[resPage] ?: Pair(0, 0)
                strokeDataMap[resPage] = Pair(pair.first + totalNum, pair.second + strokeNum)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 上报打点
     */
    fun reportData() {
        try {
            // Mapping and clearing share one lock, so no record can land between them and be lost.
            val strokeList = synchronized(strokeDataMap) {
                strokeDataMap.map { (resPage, pair) ->
                    mapOf("resPage" to resPage, "totalNum" to pair.first, "strokeNum" to pair.second)
                }.also {
                    //用完清空
                    strokeDataMap.clear()
                }
            }

            if (strokeList.isEmpty()) return

            val dataMap = mapOf(
                "dzbNo" to PenInfoHelper.getConnectMac(),
                "strokeInfos" to strokeList
            )
            val listJson = GsonUtils.toJson(arrayListOf(dataMap))
            LogActionHelper.actionDotError(listJson)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
