/*
 * Holds one entry of a student's behaviour and evaluation log as Gson fills it from JSON. The
 * @SerializedName keys map each JSON action object onto its nested bean: diagnosis report,
 * wrong-question revision, online question or shared-file view. As a MultiItemEntity, each entry
 * reports an itemType derived from its eventId string, which a multi-type list adapter can use to
 * pick a layout per row.
 */
package cn.com.dratavo.a_common.data.model.bean

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.util.ArrayList

/**
 * @description: Diy 多元化行为，评价日志数据
 */
data class StudyTrainLogBean(
    var schoolId: String = "",
    var lessonId: String = "",
    var uid: String = "",
    var uname: String = "",
    var st: String = "",//时间结束时间
    var headerTime: String = "",//床头显示时间
    var eventId: String = "",//行为类型
    @SerializedName(value = "diyStudylogAction")
    var trainActionBean: TrainActionBean? = null,//诊断报告
    @SerializedName(value = "wrongQuestionReviseAction")
    var fixActionBean: FixActionBean? = null,//题目订正
    @SerializedName(value = "onlineQuestionAction")
    var askActionBean: AskActionBean? = null,//在线提问
    @SerializedName(value = "shareFileViewAction")
    var viewFileAction: ViewFileAction?=null//教师分享查看文件行为
) : Serializable, MultiItemEntity {
    /**
     * These integers are the view types that itemType returns, so each must stay distinct, or two
     * event kinds would share one layout.
     */
    companion object {
       const val DIY_STUDY_LOG_TIME = 0
       const val DIY_STUDY_LOG_VARIANT = 1
       const val DIY_STUDY_LOG_TOPIC = 2
       const val DIY_ONLINE_QUESTION = 3
        const val DIY_TEACHER_SHARE_FILE_VIEW=4//教师共享文件
        const val DIY_WRONG_QUESTION_REVISE=5//错题订正
    }



    /**
     * The match is exact and case-sensitive. For example, eventId "DIY_ONLINE_QUESTION" gives 3.
     * An empty, unknown or differently cased eventId falls back to 0, so it shows as a time entry.
     */
    override val itemType: Int get() = when (eventId) {
        "DIY_STUDY_LOG_TIME" -> DIY_STUDY_LOG_TIME
        "DIY_STUDY_LOG_VARIANT" -> DIY_STUDY_LOG_VARIANT
        "DIY_STUDY_LOG_TOPIC" -> DIY_STUDY_LOG_TOPIC
        "DIY_ONLINE_QUESTION" -> DIY_ONLINE_QUESTION
        "DIY_TEACHER_SHARE_FILE_VIEW" -> DIY_TEACHER_SHARE_FILE_VIEW
        "DIY_WRONG_QUESTION_REVISE" -> DIY_WRONG_QUESTION_REVISE
        else -> DIY_STUDY_LOG_TIME
    }

    /**
     * Filled from the JSON key diyStudylogAction. Counts, time, rate and mastery are all kept as
     * strings that default to empty, so any number formatting is left to the caller.
     */
    data class TrainActionBean(
            var id: String = "",
            var diyInfoId: String = "",
            var diyHomeworkId: String = "",
            var reportName: String = "",//诊断记录
            var questionNum: String = "",//题目数量
            var studyCount: String = "",//学习次数
            var studyTime: String = "",//学习时间
            var scoreRate: String = "",//得分率
            var masteryValue: String = ""//掌握度
    ) : Serializable

    /**
     * Filled from onlineQuestionAction. fileJson stays an unparsed JSON string here.
     */
    data class AskActionBean(
            var id: String = "",
            var content: String = "",// 提问内容
            var questionId: String = "",// 学生提问题目ID
            var fileJson: String = "",// [] 文件 {http地址/图片名称}
            var del: String = ""
    ) : Serializable

    //订正
    data class FixActionBean(
            var wrongQuestionId: String = "",//错题记录id
            var homeworkId: String = "",
            var questionId: String = "",
            var lessonId: String = "",
            var tags: ArrayList<WrongReasonTypeResult.WrongReasonBean>? = arrayListOf(),//原因
            var reviseActionType: Int =0, // 错题订正类型【1:错题订正录音】【2:错题订正文字】,
            var lessonName: String = "",// 课程名称加期次名称
            var period: String = "",// 期次id
            var periodName: String = "",// 期次名称
            var content: String = "",// 题目内容
            var options: String = "",// 选项
            var homeworkName: String = "",// eg: 如果是智学测 就== 作业名称 ，如果是同步练  就== 同步练
            var showHomeworkNamePdf :Boolean = false,       //作业名称后是否显示pdf字样
            @SerializedName(value = "imageUrls",alternate = ["images"])
            var imageUrls: ArrayList<String>? = arrayListOf(),//订正图片
            var del: String="") : Serializable


    /**
     * Filled from shareFileViewAction. resType defaults to 0 when the field is missing, which is
     * outside the listed 1–4 codes.
     */
    data class ViewFileAction(
            var shareRecordId: String="",//记录ID
            var resName: String="",//文件名称
            var resType: Int=0,//文件类型[1讲义 2讲义解析 3教材文件 4教材图片]
            var fileId: String="",
            var fileUrl: String="",
            var del: String=""
    ) : Serializable
}
