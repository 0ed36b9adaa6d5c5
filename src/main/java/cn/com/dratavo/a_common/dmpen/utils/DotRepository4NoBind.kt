/*
 * Holds local pen points for a single sourcePage while a bind is in progress. setPointList first
 * removes the queues of every other page and then appends the new points to that page's queue, so
 * at most one page key is ever kept. getPointList then drains them in the order stored. clear
 * empties one page or all of them, and INSTANCE gives one lazily built shared instance.
 */
package cn.com.dratavo.a_common.dmpen.utils

import android.text.TextUtils
import cn.com.melvonex.dmpenserversdk.info.PointInfo
import cn.com.dratavo.a_common.app.config.ENV
import com.dratavo.socketmodule.util.SocketLogUtils
import java.util.concurrent.LinkedBlockingQueue

/**
 * desc   :套印绑定过程中同屏本地笔迹的数据缓存
 */
class DotRepository4NoBind {
    companion object {
        val INSTANCE: DotRepository4NoBind by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            DotRepository4NoBind()
        }
    }


    /**
     * With the default empty sourcePage the whole map is cleared; otherwise only that page's queue
     * is emptied and its key stays.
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
    private var queueMap = HashMap<String, LinkedBlockingQueue<PointInfo>>()

    /**
     * 存储绑定前的同屏数据源---》清空之前数据，保证始终只有一组数据
     */
    fun setPointList(sourcePage: String = "", pointList: ArrayList<PointInfo>) {
        // An empty sourcePage stores nothing and leaves earlier data in place.
        if (TextUtils.isEmpty(sourcePage)) {
            return
        }
        if (ENV.DEBUG) {
            SocketLogUtils.log("套印绑定过程中的同屏本地笔迹--->>入库前${pointList.size}--->$sourcePage")
            val keySet = queueMap.keys
            keySet.forEach {
                SocketLogUtils.log("套印绑定过程中的同屏本地笔迹--->>入库前${queueMap[it]?.size}")
            }
        }
        //移除key与sourcePage不一致的缓存
        val keySet = queueMap.keys
        // Keys are gathered into keyList first, because removing from queueMap while iterating its
        // keySet would throw ConcurrentModificationException.
        val keyList = ArrayList<String>()
        keySet.forEach {
            if (it != sourcePage) {
                keyList.add(it)
            }
        }
        keyList.forEach {
            queueMap.remove(it)?.clear()
        }

        // Points already queued for the same page are kept and the new list is appended after
        // them; points past the 100000 capacity are not stored.
        var blockingQueue: LinkedBlockingQueue<PointInfo>? = queueMap[sourcePage]
        if (blockingQueue == null) {
            blockingQueue = LinkedBlockingQueue(blockingQueueSize)
            queueMap[sourcePage] = blockingQueue
        }
        pointList.forEach {
            blockingQueue.offer(it)
        }

        if (ENV.DEBUG) {
            SocketLogUtils.log("套印绑定过程中的同屏本地笔迹--->>入库后${pointList.size}/${queueMap.size}")
        }

    }
    fun getPointList(sourcePage: String): ArrayList<PointInfo> {
        val list =  ArrayList<PointInfo>()
        // Moves every stored point out in insertion order and empties the queue; an unknown page
        // gives an empty list.
        queueMap[sourcePage]?.drainTo(list)
        return list
    }

}
