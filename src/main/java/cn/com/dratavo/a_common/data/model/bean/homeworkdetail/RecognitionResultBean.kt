/*
 * Holds the recognition outcome for one question, with a warning status and interference and
 * offset indicators alongside the result.
 */
package cn.com.dratavo.a_common.data.model.bean.homeworkdetail

/**
 * Only questionId is non-null, and the x and y offset levels are kept as strings rather than
 * numbers.
 */
data class RecognitionResultBean(
    /**
     * 题id
     */
    var questionId: String = "",

    /**
     * 识别结果
     */
    var discernResult: String? = "",

    /**
     * 识别状态，警告 Unknow:未知，Warning正确率识别为空，学生A4答题卡缺失 ,
     */
    var warnStatus: String? = "",

    /**
     * 其他区域0：有其他区域干扰 1：只有指定区域
     */
    var otherAreaEffect: Boolean? = false,

    /**
     * x轴偏移错误层次
     */
    var xOffsetCount: String? = "",

    /**
     * y轴偏移错误层次
     */
    var yOffsetCount: String? = "",
)
