package cn.com.dratavo.a_common.log

import java.io.Serializable

/**
 * 笔上报
 */
data class LogActionPenBean(
    var dzbFirmware: String = "",
    var dzbElec: String = "",
    var actType: Int = 0
) : Serializable
