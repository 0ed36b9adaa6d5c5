package cn.com.dratavo.a_common.data.model.bean

import java.io.Serializable

/**
 * 薄弱知识点
 */
data class WeakTopicBean(
    val topicId: String = "",
    val topicName: String = "",
    val scoreRate: String = "",
    val masteryValue: String = "",
    val autoLearnQuestionNumber: String = "",
    val autoLearnTime: String = "",
    val studyCount: String = "",
    val changeScoreRate: String = "",
    val microlectureStatus: String = ""
) : Serializable
