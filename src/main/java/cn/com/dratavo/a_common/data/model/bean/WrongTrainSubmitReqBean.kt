package cn.com.dratavo.a_common.data.model.bean

import java.io.Serializable
import java.util.ArrayList

/**
 * Only submitType defaults to "0"; questionDetailList stays null until set, and its elements must
 * also be Serializable.
 */
data class WrongTrainSubmitReqBean(
    //diyHomeworkId	诊断作业id
    var diyHomeworkId: String = "",
    //diyInfoId	作业内容id
    var diyInfoId: String = "",
    var diyType: String = "",
    //hwQuestionId	对应的homeworkquestionid
    var hwQuestionId: String = "",
    //topicId	对应的题型id
    var topicId: String = "",
    //submitType	是否提交
    var submitType: String = "0",
    //studyTime	提交时所用时间
    var studyTime: String = "",
    var questionDetailList: ArrayList<TrainQuestionAnswerBean>? = null,

    ) : Serializable
