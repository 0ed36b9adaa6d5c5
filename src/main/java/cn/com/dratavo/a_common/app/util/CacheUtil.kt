/*
 * Keeps the app's session state. The logged-in user is held in memory and also stored as JSON
 * through KvUtils, and the getters reload it from storage whenever the memory copy is missing or
 * has an empty token. The phone and account history lists are read, cleared of the matching entry,
 * given the new entry in first place and written back, so the newest entry always comes first.
 * School year, lesson and exercise filter choices live in memory fields, and only the chosen
 * lesson is also written to storage.
 */
package cn.com.dratavo.a_common.app.util

import android.text.TextUtils

import cn.com.dratavo.a_common.app.config.ENV
import cn.com.dratavo.a_common.app.config.SettingConfig
import cn.com.dratavo.a_common.app.event.LiveBus
import cn.com.dratavo.a_common.data.model.bean.HistoryAccount
import cn.com.dratavo.a_common.data.model.bean.PersonalCenter
import cn.com.dratavo.a_common.data.model.bean.SchoolListBean
import cn.com.dratavo.a_common.data.model.bean.base.LessonBean
import cn.com.dratavo.a_common.data.model.bean.base.SchoolYearBean
import cn.com.dratavo.a_common.data.model.bean.base.UserInfo
import cn.com.dratavo.a_common.data.model.bean.req.WrongReqBeanV2
import cn.com.dratavo.a_common.dmpen.PenHelper
import cn.com.dratavo.a_common.dmpen.PenInfoHelper

import com.google.gson.reflect.TypeToken
import com.jeremyliao.liveeventbus.LiveEventBus
import com.tencent.mmkv.MMKV

import me.hgj.jetpackmvvm.ext.util.toStringNotNull

/**
 * Keys for values stored through KvUtils: the user JSON, the history lists and the chosen lesson.
 */
private const val LOGIN_USERINFO = "login_userinfo"
private const val HISTORY_SCHOOL = "history_school"
private const val HISTORY_PHONE = "history_phone"
private const val HISTORY_ACCOUNT = "history_account"
private const val LESSON_SELECT = "lesson_select"

/** 设置的首次弹出20%电量的提示一次 */
private const val MMKV_ID = "SmartHomework"
/**
 * This flag lives in its own MMKV instance, opened by MMKV_ID, and not in the KvUtils store.
 */
private const val BATTERY_TIP_20: String = "battery_tip_20"

object CacheUtil {
    /** 登录用户信息 */
    private var userInfo: UserInfo? = null

    /**
     * The memory copy is reused only while its token is non-empty; otherwise the stored JSON is
     * parsed again. After logout the stored record has an empty token, so every call parses
     * storage again and returns that record without a token. An empty stored string returns null
     * but leaves the memory field as it was.
     */
    fun getLoginUserInfo(): UserInfo? {
        if (userInfo == null || TextUtils.isEmpty(userInfo?.token)) {
            val string = KvUtils.getValueString(LOGIN_USERINFO)
            if (!TextUtils.isEmpty(string)) {
                userInfo = GsonUtils.jsonToBean(string, UserInfo::class.java)
            } else {
                return null
            }
        }
        return userInfo
    }

    fun isLogin(): Boolean {
        val userInfo = getLoginUserInfo()
        // The user counts as logged in only when the token is non-empty, so a user record kept
        // after logout still makes this false.
        return !TextUtils.isEmpty(userInfo?.token.toStringNotNull())
    }

    fun getUserId(): String {
        val loginInfo = getLoginUserInfo()
        return loginInfo?.userId.toStringNotNull()
    }

    fun getSchoolId(): String {
        val loginUserInfo = getLoginUserInfo()
        return loginUserInfo?.loginSchoolId.toStringNotNull()
    }

    /**
     * Null stores an empty string instead of removing the key, and getLoginUserInfo reads that as
     * no user.
     */
    fun setLoginUserInfo(userResponse: UserInfo?) {
        if (userResponse == null) {
            this.userInfo = null
            KvUtils.getKv()?.encode(LOGIN_USERINFO, "")
        } else {
            this.userInfo = userResponse
            KvUtils.getKv()?.encode(LOGIN_USERINFO, GsonUtils.toJson(userResponse))
        }
    }

