/*
 * Records analytics events for app launch, pen connect, disconnect and info reads, and page
 * writing and uploading. Each event becomes a LogBean with an event id, a result status and JSON
 * args, and goes alone to sendApi. The object keeps shared state: two failure counters and two
 * per-page dedup lists, all cleared by resetTime, plus a per-mac firmware list that resetTime
 * keeps. Manual connect failures and failed page uploads each trigger automatic feedback on their
 * third occurrence.
 */
package cn.com.dratavo.a_common.log

import cn.com.dratavo.a_common.app.util.BluetoothUtils
import cn.com.dratavo.a_common.app.util.SystemUtils
import cn.com.dratavo.a_common.data.model.bean.req.PenVersionReqBean
import cn.com.dratavo.a_common.data.repository.request.HttpRequestManger
import cn.com.dratavo.a_common.dmpen.PenInfoHelper
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.DeviceUtils
import com.blankj.utilcode.util.GsonUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object LogActionHelper {

  /**
   * Connect, disconnect and info reads all share ACTION_PEN and are told apart only by actType
   * inside args.
   */
  private const val ACTION_PEN = "dzbConnect"
  private const val ACTION_APP_LAUNCH = "appStart"
  private const val ACTION_PAGE_DOT = "dzbWrite"
  private const val ACTION_DOT_ERROR = "dzbStroke"
  private const val RESULT_SUCCESS = 1
  private const val RESULT_FAIL = 0

  /**
   * 记录连接笔的时候计数器
   */
  private var failConnectPenTimes = 0

  /**
   * Counts failed page uploads across all pages and is compared with MAC_FAIL_TIME in
   * failSendPoint.
   */
  private var failSendPointTimes = 0

  /** 失败三次自动触发反馈 **/
  private const val MAC_FAIL_TIME = 3
  /**
   * Holds pages already logged as written, so each page is logged once until resetTime clears it.
   */
  private val pageWriteReportList = arrayListOf<String>()
  private val pageUploadReportList = arrayListOf<String>()
  /**
   * Holds pen macs whose firmware version was already uploaded; resetTime does not clear it.
   */
  private val penVersionUploadList = arrayListOf<String>()

  /**
   * Clears the counters and page lists but keeps penVersionUploadList.
   */
  fun resetTime() {
    failSendPointTimes = 0
    failConnectPenTimes = 0
    pageWriteReportList.clear()
    pageUploadReportList.clear()
  }

  /**
   * Wraps the single bean in a list for the batch closure and launches it on a newly created
   * MainScope.
   */
  private fun sendApi(logBean: LogBean) {
    val logActionAddRequestList = arrayListOf<LogBean>()
    logActionAddRequestList.add(logBean)
    MainScope().launch(block = LogActionHelperSendApiClosure(logActionAddRequestList))
  }

  /**
   * 启动app的时候
   */
  fun actionAppLaunch() {
    // Because launch resets state, both failure thresholds count from zero in each app session.
    resetTime()
    val appLaunchBean = LogActionAppLaunchBean().apply {
      appVerName = AppUtils.getAppVersionName()
      appVerCode = AppUtils.getAppVersionCode().toString()
      // The parts are joined with no separator, e.g. "Android" + the SDK version name + the
      // Harmony name.
      sysVer = "Android${DeviceUtils.getSDKVersionName()}${SystemUtils.getHarmonyVersionShowName()}"
      devBrand = DeviceUtils.getManufacturer()
      devModel = DeviceUtils.getModel()
    }
    LogBean().apply {
      eventId = ACTION_APP_LAUNCH
      eventRetStat = RESULT_SUCCESS
      eventRet = "启动成功"
      args = GsonUtils.toJson(appLaunchBean)
    }.let {
      sendApi(it)
    }
  }

  /**
   * 连接笔
   */
  fun actionPenConnectResult(
    mac: String,
    success: Boolean,
    auto: Boolean = false,
    scanFail: Boolean? = false
  ) {
    // Only manual failures count toward feedback; failed auto reconnects are logged but not
    // counted.
    if (!auto && !success) {
      failConnectPen(mac)
    }
    // The Bluetooth-off check comes first; any other failure gets the generic reason.
    val result = if (success) "成功"
    else if (!BluetoothUtils.isEnabled()) "失败（蓝牙未开启）"
    else {
      "其他（笔被其他设备连接/笔未开启/APP连接未释放）"
    }
    LogBean().apply {
      eventId = ACTION_PEN
      eventRetStat = if (success) RESULT_SUCCESS else RESULT_FAIL
      eventRet = result
      dzbNo = mac
      args = GsonUtils.toJson(LogActionPenBean().apply {
        // The actType values are 1 for auto connect, 2 for manual, 3 for disconnect and 4 for an
        // info read.
        actType = if (auto) 1 else 2
      })
    }.let {
      sendApi(it)
    }
  }

  /**
   * 断开连接
   */
  fun actionDisconnect(mac: String) {
    LogDotErrorHelper.reportData()
    LogBean().apply {
      eventId = ACTION_PEN
      eventRetStat = RESULT_SUCCESS
      eventRet = "成功"
      dzbNo = mac
      args = GsonUtils.toJson(LogActionPenBean().apply {
        actType = 3
      })
    }.let {
      sendApi(it)
    }
  }

  /**
   * 读取笔的基本信息成功
   */
  fun actionPenBaseInfo(mac: String, battery: Int, sw_ver: String) {
    LogDotErrorHelper.reportData()  //触发用户数据 上报操作
    // The version upload is deduplicated by mac and runs apart from this log event.
    exUploadPenVersion(mac, sw_ver)
    LogBean().apply {
      eventId = ACTION_PEN
      eventRetStat = RESULT_SUCCESS
      eventRet = "成功"
      dzbNo = mac
      args = GsonUtils.toJson(LogActionPenBean().apply {
        actType = 4
        dzbElec = battery.toString()
        dzbFirmware = sw_ver
      })
    }.let {
      sendApi(it)
    }
  }

  /**
   * 读取笔的基本信息失败
   */
  fun actionPenBaseInfoFail(mac: String) {
    LogBean().apply {
      eventId = ACTION_PEN
      eventRetStat = RESULT_FAIL
      eventRet = "失败"
      dzbNo = mac
      args = GsonUtils.toJson(LogActionPenBean().apply {
        actType = 4
      })
    }.let {
      sendApi(it)
    }
  }

  /**
   * 书写笔记
   */
  fun actionPageWrite(page: String) {
    // A page already in the list is skipped, so repeated writes on one page send one event.
    if (pageWriteReportList.contains(page)) return
    pageWriteReportList.add(page)
    LogBean().apply {
      eventId = ACTION_PAGE_DOT
      eventRetStat = RESULT_SUCCESS
      eventRet = "成功"
      resPage = page
      // The mac comes from the pen that is connected now, not from a parameter.
      dzbNo = PenInfoHelper.getConnectMac()
      args = GsonUtils.toJson(LogActionPageBean().apply {
        actType = 1
      })
    }.let {
      sendApi(it)
    }
  }

  /**
   * 发送笔记
   */
  fun actionPageUpload(page: String, success: Boolean, errorMsg: String) {
    // The failure is counted before the dedup check, so three failed uploads of one page send one
    // event but still trigger feedback.
    if (!success) failSendPoint(page)
    if (pageUploadReportList.contains(page)) return
    pageUploadReportList.add(page)
    LogBean().apply {
      eventId = ACTION_PAGE_DOT
      eventRetStat = if (success) RESULT_SUCCESS else RESULT_FAIL
      eventRet = if (success) "成功" else "失败（$errorMsg）"
      resPage = page
      dzbNo = PenInfoHelper.getConnectMac()
      args = GsonUtils.toJson(LogActionPageBean().apply {
        actType = 2
      })
    }.let {
      sendApi(it)
    }
  }

  /**
   * 发送笔点遇到问题
   */
  fun actionDotError(json: String) {
    // The caller's JSON goes in as args unchanged; eventRet is not set and the status is always
    // success.
    LogBean().apply {
      eventId = ACTION_DOT_ERROR
      eventRetStat = RESULT_SUCCESS
      args = json
    }.let {
      sendApi(it)
    }
  }

  /**
   * 记录失败次数达到三次触发反馈
   */
  private fun failConnectPen(mac: String) {
    // The == check fires feedback only on the third failure; later failures don't fire it again
    // until resetTime.
    failConnectPenTimes++
    if (failConnectPenTimes == MAC_FAIL_TIME) {
      LogActionHelperV2.feedbackByAuto("手动连接笔失败3次")
    }
  }

  private fun failSendPoint(mac: String) {
    // Like failConnectPen, this fires feedback once on the third failed upload.
    failSendPointTimes++
    if (failSendPointTimes == MAC_FAIL_TIME) {
      LogActionHelperV2.feedbackByAuto("发送笔迹失败3次")
    }
  }

  /**
   * 独自上传笔的版本号
   */
  private fun exUploadPenVersion(mac: String, version: String) {
    if (penVersionUploadList.contains(mac)) return
    penVersionUploadList.add(mac)
    MainScope().launch {
      // runCatching catches request exceptions, so they do not reach the main-scope coroutine.
      runCatching {
        // The request runs on the IO dispatcher; the coroutine resumes on the main scope
        // afterward.
        withContext(Dispatchers.IO) {
          async {
            HttpRequestManger.apiService.updateDeviceVersion(
              PenVersionReqBean(
                mac,
                version
              )
            )
          }.await()
        }
      }.onSuccess {

      }.onFailure {

      }
    }
  }

}
