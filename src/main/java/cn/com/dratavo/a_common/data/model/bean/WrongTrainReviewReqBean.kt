/*
 * Serializable data holder of five string fields for one review request.
 */
package cn.com.dratavo.a_common.data.model.bean

import java.io.Serializable

/**
 * Every field defaults to an empty string, so Kotlin also generates a no-argument constructor.
 */
data class WrongTrainReviewReqBean(
    var diyType: String = "",
    //diyHomeworkId	诊断作业id
    var diyHomeworkId: String = "",
    //diyInfoId	作业内容id
    var diyInfoId: String = "",
    //questionId	对应的题
    var questionId: String = "",
    var reviewRightWrong: String = "",
) : Serializable
