/*
 * Builds query strings for H5 page URLs: addCommonParams starts a query carrying login and school
 * context from CacheUtil, and addUrlParams appends one more pair to an existing query.
 */
package cn.com.dratavo.a_common.app.widget.webview

import cn.com.dratavo.a_common.app.config.ENV
import cn.com.dratavo.a_common.app.util.CacheUtil

import java.net.URLEncoder

object WebViewUtil {
    fun addCommonParams(url: String) :String{

        var urlDetail = url
        // Without a logged-in user the url is returned unchanged.
        if (CacheUtil.getLoginUserInfo() != null) {
            val userInfo = CacheUtil.getLoginUserInfo()
            val userHost = userInfo?.hostUrl?:""
            val token = userInfo?.token?:""
            val userId = userInfo?.userId?:""
            val schoolId = userInfo?.loginSchoolId?:""
            val schoolYearId = CacheUtil.schoolYearId
            val termId = CacheUtil.schoolTermId
            try {
                urlDetail = "${url}?host=${URLEncoder.encode(userHost, "UTF-8")}&token=$token&userId=$userId&schoolId=$schoolId&schoolYearId=$schoolYearId&termId=$termId${if (ENV.DEBUG_TEST_CHANGE) "&showConsole=1" else ""}&version=${ENV.VERSION_CODE}"
            }catch (e: Exception){
            }
        }
        return urlDetail
    }

    fun addUrlParams(url: String, key:String,value:String?) :String{
        var urlDetail = url
        // The pair is appended with "&", so a query must already exist; a null value gives an
        // empty one, e.g. "a?x=1", "k", null becomes "a?x=1&k=".
        urlDetail+= "&$key=${value?:""}"
        return urlDetail
    }
}
