/*
 * Holds one lesson's entry in TestDetailBean.lessonScoreList; every field, even the score and
 * public flag, is a String that defaults to empty.
 */
package cn.com.dratavo.a_common.data.model.bean

import java.io.Serializable

data class TestLessonBean(
    var lessonId: String = "",
    var lessonName: String = "",
    var isPublic: String = "",
    var lessonType: String = "",
    var statsScore: String = "",
    var levelName: String = "",
    var homeworkId: String = "",
    var studentType: String = "",
    var studentTypeName: String = "",
) : Serializable
