package cn.com.dratavo.a_common.app.widget.webview

import cn.com.dratavo.a_common.app.config.ENV
import cn.com.dratavo.a_common.app.util.CacheUtil

import java.net.URLEncoder

object WebViewUtil {
    fun String.addCommonParams() :String{

        var urlDetail = this
        if (CacheUtil.getLoginUserInfo() != null) {
            val userInfo = CacheUtil.getLoginUserInfo()
            val userHost = userInfo?.hostUrl?:""
            val token = userInfo?.token?:""
            val userId = userInfo?.userId?:""
            val schoolId = userInfo?.loginSchoolId?:""
            val schoolYearId = CacheUtil.schoolYearId
            val termId = CacheUtil.schoolTermId
            try {
                urlDetail = "${this}?host=${URLEncoder.encode(userHost, "UTF-8")}&token=$token&userId=$userId&schoolId=$schoolId&schoolYearId=$schoolYearId&termId=$termId${if (ENV.DEBUG_TEST_CHANGE) "&showConsole=1" else ""}&version=${ENV.VERSION_CODE}"
            }catch (e: Exception){
            }
        }
        return urlDetail
    }

    fun String.addUrlParams(key:String,value:String?) :String{
        var urlDetail = this
        urlDetail+= "&$key=${value?:""}"
        return urlDetail
    }
}
