package cn.com.dratavo.a_common.data.model.bean

import java.io.Serializable
import java.util.ArrayList

/**
 * @class: FeedbackReqBean
 */
data class FeedbackReqBean(
    var type: Int = 2,
    var opinion: String = "",
    var phoneNum: String = "",
    var pdate: String = "",
    //作业参数
    var homeworkArgs: FeedbackHomeworkBean? = null,
    //标签
    var labels: ArrayList<Int> = arrayListOf(),
    //日志存储地址
    var logFile: String = "",
    //图片
    var imageFiles: ArrayList<String> = arrayListOf(),
): Serializable
