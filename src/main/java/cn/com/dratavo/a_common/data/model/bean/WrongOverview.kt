package cn.com.dratavo.a_common.data.model.bean

import java.io.Serializable
import java.util.ArrayList

/**
 * 错题概览数据
 */
data class WrongOverview(
    val weekCreate: Int? = 0,        // 本周新增错题数
    val weekRemove: Int? = 0,        // 本周移除错题数
    val wrongNum: Int? = 0,          // 错题总量
    val reviseRate: Float? = 0.0f,   // 订正率
    val needReviseNum: Int? = 0,     // 待订正数量
    val reviseNum: Int? = 0,         // 已订正数量

    val answerMsgNum: Int? = 0,      // 解答消息数
    val shareMsgNum: Int? = 0,       // 分享消息条数
    val starNum: Int? = 0,           // 星星数

    val qaSupPeriodIds: ArrayList<String>? = ArrayList()
) : Serializable
