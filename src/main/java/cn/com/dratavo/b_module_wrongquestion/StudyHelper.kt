/*
 * Maps mastery levels "1" to "4" to an icon, a color and a label, and builds WrongReqBeanV2
 * requests for wrong-question lists. createWrongReq copies a filter onto a fresh request for a
 * given page. It takes lesson and period from the global CacheUtil and fixes up fields that depend
 * on each other. Both createWrongReq4Analysis overloads return a wrapper that holds a time-only
 * analysis request plus two tab requests, which differ only in reviseStatus "0" and "1". The tab
 * requests are copied with cloneWrongReq, so changing one leaves the other unchanged.
 */
package cn.com.dratavo.b_module_wrongquestion

import android.text.TextUtils

import cn.com.dratavo.a_common.app.util.CacheUtil
import cn.com.dratavo.a_common.app.util.GsonUtils
import cn.com.dratavo.a_common.data.model.bean.TopicBean
import cn.com.dratavo.a_common.data.model.bean.WrongAnalysisItem
import cn.com.dratavo.a_common.data.model.bean.req.WrongReqBeanV2
import cn.com.dratavo.a_common.data.model.bean.req.WrongReqBeanWrapper

object StudyHelper {
    /**
     * 错题本，自由组卷类型
     */
    val DIY_TYPE_WRONG_TRAIN = 0
    val DIY_TYPE_WEAR_TRAIN = 1
    val DIY_TYPE_QUESTION_TRAIN = 2

    /**
     * 掌握情况label
     */
    fun getMasterLabel(masteryValue: String?): Int {
        // Any value other than "1" to "3", null included, gets the level-4 icon.
        return when (masteryValue) {
            "1" -> R.mipmap.ic_study_main_label_1
            "2" -> R.mipmap.ic_study_main_label_2
            "3" -> R.mipmap.ic_study_main_label_3
            "4" -> R.mipmap.ic_study_main_label_4
            else -> R.mipmap.ic_study_main_label_4
        }
    }

    /**
     * 掌握情况文字color
     */
    fun getMasterColorId(masteryValue: String?): Int {
        // As with the icon, null and unknown values fall back to the level-4 red.
        return when (masteryValue) {
            "1" -> R.color.color_38C3A1
            "2" -> R.color.color_4D8EEE
            "3" -> R.color.color_FF9900
            "4" -> R.color.color_red_f26363
            else -> R.color.color_red_f26363
        }
    }

    /**
     * 掌握情况文字
     */
    fun getMasterTipStr(masteryValue: String?): String {
        // Unlike the icon and color, an unknown or null value gives an empty string, not the
        // level-4 text.
        return when (masteryValue) {
            "1" -> "掌握很好"
            "2" -> "掌握较好"
            "3" -> "掌握一般"
            "4" -> "掌握很差"
            else -> ""
        }
    }

    /**
     * 克隆一个对象出来
     */
    fun cloneWrongReq(cloneObj: WrongReqBeanV2): WrongReqBeanV2 {
        // Serializes to JSON and parses it back, giving a separate object; if parsing yields null,
        // the same instance is returned, and the caller's edits then change the source.
        return GsonUtils.jsonToBean(GsonUtils.toJson(cloneObj), WrongReqBeanV2::class.java) ?: cloneObj
    }

