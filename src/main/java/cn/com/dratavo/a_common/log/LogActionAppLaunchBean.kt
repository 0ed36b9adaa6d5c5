package cn.com.dratavo.a_common.log

import java.io.Serializable

/**
 * 操作-启动  日志实体。
 */

data class LogActionAppLaunchBean(
    var appVerName: String = "",//应用版本名
    var appVerCode: String = "",//应用版本号
    var sysVer: String = "",//系统版本
    var devBrand: String = "",//设备品牌
    var devModel: String = "",//设备型号
) : Serializable
