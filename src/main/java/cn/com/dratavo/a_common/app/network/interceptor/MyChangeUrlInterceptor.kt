/*
 * Rewrites a request's base URL by checking three rules in order. A request with a log_service
 * header goes to the logged-in user's support URL. A request without a cloud_service header goes
 * to the user's host URL, or to the last school's server URL when nobody is logged in. A
 * cloud_service request goes to a debug address when that switch is on. The swap is textual:
 * ApiService.SERVER_URL_CLOUD in the URL string is replaced by the chosen base.
 */
package cn.com.dratavo.a_common.app.network.interceptor

import android.text.TextUtils

import cn.com.dratavo.a_common.app.config.ENV
import cn.com.dratavo.a_common.app.network.ApiService
import cn.com.dratavo.a_common.app.util.CacheUtil

import me.hgj.jetpackmvvm.ext.util.toStringNotNull
import me.hgj.jetpackmvvm.network.interceptor.logging.LogInterceptor

import okhttp3.Request

class MyChangeUrlInterceptor : LogInterceptor() {
    override fun changeBaseURl(request: Request?): Request? {
        var realRequest: Request = request ?: return null
        // A request with no headers at all skips every rule and goes out unchanged.
        if (realRequest.headers().size() == 0) return realRequest
        val builder = realRequest.newBuilder()
            .method(realRequest.method(), realRequest.body())
            .url(realRequest.url().newBuilder().build())
        realRequest = builder.build()
        if (!TextUtils.isEmpty(realRequest.header("log_service"))) {
            val supportUrl = CacheUtil.getLoginUserInfo()?.optSupportUrl.toStringNotNull()
            if (!TextUtils.isEmpty(supportUrl)) {
                // A "/" is appended to the base; an empty support URL falls through to the next
                // rule.
                return replaceHost(realRequest, supportUrl + "/")
            }
        }
        if (TextUtils.isEmpty(realRequest.header("cloud_service"))) {
            // 获取当前保存的地址
            val currentHostBaseUrl = if (CacheUtil.isLogin()) CacheUtil.getLoginUserInfo()?.hostUrl.toStringNotNull() else CacheUtil.getHistorySchool()?.serverUrl ?: ""
            if (!TextUtils.isEmpty(currentHostBaseUrl)) {
                return replaceHost(realRequest, currentHostBaseUrl + "/")
            }
        }

        // This is reached only when no earlier base applied; the debug value is used as-is, with
        // no slash added.
        if (ENV.DEBUG_TEST_CHANGE && !TextUtils.isEmpty(ENV.DEBUG_TEST_CHANGE_IP_VALUE)&& !TextUtils.isEmpty(realRequest.header("cloud_service"))) {
            return replaceHost(realRequest, ENV.DEBUG_TEST_CHANGE_IP_VALUE)
        }
        return realRequest
    }

    private fun replaceHost(newRequest: Request, host: String): Request {
        var httpUrl = newRequest.url().toString()
        // If the URL does not contain SERVER_URL_CLOUD, the rebuilt request keeps the same URL.
        httpUrl = httpUrl.replace(ApiService.SERVER_URL_CLOUD, host)
        return newRequest.newBuilder().url(httpUrl).build()
    }


}