    /**
     * 常规错题本，连续刷题的入参
     */
    fun createWrongReq(pageIndex: Int, studyFilterBean: WrongReqBeanV2, isExportDialog: Boolean = false): WrongReqBeanV2 {
        // The page index goes only to the constructor; every other field is copied from the filter
        // or from CacheUtil.
        val reqBean = WrongReqBeanV2(pageIndex)

        //lessonId和periodId一直用全局的
        reqBean.lessonId = CacheUtil.studyLessonBean.lessonId
        reqBean.periodId = CacheUtil.studyLessonBean.periodId

        //修正状态
        reqBean.reviseStatus = studyFilterBean.reviseStatus
        //作业类型
        reqBean.homeworkType = studyFilterBean.homeworkType
        reqBean.homeworkTypeName = studyFilterBean.homeworkTypeName
        //错误原因
        reqBean.reasonIds = studyFilterBean.reasonIds
        //星级
        reqBean.starType = studyFilterBean.starType
        //时间类型
        reqBean.timeType = studyFilterBean.timeType
        //学年、学期
        reqBean.schoolYearId = studyFilterBean.schoolYearId
        reqBean.termId = studyFilterBean.termId
        //掌握度
        reqBean.graspStatus = studyFilterBean.graspStatus

        //元知识点
        reqBean.topicIds = studyFilterBean.topicIds
        //知识角度
        reqBean.topicType = studyFilterBean.topicType
        //知识角度为空&&元知识点列表非空，知识角度默认传0
        if (TextUtils.isEmpty(studyFilterBean.topicType) && !studyFilterBean.topicIds.isNullOrEmpty()) {
            // Example: topicType "" with topicIds ["12"] sends topicType "0".
            reqBean.topicType = "0"
        }
        //如果topicIds已经被清空掉了，那么topicType也要设置为空
        if (studyFilterBean.topicIds.isNullOrEmpty()) {
            // Runs after the default above, so an empty or null topicIds always ends with an empty
            // topicType, even when the filter had "1".
            reqBean.topicType = ""
        }

        //如果reviseStatus为0，那么原因一定是空的
        if (reqBean.reviseStatus == "0") {
            // Reasons are cleared after they were copied, so an unrevised request never sends
            // reason ids or names.
            reqBean.reasonIds.clear()
            reqBean.reasonList.clear()
        }

        //如果starType为0，即中立状态，则传空
        if (reqBean.starType == "0") {
            // Example: starType "0" is sent as "", while "1" or "2" pass through unchanged.
            reqBean.starType = ""
        }

        reqBean.starStatus = studyFilterBean.starStatus
        //当starStatus=1，即疑似错的时候，学年和学期取全局的，时间类型清空
        if (reqBean.starStatus == "1") {
            reqBean.timeType = ""
            reqBean.schoolYearId = CacheUtil.schoolYearId
            reqBean.termId = CacheUtil.schoolTermId
        }
        return reqBean
    }

