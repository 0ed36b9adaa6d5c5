/*
 * Caches the server setting info and derives app-wide values from its custom config entries.
 * setSettingInfo must run before the getters return anything real: it stores the info and a
 * timestamp, copies pen fly thresholds into DotMatrixPenConstant and recomputes the two display
 * flags. Getters find an entry by code and fall back to "", 0 or false when it is missing or not a
 * String. needRefer tells callers to fetch again once five minutes have passed or when nothing is
 * cached.
 */
package cn.com.dratavo.a_common.app.config

import cn.com.dratavo.a_common.app.util.CacheUtil
import cn.com.dratavo.a_common.data.model.bean.SettingInfo
import cn.com.dratavo.a_common.dmpen.constant.DotMatrixPenConstant
import org.json.JSONArray

//缓存
object SettingConfig {

    /**
     * Stays null until setSettingInfo runs, and while it is null every config lookup returns null.
     */
    private var settingInfo: SettingInfo? = null

    //少于5分钟 不刷新
    private var lastTime = 0L

    var displayRecognizeResult = false//同屏显示学生识别结果

    /**
     * Is true only until the first setSettingInfo call; after that a missing config entry makes it
     * false.
     */
    var displayScore = true//显示作业分数

    //需要调接口更新
    fun needRefer(): Boolean {
        // 1000*60*5 = 300000 ms. With info set at time t, a call at t+299999 returns false, and
        // any call once more than 300000 ms have passed returns true.
        return System.currentTimeMillis() - lastTime > 1000 * 60 * 5 || settingInfo == null
    }

    fun setSettingInfo(info: SettingInfo?) {
        // The timestamp is updated even for null info, but needRefer still returns true because
        // settingInfo is null.
        lastTime = System.currentTimeMillis()
        settingInfo = info

        // These reads have to come after settingInfo is assigned, otherwise they would read the
        // old info. A missing or non-numeric value becomes 0.
        DotMatrixPenConstant.DOT_FLY_FIX_VALUE_QL = getPenFlyFixValue("FLY_PEN_THRESHOLD")
        DotMatrixPenConstant.DOT_FLY_FIX_VALUE_QL2 = getPenFlyFixValue("TEACHER_FLY_PEN_THRESHOLD")
        DotMatrixPenConstant.DOT_FLY_FIX_VALUE_PRO = getPenFlyFixValue("FLY_PEN_PRO_THRESHOLD")
        DotMatrixPenConstant.DOT_FLY_FIX_VALUE_PRO2 = getPenFlyFixValue("TEACHER_FLY_PEN_PRO_THRESHOLD")

        // The active thresholds always take the QL values here; the PRO values are only stored.
        DotMatrixPenConstant.DOT_FLY_FIX_VALUE = DotMatrixPenConstant.DOT_FLY_FIX_VALUE_QL
        DotMatrixPenConstant.DOT_FLY_FIX_VALUE2 = DotMatrixPenConstant.DOT_FLY_FIX_VALUE_QL2

        displayRecognizeResult = getDisplayResult()
        displayScore = getDisplayScoreResult()
    }

    /**
     * Returns codeName of the first entry whose code matches. The return inside the inline forEach
     * leaves the whole function, so with duplicate codes the first entry wins.
     */
    private fun getValue4SchoolConfigs(code: String): Any? {
        settingInfo?.bizSchCustomConfigs?.forEach { info ->
            if (info.code == code) {
                return info.codeName
            }
        }
        return null
    }

    private fun getValue4UserConfigs(code: String): Any? {
        settingInfo?.bizUserCustomConfigs?.forEach { info ->
            if (info.code == code) {
                return info.codeName
            }
        }
        return null
    }

    fun getServicePhone() = try {
        // A null or non-String value makes the cast throw, and the method then returns an empty
        // string.
        getValue4SchoolConfigs("CUSTOMER_SERVICE_PHONE") as String
    } catch (e: Exception) {
        ""
    }

    //飞笔阈值
    private fun getPenFlyFixValue(key: String) = try {
        (getValue4SchoolConfigs(key) as String).toInt()
    } catch (e: Exception) {
        0
    }

    fun getWxChatCorpId() = try {
        getValue4SchoolConfigs("WE_CHAT_CORP_ID") as String
    } catch (e: Exception) {
        ""
    }

    fun getWxChatCorpUrl() = try {
        getValue4SchoolConfigs("WE_CHAT_CORP_URL") as String
    } catch (e: Exception) {
        ""
    }


    private fun getDisplayResult() = try {
        "1" == getValue4SchoolConfigs("SAME_SCREEN_DISPLAY_STUDENT_RECOGNIZE_RESULT") as String
    } catch (e: Exception) {
        false
    }

    //是否有变式训练
    fun hasVariantExercise(toast: Boolean? = true) = try {
        "1" == getValue4SchoolConfigs("HAS_VARIANT_EXERCISE") as? String
    } catch (e: Exception) {
        false
    }


    //是否有薄弱点训练
    fun hasWeakExercise(includeLesson: Boolean? = true): Boolean {
        val flay = try {
            "1" == getValue4SchoolConfigs("HAS_WEAK_POINT_TRAINING") as? String
        } catch (e: Exception) {
            false
        }
        // A false or null includeLesson returns only the school flag; otherwise the current lesson
        // must also be absent from the exclusion list.
        if (includeLesson != true) return flay
        if (!flay) return false
        if (noSupportWeakExercise4Lesson()) return false
        return flay
    }

    //当前学习的课程学段 不支持薄弱点
    fun noSupportWeakExercise4Lesson(): Boolean {
        return runCatching {
            var lesson = CacheUtil.studyLessonBean
            val periodId = lesson.periodId
            val lessonDefId = lesson.lessonDefId
            val list = getValue4SchoolConfigs("HAS_WEAK_POINT_TRAINING_PERIOD_LESSON") as? String
                ?: return false
            val jsonArray = JSONArray(list)
            for (i in 0 until jsonArray.length()) {
                val jsonObj = jsonArray.optJSONObject(i)
                // Entries marked isCheck true are skipped. With
                // [{"periodId":"p1","lessonDefs":[{"lessonDefId":"l1"}]}] and a lesson of p1/l1,
                // the result is true.
                if (jsonObj.optBoolean("isCheck")) continue
                if (periodId == jsonObj.optString("periodId")) {
                    val jsonLessons = jsonObj.optJSONArray("lessonDefs") ?: continue
                    for (j in 0 until jsonLessons.length()) {
                        val lessonDef = jsonLessons.optJSONObject(j)
                        if (lessonDef?.optBoolean("isCheck") == true) continue
                        if (lessonDefId == lessonDef?.optString("lessonDefId")) return true
                    }
                }
            }
            // Any exception in the block, such as malformed JSON, also ends as false through
            // getOrDefault.
            false
        }.getOrDefault(false)
    }


    //个人中心--隐藏大数据报告
    fun hideReport(): Boolean {
        // When ENV.DEBUG is true the report is never hidden.
        if (ENV.DEBUG) return false
        return try {
            "1" == getValue4SchoolConfigs("APP_STUDENT_HIDE_DISPLAY_REPORT") as String
        } catch (e: Exception) {
            false
        }
    }

    private fun getDisplayScoreResult() = try {
        "1" == getValue4SchoolConfigs("APP_STUDENT_HOMEWORK_SCORE_SHOW") as String
    } catch (e: Exception) {
        false
    }
}
