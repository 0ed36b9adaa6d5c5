// Stand-in for JetpackMvvm (me.hgj.jetpackmvvm): OkHttp interceptor whose changeBaseURl hook may rewrite each request before it goes out.
package me.hgj.jetpackmvvm.network.interceptor.logging

import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

open class LogInterceptor : Interceptor {

    /** Returns the request to send instead of [request] (null keeps the original). */
    open fun changeBaseURl(request: Request?): Request? = request

    /**
     * Logs nothing, unlike the library.
     */
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        return chain.proceed(changeBaseURl(request) ?: request)
    }
}
