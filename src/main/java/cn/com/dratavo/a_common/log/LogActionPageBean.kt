package cn.com.dratavo.a_common.log

import java.io.Serializable

/**
 * 页面事件
 */
data class LogActionPageBean(
    var actType: Int = 0
) : Serializable
