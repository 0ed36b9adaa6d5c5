/*
 * Creates Retrofit ApiService implementations and exposes two shared ones on the same cloud base
 * URL that differ only in timeouts. Each lazy property goes through getApiService, which has
 * getDefaultRetrofit build a fresh OkHttp client and Retrofit instance on every call, so the two
 * services never share a client.
 */
package cn.com.dratavo.a_common.data.repository.request

import cn.com.dratavo.a_common.app.config.ENV
import cn.com.dratavo.a_common.app.config.HttpConfig
import cn.com.dratavo.a_common.app.network.ApiService
import cn.com.dratavo.a_common.app.network.interceptor.HttpLoggingInterceptor2
import cn.com.dratavo.a_common.app.network.interceptor.MyChangeUrlInterceptor
import cn.com.dratavo.a_common.app.network.interceptor.MyHeadInterceptor
import cn.com.dratavo.a_common.app.network.interceptor.ResponseBodyInterceptor
import com.google.gson.GsonBuilder
import me.hgj.jetpackmvvm.network.CoroutineCallAdapterFactory
import me.jessyan.retrofiturlmanager.RetrofitUrlManager
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

class HttpRequestManger {

    companion object {
        /**
         * Built once, on first access, with the HttpConfig connect and read timeouts, both in
         * seconds.
         */
        val apiService: ApiService by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            getApiService(
                ApiService::class.java,
                ApiService.SERVER_URL_CLOUD,
                HttpConfig.CONNECT_TIMEOUT,
                HttpConfig.CONNECT_READ_TIMEOUT
            )
        }

        /**
         * 自动登录
         */
        val apiService4AutoLogo: ApiService by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            // Shares the base URL with apiService but uses 5 seconds for connect, read and write,
            // since the write timeout reuses the read value.
            getApiService(
                ApiService::class.java,
                ApiService.SERVER_URL_CLOUD,
                5,
                5
            )
        }

        private fun getDefaultRetrofit(
            baseUrl: String,
            connectTimeout: Long,
            readTimeout: Long
        ): Retrofit {
            // The builder comes back from RetrofitUrlManager.with, so whatever that call registers
            // comes before the four interceptors below.
            val builder = RetrofitUrlManager.getInstance().with(OkHttpClient.Builder())

            // OkHttp runs application interceptors in the order they were added: on the way out
            // the logger sees the request after the other three have changed it, and on the way
            // back it sees the response before they do.
            builder.addInterceptor(MyHeadInterceptor())
            builder.addInterceptor(MyChangeUrlInterceptor())
            builder.addInterceptor(ResponseBodyInterceptor())
            builder.addInterceptor(
                HttpLoggingInterceptor2(
                    if (ENV.DEBUG) HttpLoggingInterceptor2.Level.ALL else HttpLoggingInterceptor2.Level.BODY
                )
            )
            builder.connectTimeout(connectTimeout, TimeUnit.SECONDS)
            builder.readTimeout(readTimeout, TimeUnit.SECONDS)
            builder.writeTimeout(readTimeout, TimeUnit.SECONDS)



            val retrofitBuilder = Retrofit.Builder()
            retrofitBuilder
                .baseUrl(baseUrl)
                .client(builder.build())
                .addConverterFactory(GsonConverterFactory.create(GsonBuilder().create()))
                .addCallAdapterFactory(CoroutineCallAdapterFactory.create())
            return retrofitBuilder.build()
        }

        internal fun <T> getApiService(
            serviceClass: Class<T>,
            baseUrl: String,
            connectTimeout: Long,
            readTimeout: Long
        ): T {
            return getDefaultRetrofit(baseUrl, connectTimeout, readTimeout).create(serviceClass)
        }

    }
}
