/*
 * Holds a type and three id strings, each mutable, defaulting to empty, and Java-serializable.
 */
package cn.com.dratavo.a_common.data.model.bean

import java.io.Serializable

data class H5ItemBean(
    var type: String = "",
    var testId: String = "",
    var questionId: String = "",
    var smallTopicId: String = "",
) : Serializable