    /**
     * Clears the year, term and lesson choices first. saveStudyLessonBean then resets the exercise
     * filters only if the default bean's lessonId differs from the current one. The user record is
     * saved again with an empty token, so userId and schoolId stay readable while isLogin turns
     * false.
     */
    fun logout() {
        schoolYearId = ""
        schoolYearName = ""
        saveSchoolYear(SchoolYearBean(), "", "")
        saveStudyLessonBean(LessonBean())
        //退出登录的时候，断开笔连接
        PenHelper.disConnect("用户退出", true)
        PenInfoHelper.resetByLogout()
        //登录信息置空
        val userInfo = getLoginUserInfo()
        if (userInfo != null) {
            userInfo.token = ""
            //清空设置信息
            SettingConfig.setSettingInfo(null)
            CacheUtil.setLoginUserInfo(userInfo)
        }
        //口袋机重置启动类型
        if (ENV.isPocketPhone) {
            // On a pocket phone, -1 is posted on this bus key for its listeners to reset the
            // launch type.
            LiveEventBus.get<Int>("common_egg_launch_type").post(-1)
        }
    }

    /** 本地记录最近一次登陆的区域的校校 */
    fun saveHistorySchool(schoolBean: SchoolListBean) {
        // If toJson gives null, an empty string is stored.
        KvUtils.setValue(HISTORY_SCHOOL, GsonUtils.toJson(schoolBean) ?: "")
    }

    fun getHistorySchool(): SchoolListBean? {
        return GsonUtils.jsonToBean(
            KvUtils.getValueString(HISTORY_SCHOOL),
            SchoolListBean::class.java
        )
    }

    /** 获取本地保存的手机号 */
    fun getHistoryPhone(): MutableList<String> {
        val listString = KvUtils.getListString(HISTORY_PHONE)
        return listString
    }

    /** 本地保存最新的手机号，如果存在则去重移到第一位 */
    fun saveHistoryPhone(phone: String) {
        // An empty phone is ignored, so it never enters the history.
        if (phone.isEmpty()) {
            return
        }
        //删除已存在手机号
        val deleteHistoryPhone = deleteHistoryPhone(phone)
        //保存第一位手机号
        deleteHistoryPhone.add(0, phone)
        KvUtils.setStringList(HISTORY_PHONE, deleteHistoryPhone)
    }

    /**
     * Removes every copy of the phone but writes back only when it was present. It returns the
     * mutable list, which saveHistoryPhone then changes and stores.
     */
    fun deleteHistoryPhone(deletePhone: String): MutableList<String> {
        val historyPhones = getHistoryPhone()
        if (historyPhones.contains(deletePhone)) {
            val iterator = historyPhones.iterator()
            while (iterator.hasNext()) {
                val nextPhone = iterator.next()
                if (nextPhone == deletePhone) {
                    iterator.remove()
                }
            }
            KvUtils.setStringList(HISTORY_PHONE, historyPhones)
        }
        return historyPhones
    }

    fun getHistoryAccounts(): MutableList<HistoryAccount> {
        // The "[]" default means a missing key gives an empty list, and a null parse result also
        // falls back to a new empty list.
        val accountStr = KvUtils.getValueString(HISTORY_ACCOUNT, "[]")
        return GsonUtils.jsonToList<HistoryAccount>(accountStr,
            object : TypeToken<List<HistoryAccount>>() {}.type
        ) ?: mutableListOf()
    }

    fun saveHistoryAccount(account: HistoryAccount) {
        // Accounts count as the same when their userId matches, so a new login replaces the older
        // entry and moves to the front. The list is written twice: once in the delete step and
        // again here.
        val deleteHistoryAccount = deleteHistoryAccount(account)
        deleteHistoryAccount.add(0, account)
        val mmkv = KvUtils.getKv()
        // If getKv returns null, nothing is stored.
        mmkv?.encode(HISTORY_ACCOUNT, GsonUtils.toJson(deleteHistoryAccount))
    }

    fun deleteHistoryAccount(deleteAccount: HistoryAccount): MutableList<HistoryAccount> {
        val historyAccounts = getHistoryAccounts()
        val iterator = historyAccounts.iterator()
        while (iterator.hasNext()) {
            val historyAccount = iterator.next()
            if (historyAccount.userId == deleteAccount.userId) {
                iterator.remove()
            }
        }
        val mmkv = KvUtils.getKv()
        // Writes back even when nothing was removed.
        mmkv?.encode(HISTORY_ACCOUNT, GsonUtils.toJson(historyAccounts))
        return historyAccounts
    }

