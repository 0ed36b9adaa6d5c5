/*
 * Immutable serializable record of test id, question id and parameter strings, each empty by
 * default.
 */
package cn.com.dratavo.a_common.data.model.bean

import java.io.Serializable

data class QuestionPicture(val testId : String = "",
                           val questionId : String = "",
                           val questionParam : String = "") : Serializable
