package cn.com.dratavo.a_common.data.model.bean

import cn.com.dratavo.a_common.app.config.HttpConfig
import cn.com.dratavo.a_common.app.util.CacheUtil
import cn.com.dratavo.a_common.app.util.DatetimeUtil
import me.hgj.jetpackmvvm.ext.util.toStringNotNull
import java.io.Serializable

/**
 * description ：学习日志
 */
class StudyLogReqBean(
    val schoolId: String = CacheUtil.getSchoolId(),
    val uid: String = CacheUtil.getUserId(),
    val uname: String = CacheUtil.getLoginUserInfo()?.user?.name.toStringNotNull(),
    val productType: String = HttpConfig.HTTP_HEADER_PRODUCT_TYPE_5,
    val deviceType: String = HttpConfig.HTTP_HEADER_DEVICE_TYPE_1,
    val st: String = DatetimeUtil.getCurrentTime(DatetimeUtil.DATE_STANDARD),
    val et: String = "",
    var lessonId: String = "",
    var eventId: String = "",
    var args: String = ""

    ) : Serializable
