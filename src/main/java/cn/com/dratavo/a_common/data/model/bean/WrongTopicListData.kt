/*
 * Describes one entry of a wrong-topic list, with question, stem and small-question image lists
 * plus sizes and accuracies; every scalar property, sizes included, is a String, so callers must
 * parse numbers themselves.
 */
package cn.com.dratavo.a_common.data.model.bean

import java.io.Serializable

/**
 * homeworkId is the only mutable property; the three QuestionUrlList lists have no defaults and
 * must be passed non-null, while every other property defaults to empty.
 */
data class WrongTopicListData(
    val gradeQuestionAccuracy: String = "",
    val childrenCount: String = "",
    var homeworkId: String = "",
    val questionId: String = "",
    val questionUrl: String = "",
    val questionAccuracy: String = "",
    val noteId: String = "",
    val topicIds: ArrayList<String> = arrayListOf(),
    val lessonId: String = "",
    val width: String = "",
    val questionStemUrl: String = "",
    val questionStemWidth: String = "",
    val height: String = "",
    val questionStemHeight: String = "",
    val questionStemUrlList: ArrayList<QuestionUrlList>,
    val questionUrlList: ArrayList<QuestionUrlList>,
    val smallQuestionList: ArrayList<QuestionUrlList>
) : Serializable
