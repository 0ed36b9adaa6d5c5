/*
 * Models one question's data as Gson-mapped, Serializable beans. The top-level bean holds question
 * ids, PDF display options, DIY settings and AI tutoring text, plus either a list of question
 * details or a single question detail. QuestionDetail chooses which slice list to show. AreaItem
 * and StudentItem.AnswerItem carry slice image URLs and trajectory file paths.
 */
package cn.com.dratavo.a_common.data.model.bean

import cn.com.dratavo.a_common.data.model.bean.base.BasePageBean
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Every constructor parameter has a default, so Kotlin also generates a no-argument constructor.
 * The JSON keys questionDetailDTOS and httpResult land in questionList and questionDetail.
 */
data class SingleQuestionBean(
    var questionId: String = "", //题目ID
    var questionTypeId: String = "",
    var seqNum: String = "",
    var seqNumName: String = "",
    // 是否显示pdf
    var whetherDisplayPdf:Boolean=false,
    var homeworkPdfUrl: String="",  // 原始pdf文件
    var homeworkPdfImageUrl: ArrayList<String> ?= null,
    var variantQuestionAuthority: String="", // 作业作答布局 1:只能查看不能作答  2:查看加作答
    // diy 相关信息
    var diyResponse: DiyResponse? = null,
    var aiSolveQuestion: String = "",  // Ai辅导作答内容

    // 派发作业班级返回的数据
    @SerializedName("questionDetailDTOS")
    var questionList:ArrayList<QuestionDetail>?=null,
    var studentIndex:Int=0,//当前学生下标

    // 正常作业（并且有子题的）
    @SerializedName("httpResult")
    var questionDetail:QuestionDetail=QuestionDetail(),

) : Serializable {
    data class QuestionDetail(
        var submitStatus: String = "",  // 自动阅卷提交状态 0未识别，1已识别，2未识别判定0分
        var autoAIReview: String = "",  // 自动阅卷分数
        var alarmStatus: String = "",   // 报警状态 0：关闭，1：开启，2：无触发, 3已处理
        private var studentAnswerFiles: List<AreaItem>? = listOf(),
        private var studentAnswerFilesCard:List<AreaItem>?= listOf(),
        // 主观题切片列表
        @SerializedName("subjectiveAnswerDetails")
        var studentList: List<StudentItem> = listOf(),
    ):Serializable{
        // 优先使用答题卡切片，没有时使用作答切片
        fun getQuestionAreaList(): List<AreaItem> {
            // isNullOrEmpty treats a null card list and an empty one alike. For example, a card
            // list of [] with answer files of null falls through to a new empty ArrayList, so
            // callers never receive null.
            return if (studentAnswerFilesCard.isNullOrEmpty()){
                studentAnswerFiles ?:ArrayList()
            }else{
                studentAnswerFilesCard ?:ArrayList()
            }
        }
    }
    data class DiyResponse(
        var diyHomeworkId: String="", // 需要查询studentDescriptionsList用的id
        var diyInfoId: String="",  // diy答案
        var checkDiy: Boolean = false  // 是否修改diy 答案
    ):Serializable

    class AreaItem : BasePageBean() {
        var pageAreaId = ""
        var questionImageUrl = ""
        var submitAnswerFileUrl = "" //学生作答（切片）
        var reviseFileUrl = "" //学生订正（切片）
        var reviewFileUrl = ""  //老师评阅（切片）
        var studentPageTrajectoryFilePath = ""
        var studentSubmittedPageTrajectoryFilePath = ""
        var teacherPageTrajectoryFilePath = ""
    }


    class StudentItem : Serializable {
        var studentId = ""
        var studentName = ""
        /**
         * Unlike the outer slice lists, this nullable list has no getter that replaces null, so
         * readers must null-check it themselves.
         */
        var answerFiles: List<AnswerItem>? = listOf<AnswerItem>()
        class AnswerItem : Serializable {
            var pageAreaId = ""
            var submitAnswerFileUrl = "" //学生作答（切片）
            var reviseFileUrl = "" //学生订正（切片）
            var reviewFileUrl = ""  //老师评阅（切片）
            // Both grid offsets are kept as strings, so they must be parsed before use as numbers.
            var xOffsetCount = ""  // 显示在x坐标多少格
            var yOffsetCount = ""  // 显示在y坐标多少格
            var studentPageTrajectoryFilePath = ""
            var studentSubmittedPageTrajectoryFilePath = ""
            var teacherPageTrajectoryFilePath = ""
        }
    }


}