    /**
     * fragment2中预览弹窗，连续刷题的入参
     */
    fun createWrongReq4Analysis(aboutItem: WrongAnalysisItem, index: Int, analysisFilterBean: WrongReqBeanV2): WrongReqBeanWrapper {
        // Always page 1; only timeType, schoolYearId and termId come from the filter.
        val analysisReqBean = WrongReqBeanV2(1)
        analysisReqBean.timeType = analysisFilterBean.timeType
        analysisReqBean.schoolYearId = analysisFilterBean.schoolYearId
        analysisReqBean.termId = analysisFilterBean.termId

        val reqBeanWrapper = WrongReqBeanWrapper()
        reqBeanWrapper.reqBeanAnalysis = analysisReqBean

        reqBeanWrapper.localTitle = aboutItem.name

        // Index 0 filters by reason, 1 by topic with topicType "0", 2 by topic with topicType "1";
        // any other index leaves both tabs and localOneTabIndex unset.
        when (index) {
            0 -> {
                // Example: id "0" gives tab index 0 and id "7" gives 1.
                reqBeanWrapper.localOneTabIndex = if (aboutItem.id != "0") {
                    1
                } else {
                    0
                }
                //reqBeanTab1是没修正
                val reqBeanTab1 = cloneWrongReq(analysisReqBean)
                // Clears any topic filter, so only the chosen reason applies.
                reqBeanTab1.topicType = ""
                reqBeanTab1.topicIds = ArrayList()
                reqBeanTab1.reasonIds = arrayListOf(aboutItem.id)
                reqBeanTab1.reasonList = arrayListOf(aboutItem.name)
                reqBeanTab1.reviseStatus = "0"
                reqBeanWrapper.reqBeanTab1 = reqBeanTab1

                //reqBeanTab2是已修正
                val reqBeanTab2 = cloneWrongReq(reqBeanTab1)
                reqBeanTab2.reviseStatus = "1"
                reqBeanWrapper.reqBeanTab2 = reqBeanTab2
            }

            1 -> {
                // Topic views set the tab index to -1, while index 2 below leaves it unset.
                reqBeanWrapper.localOneTabIndex = -1
                val reqBeanTab1 = cloneWrongReq(analysisReqBean)
                reqBeanTab1.topicType = "0"
                reqBeanTab1.topicIds = arrayListOf(aboutItem.id)
                // The TopicBean pairs the item's id with its name, so the topic filter keeps both.
                reqBeanTab1.topicList = arrayListOf(TopicBean(aboutItem.id, aboutItem.name))
                reqBeanTab1.reviseStatus = "0"
                reqBeanWrapper.reqBeanTab1 = reqBeanTab1

                //reqBeanTab2是已修正
                val reqBeanTab2 = cloneWrongReq(reqBeanTab1)
                reqBeanTab2.reviseStatus = "1"
                reqBeanWrapper.reqBeanTab2 = reqBeanTab2
            }

            2 -> {
                val reqBeanTab1 = cloneWrongReq(analysisReqBean)
                reqBeanTab1.topicType = "1"
                reqBeanTab1.topicIds = arrayListOf(aboutItem.id)
                reqBeanTab1.topicList = arrayListOf(TopicBean(aboutItem.id, aboutItem.name))
                reqBeanTab1.reviseStatus = "0"
                reqBeanWrapper.reqBeanTab1 = reqBeanTab1

                //reqBeanTab2是已修正
                val reqBeanTab2 = cloneWrongReq(reqBeanTab1)
                reqBeanTab2.reviseStatus = "1"
                reqBeanWrapper.reqBeanTab2 = reqBeanTab2
            }
        }

        return reqBeanWrapper
    }

    /**
     * s2的qwkList一键预览
     * aboutItem是被点击到的错题(原因 or 知识点)
     */
    fun createWrongReq4Analysis(aboutItem: WrongAnalysisItem): WrongReqBeanWrapper {
        // Unlike the three-argument overload, the time, year and term values come from the global
        // CacheUtil.studyFilterBean.
        val analysisReqBean = WrongReqBeanV2(1)
        //时间类型、学年、学期取全局的筛选条件
        analysisReqBean.timeType = CacheUtil.studyFilterBean.timeType
        analysisReqBean.schoolYearId = CacheUtil.studyFilterBean.schoolYearId
        analysisReqBean.termId = CacheUtil.studyFilterBean.termId

        val reqBeanWrapper = WrongReqBeanWrapper()
        reqBeanWrapper.reqBeanAnalysis = analysisReqBean

        reqBeanWrapper.localTitle = aboutItem.name
        // Same rule as index 0 of the other overload: id "0" gives 0, and any other id gives 1.
        reqBeanWrapper.localOneTabIndex = if (aboutItem.id != "0") {
            1
        } else {
            0
        }

        //reqBeanTab1是没修正
        val reqBeanTab1 = cloneWrongReq(analysisReqBean)
        // Filters by reason only; the topic fields keep whatever the WrongReqBeanV2(1) constructor
        // sets.
        reqBeanTab1.reasonIds = arrayListOf(aboutItem.id)
        reqBeanTab1.reasonList = arrayListOf(aboutItem.name)
        reqBeanTab1.reviseStatus = "0"
        reqBeanWrapper.reqBeanTab1 = reqBeanTab1

        //reqBeanTab2是已修正
        val reqBeanTab2 = cloneWrongReq(reqBeanTab1)
        reqBeanTab2.reviseStatus = "1"
        reqBeanWrapper.reqBeanTab2 = reqBeanTab2

        return reqBeanWrapper
    }
}
