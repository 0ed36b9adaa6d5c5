/*
 * Pairs a student's id and name, both mutable and defaulting to empty strings.
 */
package cn.com.dratavo.a_common.data.model.bean

import java.io.Serializable

data class H5StudentBean(
    /** 学生id */
    var studentId: String = "",
    /** 学生 */
    var studentName: String = ""
) : Serializable
