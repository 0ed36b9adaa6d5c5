package cn.com.dratavo.a_common.log

import java.io.Serializable

// 基础日志类
data class LogBean(
    var eventId: String = "",
    var dzbNo: String = "",
    var resPage: String = "",
    var st: Long = System.currentTimeMillis(),
    var et: Long = 0,
    var eventRet: String = "",
    var eventRetStat: Int = 0,
    var args: String = ""
) : Serializable
