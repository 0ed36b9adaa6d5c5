/*
 * Buffers incoming pen points in separate FIFO queues keyed by each point's resourcePage, so
 * points of different pages stay apart. setPoints files batches, while getPoint, getPointList and
 * isEmpty read one page back and clear empties one page or all of them. INSTANCE gives one shared
 * instance, built lazily under a lock.
 */
package cn.com.dratavo.a_common.dmpen.utils

import android.text.TextUtils
import cn.com.melvonex.dmpenserversdk.info.PointInfo
import com.dratavo.socketmodule.util.SocketLogUtils
import java.util.concurrent.LinkedBlockingQueue

/**
 *<pre>
 *    desc   :接受PointInfo的仓库
 *</pre>
 */
class DotRepository {
    companion object {
        val INSTANCE: DotRepository by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            DotRepository()
        }
    }
    private val TAG = "DotReceiverHelper"

    /**
     * An empty sourcePage, the default, drops every queue; a non-empty one only empties that
     * page's queue and keeps its key.
     */
    fun clear(sourcePage: String = "") {
        try {
            if (!TextUtils.isEmpty(sourcePage)){
                queueMap[sourcePage]?.clear()
            }else {
                queueMap.clear()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @Volatile
    var flag = true

    /**
     * sourcePage作为key,防止点数据混淆
     */
    private val blockingQueueSize = 100000
    /**
     * Each queue holds at most blockingQueueSize points; when one is full, offer returns false and
     * the point is not stored.
     */
    private var queueMap = HashMap<String, LinkedBlockingQueue<PointInfo>>()

    /**
     * 接笔
     */
    fun setPoints(pointInfoList: ArrayList<PointInfo>) {
            for (pointInfo in pointInfoList) {
                // Only points with cmd below 4 are queued, and a page's queue is made on its first
                // point.
                if (pointInfo.cmd < 4) {
                    if (queueMap[pointInfo.resourcePage] == null) {
                        queueMap[pointInfo.resourcePage] = LinkedBlockingQueue(blockingQueueSize)
                    }
                    queueMap[pointInfo.resourcePage]?.offer(pointInfo)
                }
            }
    }

    /**
     * 取笔
     */
    fun getPoint(sourcePage: String): PointInfo? {
        return queueMap[sourcePage]?.poll()
    }

    fun getPointList(sourcePage: String): ArrayList<PointInfo> {
        val pointList = ArrayList<PointInfo>()
            // drainTo moves all queued points out in arrival order and empties the queue; an
            // unknown page gives an empty list.
            queueMap[sourcePage]?.drainTo(pointList)
        return pointList
    }

    fun isEmpty(sourcePage: String): Boolean {
        return queueMap[sourcePage] == null || queueMap[sourcePage]!!.size == 0
    }

    /**
     * Logs the number of page queues, then each queue's size in brackets, in HashMap iteration
     * order.
     */
    fun printMapSize() {
        val stringBuffer: StringBuffer = StringBuffer()
        stringBuffer.append("DotRepository.printMapSize-->")
        stringBuffer.append(queueMap.size).append("个queueMap，包含的点分别为")
        val iterator = queueMap.entries.iterator()
        while (iterator.hasNext()) {
            val entry = iterator.next()
            stringBuffer.append("【").append(entry.value.size).append("】")
        }
        SocketLogUtils.log(stringBuffer.toString())
    }
}
