/*
 * Serializable wrong-question record: wrongTitleStatus defaults to -1 and each id defaults to an
 * empty string.
 */
package cn.com.dratavo.a_common.data.model.bean

import java.io.Serializable

data class WrongQuestion(
    var wrongTitleStatus:Int = -1,
    var homeworkId: String = "",
    var questionId: String = "",
    var wrongQuestionId: String = "",
): Serializable
