/*
 * Pairs the previous and next WrongQuestion around a question, and either may be null.
 */
package cn.com.dratavo.a_common.data.model.bean

import java.io.Serializable

data class SelectPreAndNextBean(
    var preQuestion: WrongQuestion?,
    var nextQuestion: WrongQuestion?,
) : Serializable {
}
