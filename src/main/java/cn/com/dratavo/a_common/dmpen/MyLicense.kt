package cn.com.dratavo.a_common.dmpen

/**
 * 智能笔SDK授权文件：与点智AI风格共用 MyLicense4DzAi 中的授权内容
 */
typealias MyLicense = MyLicense4DzAi
