/*
 * Holds shared network settings (host, timeouts, header values and the result codes the client
 * compares server replies against) and turns resource paths into full addresses. Every field is a
 * global var except a few vals, so any code may reassign them at runtime. fullUrl turns null into
 * an empty string and hands it to handlerUrl. handlerUrl keeps absolute, http(s) and "/storage"
 * paths unchanged and joins every other path onto a cached host address.
 */
package cn.com.dratavo.a_common.app.config

import android.text.TextUtils
import cn.com.dratavo.a_common.app.util.CacheUtil
import java.net.URI
import java.net.URISyntaxException

object HttpConfig {
    var BASE_HOST = ""
    /**
     * Read-only view that reads BASE_HOST on each access, so it follows later reassignments.
     */
    val baseHost: String
        get() = BASE_HOST
    var CONNECT_TIMEOUT: Long = 15
    var CONNECT_READ_TIMEOUT: Long = 30

    var HTTP_CODE_SUCCESS: Int = 0

    //修改手机号
    var CODE_MODIFY_PHONE: Int = 1
    var CODE_FORGET_PWD: Int = 2

    //登录
    var CODE_LOGIN: Int = 10

    //请求头
    var HTTP_HEADER_DEVICE_TYPE_1 = "1"//学生的登录类型
    var HTTP_HEADER_PRODUCT_TYPE_5 = "5"//产品类型

    //异常
    var HTTP_EX_EXCEPTION = -1
    var HTTP_CODE_TOKEN_PUSH_OFFLINE = 99//被其他人推下线
    var HTTP_CODE_TOKEN_TIMEOUT = 100

    /**
     * Shares the value 100 with HTTP_CODE_TOKEN_TIMEOUT, so a reply code alone does not tell the
     * two apart.
     */
    val HTTP_LOGIN_PASSWORD_ERROR = 100//登录 密码错误


    var HTTP_CODE_TOKEN_SCHOOL_ERROR = 1003
    var HTTP_CODE_NOT_FIND_HOMEWORK = 132//作业被删除了,或学校关闭了


    val HTTP_CODE_ERROR_WORK_WITHDRAW = 104//已被老师撤回

    val HTTP_CODE_NOT_ALLOW = 121//此班学校没有分配课时，请联系管理员

    var HTTP_CODE_PHONE_NOT_BIND = 999981//手机号不存在
    var HTTP_CODE_ACCOUNT_BIND_OTHER_PHONE = 999982//已绑定其他手机

    //微信
    var HTTP_CODE_PHONE_BIND_OTHER_ACCOUNT = 999980//"手机号已绑定其他账号"
    var HTTP_CODE_WX_NOT_BIND = 999998//请检查用户名或密码


    var HTTP_CODE_ACCOUNT_BIND_OTHER_WX = 999995//登录校验-该账号已绑定其他微信

    var HTTP_CODE_WX_BIND_OTHER_ACCOUNT = 999996//登录校验-该微信已绑定其他账号

    var HTTP_CODE_WX_BIND_MORE_SCHOOL_ACCOUNT = 999997//登录校验-相同手机号定位到不同学校的账号

    /**
     * 相对路径补全为完整地址
     */
    fun fullUrl(url: String?): String {
        return handlerUrl(url ?: "")
    }

    private fun handlerUrl(
        url: String = ""
    ): String {
        if (TextUtils.isEmpty(url)) return ""
        // A string that URI cannot parse gives null instead of throwing, so it still falls through
        // to the prefix checks below.
        val uri = try { URI(url) } catch (e: URISyntaxException) { null }
        val isAb = uri?.isAbsolute == true
        if (isAb || url.startsWith("http://") || url.startsWith("https://") || url.startsWith("/storage")) {
            return url
        } else if (url.startsWith("/group") || url.startsWith("/boxGroup")) {
            return "${CacheUtil.getBoxAccount()?.hostUrl}/${url}"
        } else {
            return "${CacheUtil.getLoginUserInfo()?.hostUrl}/${url}"
        }
    }
}
