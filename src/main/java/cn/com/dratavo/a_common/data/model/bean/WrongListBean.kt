/*
 * One entry of the wrong-question list, held as a serializable bean whose mutable properties
 * default to empty strings, false or an empty list, so they start out non-null.
 */
package cn.com.dratavo.a_common.data.model.bean

import java.io.Serializable

/**
 * 错题集列表项
 */
class WrongListBean : Serializable {
    var bizType = ""
    var showHomeworkNamePdf = false

    //错题记录id
    var wrongQuestionId = ""
    //问题id
    var questionId = ""
    //问题类型
    var questionType = ""
    //题目类型名称
    var questionTypeName = ""
    //作业id
    var homeworkId = ""
    //作业名称
    var homeworkName = ""
    //作业类型
    var homeworkType = ""
    //作业类型名称
    var homeworkTypeName = ""
    //作业题目下标
    var seq = ""
    //题目父id
    var parentId = ""
    //子题号
    var subQuestionNum = ""
    var checkMicrolecture = false
    //订正状态
    var reviseStatus = ""
    //星级
    var starType = ""
    //题目图片
    var imageUrls: ArrayList<String>? = ArrayList()
    var aiSolveQuestion = ""

    class SubQuestion : Serializable {
        var questionId = ""
        /**
         * This list is nullable even though it starts empty, so readers must handle null if it is
         * ever reassigned.
         */
        var questionAreaList: List<QuestionArea>? = emptyList()
    }

    class QuestionArea : Serializable {
        var id = ""
        var pageSeqNum = ""
        var typeId = ""
        var resourcePage = ""
        /**
         * Size and offsets are kept as strings, so callers must parse them before any numeric
         * layout work.
         */
        var width = ""
        var height = ""
        var xOffset = ""
        var yOffset = ""
        var questionId = ""
        var pageId = ""
        var imageUrl = ""
        var answerReviewAreaId = ""
        var fullImageUrl = ""
    }
}
