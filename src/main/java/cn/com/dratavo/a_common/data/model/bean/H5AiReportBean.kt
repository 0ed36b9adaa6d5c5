/*
 * Carries a homework id, a question id and a student list, plus the index of the first chosen
 * student and a flag for student switching; every property is mutable and defaulted, so a
 * no-argument instance has empty ids, an empty list, index 0 and switching on.
 */
package cn.com.dratavo.a_common.data.model.bean

import java.io.Serializable
import java.util.ArrayList

data class H5AiReportBean(
    /** 作业id */
    var homeworkId: String = "",
    /** 题目id */
    var questionId: String = "",
    /** 学生列表 */
    var studentList: ArrayList<H5StudentBean> = ArrayList(),
    /** 最开始选择的学生 */
    var studentIndex: Int = 0,
    var needSwitch: Boolean = true //是否需要支持切换学生 true:需要
) : Serializable
