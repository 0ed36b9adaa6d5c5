/*
 * Moves pen point data from local Room tables up a socket one package at a time, on its own
 * HandlerThread. Raw line records are read in batches, merged per user, mac and page into packages
 * of at most 500 points, stored as packages, and then deleted. The oldest stored package is sent
 * and held as the in-flight package until sendSuccess or sendFail clears it. Success deletes the
 * package and resets the fail counter. Three failures in a row, or a socket error while data
 * remains, stop the loop and post upload status 2, and only start re-arms it.
 */
package cn.com.dratavo.a_common.app.help

import android.os.Handler
import android.os.HandlerThread
import android.os.Message
import android.text.TextUtils
import cn.com.dratavo.a_common.app.event.LiveBus
import cn.com.dratavo.a_common.app.util.CacheUtil
import cn.com.dratavo.a_common.app.util.GsonUtils
import cn.com.dratavo.a_common.app.util.TempLogUtil
import cn.com.dratavo.a_common.data.room.database.AppDatabase
import cn.com.dratavo.a_common.data.room.entity.CompleteLineBeanDB
import cn.com.dratavo.a_common.data.room.entity.PackageDB
import cn.com.dratavo.a_common.dmpen.PenInfoHelper
import cn.com.dratavo.a_common.log.LogActionHelper
import cn.com.dratavo.a_common.socket.SocketHelper
import cn.com.dratavo.a_common.socket.pack.PointLineSendPack
import com.dratavo.socketmodule.pack.BaseReceivePack
import com.dratavo.socketmodule.util.SocketLogUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SendPackageHelper {
    private var isStop: Boolean = false
    private var sendingPackage: PackageDB? = null
    /**
     * Counts consecutive failures; sendNextPackage resets it to 0 on success, and sendPackage
     * stops the loop once it reaches 3.
     */
    private var sendFailTime: Int = 0//自增3次后停止发送
    /**
     * Set when the last batch filled SELECT_LIMIT, so the next poll runs after 100 ms instead of
     * 1000 ms.
     */
    private var hasSuperManyData = false
    private val SELECT_LIMIT = 100
    private val MAX_PACKAGE_POINT = 500
    private var mHandler: Handler? = null

    init {
        val handlerThread = HandlerThread("SendPackageThread")
        handlerThread.start()
        // Message 1 runs sendPackage on the background looper, so the send loop's database reads
        // and writes stay off the main thread.
        mHandler = object : Handler(handlerThread.looper) {
            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
                when (msg.what) {
                    1 -> {
                        sendPackage()
                    }
                }
            }
        }
    }

    companion object {
        val INSTANCE: SendPackageHelper by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            SendPackageHelper()
        }
    }

    fun stop() {
        TempLogUtil.debug("stop()")
        isStop = true
    }

    fun start() {
        TempLogUtil.debug("start()")
        // Clears all run state so a package left in flight by an earlier run cannot block
        // sendPackage.
        isStop = false
        hasSuperManyData = false
        sendingPackage = null
        sendFailTime = 0
        AppDatabase.instance.packageDao().updateAllPackage()
        //开始尝试取出消息上传
        trySendPackage()
    }

    /**
     * 尝试发送消息
     */
    private fun trySendPackage() {
        // Dropping any pending message first keeps at most one poll scheduled, so repeated calls
        // do not stack.
        mHandler?.removeMessages(1)
        if (isStop) {
            return
        }
        if (hasSuperManyData) {
            mHandler?.sendEmptyMessageDelayed(1, 100)
        } else {
            mHandler?.sendEmptyMessageDelayed(1, 1000)
        }

    }

    /**
     * 正式的发送
     */
    private fun sendPackage() {
        // Reached after three consecutive failures: the run ends and the UI is told with status 2.
        if (sendFailTime >= 3) {
            sendingPackage = null
            stop()
            LiveBus.get().postEvent("class_live_pen_upload_status", 2)
            return
        }
        // A package is still awaiting its reply, so nothing is rescheduled; the loop resumes only
        // through sendSuccess or sendFail.
        if (sendingPackage != null) {
            return
        }
        //先尝试取出数据
        val packageList = AppDatabase.instance.packageDao().findFirstPackage()
        if (packageList != null && packageList.isNotEmpty()) {
            val packageItem = packageList[0]
            sendingPackage = packageItem
            var packageStr = packageItem.packStr
            //mac为空时按userId补全
            if (TextUtils.isEmpty(packageItem.mac) && !TextUtils.isEmpty(packageItem.userId)) {
                // With no mac but a userId, the mac is looked up from history and written into the
                // re-serialized JSON, so the sent string carries it even though the stored row is
                // not updated here.
                packageItem.mac = PenInfoHelper.getHistoryMac4UserId(packageItem.userId ?: "")
                val packBean =
                    GsonUtils.jsonToBean(packageStr, PointLineSendPack::class.java)
                packBean?.mac = packageItem.mac
                packageStr = GsonUtils.toJson(packBean)
            }
            //发消息
            SocketHelper.INSTANCE.sendPackageItem(packageStr ?: "")
            LiveBus.get().postEvent("class_live_pen_upload_status",1)
        } else {
            //包没有，证明真的发完了，从行拼数据
            pack4LineDB()
        }
    }

    /**
     * 发送成功
     */
    fun sendSuccess(msgId: String) {
        // The delete runs on the IO dispatcher; if it throws, the send is counted as a failure
        // through sendFail with no receive bean.
        MainScope().launch {
            runCatching {
                withContext(Dispatchers.IO) {
                    async { AppDatabase.instance.packageDao().delete(msgId) }.await()
                }
            }.onSuccess {
                sendNextPackage(true)
            }.onFailure {
                SocketLogUtils.log("【Socket-DB】发送数据库表删除失败")
                sendFail(msgId, null)
            }
        }
    }

    /**
     * 发送失败
     */
    fun sendFail(msgId: String, receiveBean: BaseReceivePack?) {
        // Only when the failure is for the in-flight package and its user differs from the cached
        // user is the package marked failed and the counter reset. Any other failure adds one to
        // the counter and logs the page upload. For example, three failures in a row for the same
        // user bring sendFailTime to 3, and the next sendPackage stops the loop.
        if (sendingPackage != null && sendingPackage!!.msgId == msgId && sendingPackage?.userId != CacheUtil.getUserId()) {//发送失败处理
            //登录账户改变并且发送失败，更新包状态
            AppDatabase.instance.packageDao().updatePackageFail(msgId)
            sendNextPackage(true)
        } else {
            //其它情况就进下一条
            sendNextPackage(false)
            receiveBean?.run {
                LogActionHelper.actionPageUpload(receiveBean.resPage ?: "", false, receiveBean.message)
            }
        }
    }

    /**
     * 尝试发送下一条
     */
    private fun sendNextPackage(isSuccess: Boolean) {
        // Clearing the in-flight package first lets the next sendPackage pick up a package.
        sendingPackage = null
        sendFailTime = if (isSuccess) 0 else {
            sendFailTime + 1
        }
        trySendPackage()
    }

    /**
     * ws服务异常或断开服务器时停止发送
     */
    fun socketError() {
        stop()
        // Only when packages or raw points remain is the run marked failed; sendFailTime 3 keeps a
        // later sendPackage from sending until start resets it.
        if (AppDatabase.instance.packageDao().selectCount() + AppDatabase.instance
                .daoPoint().selectCount() > 0
        ) {
            sendFailTime = 3
            sendingPackage = null
            LiveBus.get().postEvent("class_live_pen_upload_status", 2)
        }
    }

    private fun pack4LineDB() {
        val pointList = trySelectLimit()
        if (pointList != null && pointList.isNotEmpty()) {
            TempLogUtil.debug("【Socket-DB】查询${SELECT_LIMIT}条，返回结果为${pointList.size}")
            // Insertion order is kept, so leftover packages are stored in the order their records
            // were read.
            val packageMap = LinkedHashMap<String, PointLineSendPack>()
            val deleteKey = mutableListOf<String>()
            var lastPage = ""
            for (item in pointList) {
                // Every record id is queued for deletion, including ones that fail to parse, so a
                // bad record is dropped rather than retried.
                deleteKey.add(item.msgId)
                try {
                    val packageItem =
                        GsonUtils.jsonToBean(item.pointListStr, PointLineSendPack::class.java)
                    packageItem?.run {
                        val page = packageItem.page
                        val packageKey =
                            packageItem.userId + packageItem.mac + "_" + packageItem.page
                        if (null == packageMap[packageKey]) {
                            packageMap[packageKey] = packageItem
                        } else {
                            // If the page changed since the previous record, the held package is
                            // stored and replaced. On the same page, records merge while the total
                            // stays at or below MAX_PACKAGE_POINT. For example, 480 held plus 30
                            // new is 510, so the 480-point package is stored and the new record
                            // starts a fresh one.
                            if (page != lastPage) {
                                insertPackage(packageMap[packageKey])
                                packageMap.remove(packageKey)
                                packageMap[packageKey] = packageItem
                            } else {
                                if ((packageMap[packageKey]!!.pointList.size + packageItem.pointList.size) <= MAX_PACKAGE_POINT) {
                                    packageMap[packageKey]!!.pointList.addAll(packageItem.pointList)
                                } else {
                                    insertPackage(packageMap[packageKey])
                                    packageMap[packageKey] = packageItem
                                }
                            }
                        }
                        // Tracks the page of the previous parsed record, whatever its key.
                        lastPage = page
                    }
                        ?: SocketLogUtils.log("【Socket-DB】反序列化失败，理论上不会出现这情况，只能丢这一笔了")
                } catch (e: Exception) {
                    SocketLogUtils.log("【Socket-DB】封装数据出问题了" + e.message)
                }
            }
            //收尾包插入包存储
            packageMap.forEach {
                insertPackage(it.value)
            }
            //存储后删除数据
            AppDatabase.instance.daoPoint().deleteByIds(deleteKey)
            // A full batch of 100 suggests more rows remain, so polling speeds up.
            hasSuperManyData = pointList.size >= SELECT_LIMIT
            //开始尝试取出消息上传
            trySendPackage()
        } else {
            //开始尝试取出消息上传
            trySendPackage()
        }

    }

    /**
     * If the query throws, retries with a limit of 10 and then 1; an exception at limit 1
     * propagates to the caller.
     */
    private fun trySelectLimit(): List<CompleteLineBeanDB>? {
        var pointList: List<CompleteLineBeanDB>? = null
        try {
            pointList = AppDatabase.instance.daoPoint().selectLimit(SELECT_LIMIT)
        } catch (e: Exception) {
            try {
                TempLogUtil.debug("【Socket-DB】查询100条异常改成10条")
                pointList = AppDatabase.instance.daoPoint().selectLimit(10)
            } catch (e1: Exception) {
                TempLogUtil.debug("【Socket-DB】查询10条异常改成1条")
                pointList = AppDatabase.instance.daoPoint().selectLimit(1)
            }
        }
        return pointList
    }

    /**
     * Null is ignored; an empty mac is filled from the user's history before serializing, and
     * failTime starts at 0.
     */
    private fun insertPackage(packageItem: PointLineSendPack?) {
        packageItem?.let {
            TempLogUtil.debug("【Socket-DB】进入缓存池" + packageItem.msgId + "----->" + packageItem.mac + "_" + packageItem.page + ", 共" + packageItem.pointList.size + "个点")
            if (TextUtils.isEmpty(packageItem.mac)) {
                packageItem.mac = PenInfoHelper.getHistoryMac4UserId(packageItem.userId)
            }
            AppDatabase.instance.packageDao().insert(
                PackageDB(
                    msgId = it.msgId,
                    userId = it.userId,
                    mac = it.mac,
                    page = it.page,
                    packStr = GsonUtils.toJson(it),
                    failTime = 0
                )
            )
        }
    }
}
