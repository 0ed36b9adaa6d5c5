// Stand-in for JetpackMvvm (me.hgj.jetpackmvvm): Retrofit call adapter for Deferred<T> return types
// (suspend functions are handled by Retrofit itself, so every other type is left to it).
package me.hgj.jetpackmvvm.network

import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Deferred
import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Response
import retrofit2.Retrofit

class CoroutineCallAdapterFactory private constructor() : CallAdapter.Factory() {

    companion object {
        @JvmStatic
        fun create() = CoroutineCallAdapterFactory()
    }

    override fun get(returnType: Type, annotations: Array<out Annotation>, retrofit: Retrofit): CallAdapter<*, *>? {
        // A Deferred without a type argument gives null in this stub, which leaves Retrofit to
        // report that no adapter fits; the library's factory throws IllegalStateException for it.
        if (getRawType(returnType) != Deferred::class.java || returnType !is ParameterizedType) return null
        // Deferred<Response<T>> is not unwrapped in this stub, so the converter is asked for a
        // Response body; the library completes such a Deferred with the Response itself, even for
        // error codes.
        val bodyType = getParameterUpperBound(0, returnType)
        return object : CallAdapter<Any?, Deferred<Any?>> {
            override fun responseType() = bodyType

            override fun adapt(call: Call<Any?>): Deferred<Any?> {
                val deferred = CompletableDeferred<Any?>()
                deferred.invokeOnCompletion { if (deferred.isCancelled) call.cancel() }
                call.enqueue(object : Callback<Any?> {
                    override fun onResponse(call: Call<Any?>, response: Response<Any?>) {
                        if (response.isSuccessful) deferred.complete(response.body())
                        else deferred.completeExceptionally(HttpException(response))
                    }

                    override fun onFailure(call: Call<Any?>, t: Throwable) {
                        deferred.completeExceptionally(t)
                    }
                })
                return deferred
            }
        }
    }
}
