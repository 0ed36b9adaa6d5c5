/*
 * Turns batches of pen points into complete strokes, stores each stroke as a database row, and
 * forwards the points to either the live-class or the homework repository. TSD pens go through
 * onPointsChange4TSD, which turns each single coordinate into command-coded PointInfo items and
 * then calls onPointsChange. Other pens call onPointsChange directly. The instance keeps state
 * across calls: the offline/online mode, the current page, the last TSD coordinate and the buffer
 * of the stroke being built, so points must arrive in pen order. Points are buffered and saved in
 * either mode, but they are forwarded to the repositories only once the mode is online.
 */
package cn.com.dratavo.a_common.app.help

import android.text.TextUtils
import cn.com.melvonex.dmpenengine.utils.AvaPageUtil
import cn.com.melvonex.dmpenserversdk.info.PointInfo
import cn.com.dratavo.a_common.app.config.ENV
import cn.com.dratavo.a_common.app.event.LiveBus
import cn.com.dratavo.a_common.app.util.GsonUtils
import cn.com.dratavo.a_common.data.room.database.AppDatabase
import cn.com.dratavo.a_common.data.room.entity.CompleteLineBeanDB
import cn.com.dratavo.a_common.dmpen.PenInfoHelper
import cn.com.dratavo.a_common.dmpen.utils.DotRepository
import cn.com.dratavo.a_common.dmpen.utils.DotRepositoryLive
import cn.com.dratavo.a_common.log.LogActionHelper
import cn.com.dratavo.a_common.log.LogDotErrorHelper
import cn.com.dratavo.a_common.socket.pack.PointLineSendPack
import com.dratavo.socketmodule.util.SocketLogUtils
import com.minobex.blepenlib.data.CoordinateInfo
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

/**
 * 处理笔发过来的点
 */
class DotReceiverHelper {

    //初始为离线模式，直到判断为在线
    private var offlineModel = true
    /**
     * Size of the previous batch. It starts at -1, so the mode check treats it as under 20.
     */
    private var lastSize = -1
    /**
     * Time in milliseconds when the previous batch arrived. A value of 0 means no batch yet, which
     * turns off the time-gap rule.
     */
    private var lastTime = 0L

    /**
     * Page in dotted form that is stamped onto non-TSD points until the next cmd 4 point changes
     * it.
     */
    var currentResourcePage = ""


    //标准的一笔点，包含页码+笔迹
    private val oneStrokePointList = ArrayList<PointInfo>()

    /**
     * Coordinate from the previous TSD call. Its state decides whether the next point opens a page
     * or ends a stroke.
     */
    private var lastPoint4TSD: CoordinateInfo? = null

    /**
     * The size and time resets make the next batch be judged as if it were the first.
     */
    fun resetOfflineModel() {
        SocketLogUtils.log("----->重置为【离线模式】")
        offlineModel = true
        lastSize = -1
        lastTime = 0L
    }

    //只给TSD笔用
    fun onPointsChange4TSD(
        coordinateInfo: CoordinateInfo,
    ) {
        //000表示开始持续写
        if (coordinateInfo.state == 0) {
            // A state-0 coordinate produces no point. It is only remembered, so that the next
            // state-1 coordinate is seen as opening a page.
            lastPoint4TSD = coordinateInfo
            return
        }
        val poinrList = arrayListOf<PointInfo>()

        //1表示追加当前笔迹,所以有可能是新打开一页
        if (coordinateInfo.state == 1) {
            val newOpen = lastPoint4TSD != null && lastPoint4TSD?.state == 0
            if (newOpen) {
                PointInfo().apply {
                    cmd = 5
                    val timeStr = coordinateInfo.time.toString()
                    // Splits the time digits into two numbers: for 123456789, x becomes 1234567
                    // and y becomes 89. The time needs at least seven digits.
                    x = timeStr.substring(0, 7).toInt()
                    y = timeStr.substring(7).toInt()
                    resourcePage = coordinateInfo.pageAddress ?: ""
                    poinrList.add(this)
                }
            }

            PointInfo().apply {
                // The first point after a page opens gets cmd 2, and later ones get cmd 1.
                cmd = if (newOpen) 2 else 1
                x = coordinateInfo.coordX
                y = coordinateInfo.coordY
                resourcePage = coordinateInfo.pageAddress ?: ""
                poinrList.add(this)
            }
        }
        //一笔结束
        if (lastPoint4TSD != null && lastPoint4TSD?.state == 1 && coordinateInfo.state == 2) {
            // A state-2 coordinate that follows a state-1 one closes the stroke with a cmd 3 point
            // at the previous coordinate, not at the current one.
            PointInfo().apply {
                cmd = 3
                x = lastPoint4TSD?.coordX ?: 0
                y = lastPoint4TSD?.coordY ?: 0
                resourcePage = lastPoint4TSD?.pageAddress ?: ""
                poinrList.add(this)
            }
        }

        //收到在线点时切换为在线模式
        if (offlineModel && !coordinateInfo.offline) {
            offlineModel = false
            SocketLogUtils.log("----->离线模式>>>在线模式TSD")
            LogDotErrorHelper.reportData()
        }

        // Passing true skips the batch-size heuristic in onPointsChange, so the TSD mode only
        // switches in this method.
        onPointsChange(poinrList, true)
        lastPoint4TSD = coordinateInfo
    }


