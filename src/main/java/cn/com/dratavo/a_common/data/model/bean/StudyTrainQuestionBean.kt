/*
 * Carries one training question's text, answer and level together with the learner's submitted
 * answer, images and review result, as a Serializable data class.
 */
package cn.com.dratavo.a_common.data.model.bean

import cn.com.dratavo.a_common.data.ebook.ImageItem
import java.io.Serializable

/**
 * Callers must pass reviewStatus and reviewRightWrong explicitly, possibly as null, since they
 * have no defaults.
 */
data class StudyTrainQuestionBean(
    var questionId: String = "",
    var typeId: String = "",
    var seqNum: String = "",
    var seqNumName: String = "",
    var content: String = "",
    var options: String = "",
    var score: String = "",
    var answer: String = "",
    var analyse: String = "",
    var difficultyRatio: String = "",
    var level: String = "",
    var levelName: String = "",
    var topicList: ArrayList<TopicBean> = arrayListOf(),
    var reviewStatus: Int?,
    var reviewRightWrong: Int?,
    var submitAnswer: String = "",
    var submitContents: ArrayList<ImageItem> = arrayListOf()
):Serializable
