/*
 * Adds fixed client headers (versionCode, deviceType, productType, netMode) to every request. When
 * a user is logged in and cached user info exists, it also adds the token, the school id and the
 * user id. A request that carries a log_service header additionally gets URL-encoded school and
 * user fields. All headers go onto a builder copy of the request, and that copy is sent down the
 * chain.
 */
package cn.com.dratavo.a_common.app.network.interceptor

import android.text.TextUtils

import cn.com.dratavo.a_common.app.config.ENV
import cn.com.dratavo.a_common.app.config.HttpConfig
import cn.com.dratavo.a_common.app.util.CacheUtil

import me.hgj.jetpackmvvm.ext.util.encoderUrl
import me.hgj.jetpackmvvm.ext.util.toStringNotNull

import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

/**
 *
 * 在这里可以去操作对http 的header参数增加删除修改等
 */
class MyHeadInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        //通过 chain获取request
        val request: Request = chain.request()
        val builder: Request.Builder = request.newBuilder()


        // addHeader appends, so any header of the same name already on the request is kept
        // alongside this one.
        builder.addHeader("versionCode", ENV.VERSION_CODE).build()
        builder.addHeader("deviceType", HttpConfig.HTTP_HEADER_DEVICE_TYPE_1).build()
        builder.addHeader("productType", HttpConfig.HTTP_HEADER_PRODUCT_TYPE_5).build()
        builder.addHeader("netMode", "1").build()

        // If isLogin() is true but getLoginUserInfo() returns null, only the fixed headers are
        // sent.
        if (CacheUtil.isLogin()) {
            CacheUtil.getLoginUserInfo()?.let {
                builder.addHeader("token", it.token.toStringNotNull()).build()
                builder.addHeader("schoolId", it.loginSchoolId.toStringNotNull()).build()
                builder.addHeader("currentUserId", it.userId.toStringNotNull()).build()
                if (!TextUtils.isEmpty(request.header("log_service"))) {

                    builder.addHeader("moduleId", HttpConfig.HTTP_HEADER_PRODUCT_TYPE_5).build()
                    // These values pass through encoderUrl, while the token and id headers above
                    // are sent unencoded.
                    builder.addHeader("schoolKey", it.loginSchoolId.toStringNotNull().encoderUrl()).build()
                    builder.addHeader("schoolName", it.loginSchoolName.encoderUrl()).build()
                    builder.addHeader("uid", it.userId.toStringNotNull().encoderUrl()).build()
                    builder.addHeader("uname", it.user?.name.encoderUrl()).build()
                    builder.addHeader("studyNo", it.user?.idNumber.toStringNotNull().encoderUrl()).build()
                }

            }
        }


        return chain.proceed(builder.build())
    }
}