    //=================================保存的信息================================
    /** 选择的学年 */
    var schoolYearId: String = ""
    /**
     * The year and term choices are kept only in memory, so they are empty again after the process
     * restarts.
     */
    var schoolYearName: String = ""
    var schoolTermId: String = ""
    var schoolTermName: String = ""

    fun saveSchoolYear(schoolYearBean: SchoolYearBean, termId: String, termName: String) {
        schoolYearId = schoolYearBean.schoolYearId
        schoolYearName = schoolYearBean.schoolYearName
        schoolTermId = termId
        schoolTermName = termName
        // The refresh event is posted only when the chosen year id is non-empty.
        if (!TextUtils.isEmpty(schoolYearId)) {
            LiveBus.get().postEvent("mine_refer_school_year", true)
        }
    }

    /** 选择的课程 */
    var lessonId: String = ""
    var lessonName: String = ""
    private var selectLesson: LessonBean? = null

    /**
     * Keeps lessonId and lessonName in step with the chosen lesson, then stores the whole bean.
     */
    fun saveLesson(lesson: LessonBean) {
        selectLesson = lesson
        lessonToString(lesson)
        KvUtils.setObj(LESSON_SELECT, lesson)
    }

    /**
     * The stored object takes priority; the memory copy is returned only when storage gives null.
     */
    private fun getLesson(): LessonBean? {
        val obj = KvUtils.getObj(LESSON_SELECT, LessonBean::class.java)
        if (obj != null) {
            this.selectLesson = obj
            lessonToString(obj)
        }
        return selectLesson
    }

    private fun lessonToString(selectLesson: LessonBean) {
        lessonId = selectLesson.lessonId
        lessonName = selectLesson.lessonName
    }

    /** 保存的课程列表 */
    var lessonList: ArrayList<LessonBean> = arrayListOf()
    var noteId: String = ""
    var noteName: String = ""

    /**
     * A second account used by the box API methods; it is kept only in memory.
     */
    private var userInfo4Class: UserInfo? = null
    /** 保存习题页的学科 */
    var studyLessonBean: LessonBean = LessonBean()

    fun saveStudyLessonBean(lesson: LessonBean) {
        //如果科目变动，重置学生端的filter信息
        if (studyLessonBean.lessonId != lesson.lessonId) {
            resetWrongTopic()
            resetWrongMoreFilter()
        }
        studyLessonBean = lesson
    }

    /** 习题页的题型、重做筛选项 */
    var studyFilterBean: WrongReqBeanV2 = WrongReqBeanV2()
    /**
     * The star-filter copy starts with starStatus "1"; resetWrongTopic does not touch it.
     */
    var studyFilterBean4Star: WrongReqBeanV2 = WrongReqBeanV2(starStatus = "1")

    /** 1.课程选择后，重置题型Id、notMy等标签栏信息 */
    fun resetWrongTopic() {
        studyFilterBean.resetFilterTopic()
    }

    /** 2.retainParentTag情况：清空，重置所有筛选项 */
    fun resetWrongMoreFilter() {
        studyFilterBean.resetMoreFilter()
        studyFilterBean4Star.resetMoreFilter()
    }

    /** 设置提示是否显示过 */
    fun getBatteryTip20(): Boolean {
        // Returns false when the key is missing or the MMKV instance is null.
        return MMKV.mmkvWithID(MMKV_ID)?.decodeBool(BATTERY_TIP_20, false) ?: false
    }

    fun saveBatteryTip20(hasShowed: Boolean) {
        MMKV.mmkvWithID(MMKV_ID)?.encode(BATTERY_TIP_20, hasShowed)
    }

    fun cacheToMemory() {
    }

    /** 获取平板或手机口袋机的apiUrl */
    fun getBoxApiUrl(isBoxApi: Boolean): String {
        // Example: a box account with hostUrl "h" gives "h/classInApp/box" when isBoxApi is true,
        // else "h/classInApp". With no box account, the login user's hostUrl, or an empty string,
        // is returned and isBoxApi is ignored.
        if (userInfo4Class != null) return "${userInfo4Class?.hostUrl}/classInApp${if (isBoxApi) "/box" else ""}"
        return "${getLoginUserInfo()?.hostUrl ?: ""}"
    }

    fun getBoxAccount(): UserInfo? {
        return userInfo4Class
    }

    /**
     * Passing null clears the box account, so getBoxApiUrl falls back to the login user's host.
     */
    fun saveBoxAccount(userInfo: UserInfo?) {
        userInfo4Class = userInfo
    }

    var justNoReplyModel: Boolean = false
    var personalCenter: PersonalCenter? = null
}