    fun onPointsChange(
        pointInfoList: ArrayList<PointInfo>,
        isTSD: Boolean = false
    ) {
        // Empty batches return before lastSize and lastTime are updated, so they leave the mode
        // check unchanged.
        if (pointInfoList.isEmpty()) {
            return
        }

        if (!isTSD && offlineModel) {
            // Small batches suggest live writing. With lastSize at -1, a first batch of 5 points
            // switches the mode at once, while a first batch of 50 points does not.
            if (lastSize < 20 && pointInfoList.size < 20) {
                offlineModel = false
                SocketLogUtils.log("----->离线模式>>>在线模式1")
            } else if (lastTime > 0 && System.currentTimeMillis() - lastTime > 1000) {
                // A batch that arrives more than 1000 ms after the previous one also counts as
                // live writing.
                offlineModel = false
                SocketLogUtils.log("----->离线模式>>>在线模式2")
            }
        }
        lastTime = System.currentTimeMillis()
        lastSize = pointInfoList.size


        // Holds the last page change in this batch. It stays empty when the batch has none, and
        // then no page event is posted.
        var newResourcePage = ""
        if (isTSD) {
            pointInfoList.forEach {

                if (it.cmd == 5) {//切页
                    newResourcePage = it.resourcePage

                    currentResourcePage = newResourcePage
                    LogActionHelper.actionPageWrite(currentResourcePage)
                }

                //不处理笔迹，TSD的笔迹是没有明确明确的分组的，无法确认是在哪个页面的哪个位置进行的写的
            }
        } else {
            pointInfoList.forEach {
                if (it.cmd == 4) {
                    val pageInfo = AvaPageUtil.decodePageInfo(it.x)
                    newResourcePage =
                        "${pageInfo.paper_type}.${pageInfo.shelf_id}.${pageInfo.book_id}.${pageInfo.page_id}"
                    currentResourcePage = newResourcePage
                    LogActionHelper.actionPageWrite(currentResourcePage)
                } else {
                    // Other points take the page from the last cmd 4 point seen, which may have
                    // come in an earlier batch.
                    it.resourcePage = currentResourcePage
                    it.responseSource = ""
                }
            }
        }
        // Saving happens before the mode check, so offline points are stored as well.
        sendPointAndSaveDB(pointInfoList)
        if (offlineModel || ENV.isPocketPhone) {
            return
        }
        if (ENV.isClassLiveRoom()) { //直播间
            if (newResourcePage.isNotEmpty()) {
                if (ENV.isClassLiveRoom()) {
                    LiveBus.get().postEvent("live_dot_resource_page", newResourcePage)
                }
            }
            DotRepositoryLive.INSTANCE.setPoints(pointInfoList)
        } else { //训练
            if (newResourcePage != "" && !ENV.isClassLiveRoom()) {
                LiveBus.get().postEvent("homework_dot_resource_page", newResourcePage)
            }
            //直接保存到了这里了
            handlePoint(pointInfoList)
        }
    }

    private fun handlePoint(poinrList: ArrayList<PointInfo>) {
        // The repository call runs in a new main scope. A failure is only logged with the batch
        // size.
        MainScope().launch {
            runCatching {
                DotRepository.INSTANCE.setPoints(
                    poinrList
                )
            }.onFailure {
                SocketLogUtils.log("保存到DotRepository失败=${poinrList.size}")
            }
        }
    }

    private fun sendPointAndSaveDB(poinrList: ArrayList<PointInfo>) {
        try {
            poinrList.forEach {
                //遇到004表示页面切换了，应该缓存未提交的笔迹
                when (it.cmd) {
                    // A page change flushes the pending stroke. The cmd 4 point itself is not
                    // buffered.
                    4 -> {
                        sendPointAndSaveDB()
                    }

                    //一笔结束
                    3 -> {
                        // A cmd 3 point ends a stroke, so it is buffered and then the whole stroke
                        // is flushed.
                        oneStrokePointList.add(it)
                        sendPointAndSaveDB()
                    }

                    else -> {
                        oneStrokePointList.add(it)
                    }
                }
            }
        } catch (e: Exception) {
            // An exception stops the rest of this batch and is only logged. Points already
            // buffered stay for a later flush.
            SocketLogUtils.log("保存到数据库失败=${poinrList.size}-->${e.message}")
        }
    }

    private fun sendPointAndSaveDB() {
        if (oneStrokePointList.isNotEmpty()) {
            var resourcePage: String = oneStrokePointList[0].resourcePage
            if (TextUtils.isEmpty(resourcePage)) {
                // If the first point has no page, the page is taken from the last point.
                resourcePage = oneStrokePointList[oneStrokePointList.size - 1].resourcePage
            }
            if (TextUtils.isEmpty(resourcePage)) {
                // With no page, the buffer is kept, so these points go out with a later flush that
                // finds one.
                return
            }
            val split = resourcePage.split(".")
            val mac = PenInfoHelper.getConnectMac()
            val pack = PointLineSendPack(mac)
            pack.setSegment(split[0].toInt())
            pack.setShelf(split[1].toInt())
            pack.setBook(split[2].toInt())
            pack.setPageIndex(split[3].toInt())
            pack.setPage(resourcePage)


            oneStrokePointList.forEach {
                pack.getPointList().add(pack.PointLineSendPackPoint(it.x, it.y, it.cmd))
            }

            // Strokes of more than 10000 points are logged and dropped instead of being stored.
            if (oneStrokePointList.size > 10000) {
                SocketLogUtils.log("入库笔迹异常大丢弃=${oneStrokePointList.size}")
            } else {
                AppDatabase.instance.daoPoint()
                    .insert(
                        CompleteLineBeanDB(
                            pointListStr = GsonUtils.toJson(pack),
                            pageInfoStr = resourcePage,
                            msgId = pack.getMsgId()
                        )
                    )
            }
            oneStrokePointList.clear()
        }
    }

    companion object {
        /**
         * All callers share this one lazily created instance, and with it the mode, the page and
         * the stroke buffer.
         */
        val INSTANCE: DotReceiverHelper by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            DotReceiverHelper()
        }
    }
}
