/*
 * Holds app-wide settings in one mutable singleton: build and flavor markers, device-mode flags,
 * the current class record and video, and live-class state. Every value except the constants and
 * vals is a plain var that other code sets and reads, and nothing here synchronizes access.
 */
package cn.com.dratavo.a_common.app.config

import android.text.TextUtils
import cn.com.dratavo.a_common.data.model.bean.ClassRecordBean
import cn.com.dratavo.a_common.data.model.bean.VideoPlayWrapperBean

/**
 * 常量配置
 *
 */
object ENV {
    const val LOG_SAVE_DAYS = 10
    var DEBUG = false
    var DEBUG_TEST_CHANGE = false
    var DEBUG_TEST_CHANGE_IP_VALUE = ""
    var baiduStatService = false
    var PROJECT_CODE = "zhzystudent"
    var VERSION_CODE = ""
    var BUILD_TIME = ""
    var FLAVOR = ""
    var APPSTORE_TYPE = 1
    var isAppStore = false
    var appName = "示例应用"
    //是否pda版本
    var isPocketPhone=false
    //pda版本是否隐藏tab
    var pocketPhoneHideTab = true
    //androidPad
    var isLinspirerPad = false
    var isBigSize = false
    var bigSize = 2f
    var isDzAiStyle = false
    /**
     * Stays null until a class record is assigned, so readers must handle the absent case.
     */
    var classRecord:ClassRecordBean ?=null
    //在线课堂课前检测
   var enableClass = false


    var videoPlayBean: VideoPlayWrapperBean? = null
    var defaultMainIndex = 1
    /**
     * 是否打开悬浮球上传
     */
    var FLOAT_UPLOADING: Boolean = false

    val wxAppId = "YOUR_WX_APP_ID"

    /**
     * 默认笔记本风格
     */
    var STYLE = 0

    /**
     * Contains the same two strings as PREFIX_18_11_71 and PREFIX_A8_90_42 below, gathered into
     * one list.
     */
    val PEN_SUPPORT_PREFIXES = listOf("18:11:71", "A8:90:42")

    const val PREFIX_18_11_71 = "18:11:71"

    const val PREFIX_A8_90_42 = "A8:90:42"

    val NON_PRO_SEGMENTS = setOf("00", "01", "02", "03")

    /**
     * 在线播放地址
     */
    var pagePlayUrl: String? = ""

    var classLiveSocketGroupId = ""

    /**
     * True only once classLiveSocketGroupId holds a non-empty value; with the default "" it
     * returns false.
     */
    fun isClassLiveRoom(): Boolean {
        return !TextUtils.isEmpty(classLiveSocketGroupId)
    }
}
