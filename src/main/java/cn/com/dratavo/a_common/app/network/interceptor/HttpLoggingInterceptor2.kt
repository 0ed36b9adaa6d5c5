/*
 * Builds one log entry per request with the request line, optional headers, request body, status,
 * elapsed time and response body. It hands the entry to HttpLogUtil and returns the response
 * unchanged.
 */
package cn.com.dratavo.a_common.app.network.interceptor

import cn.com.dratavo.a_common.app.util.HttpLogUtil
import okhttp3.Interceptor
import okhttp3.Response
import okio.Buffer

/**
 * 网络日志拦截器：BODY 记录请求行、请求体和响应体，ALL 另外记录请求头和响应头
 */
class HttpLoggingInterceptor2(private val level: Level) : Interceptor {
    enum class Level { BODY, ALL }

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val sb = StringBuilder("--> ${request.method()} ${request.url()}\n")
        if (level == Level.ALL) sb.append(request.headers())
        request.body()?.let { body ->
            if (body.contentType()?.type() != "multipart") {
                val buffer = Buffer()
                body.writeTo(buffer)
                sb.append(buffer.readUtf8()).append('\n')
            }
        }
        val start = System.nanoTime()
        val response = chain.proceed(request)
        // Elapsed time in ms from nanoTime, e.g. 250 000 000 ns → 250ms.
        sb.append("<-- ${response.code()} ${request.url()} (${(System.nanoTime() - start) / 1_000_000}ms)\n")
        if (level == Level.ALL) sb.append(response.headers())
        // peekBody reads at most 1 MiB from a copy, leaving the body unread for the caller.
        sb.append(response.peekBody(1024 * 1024).string())
        HttpLogUtil.log(sb.toString())
        return response
    }
}
