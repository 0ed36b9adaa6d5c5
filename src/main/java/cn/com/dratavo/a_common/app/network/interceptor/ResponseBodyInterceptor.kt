/*
 * Reads each response body after the call returns, decompressing it when Content-Encoding is gzip,
 * and passes the text to a private intercept overload. That overload can save the raw JSON under
 * an id taken from a header, and it maps a few support endpoints from code/msg/data to
 * status/message/result. It also posts an event for token-expiry status codes and strips a null
 * result. A failure while reading the body yields a synthetic status-1 body.
 */
package cn.com.dratavo.a_common.app.network.interceptor

import android.text.TextUtils

import cn.com.dratavo.a_common.app.config.HttpConfig
import cn.com.dratavo.a_common.app.event.LiveBus
import cn.com.dratavo.a_common.app.help.HttpJsonHelper

import com.dratavo.socketmodule.util.SocketLogUtils

import java.nio.charset.Charset
import java.nio.charset.StandardCharsets

import okhttp3.Interceptor
import okhttp3.Response
import okhttp3.ResponseBody

import okio.Buffer
import okio.GzipSource

import org.json.JSONObject

class ResponseBodyInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        // A missing header becomes an empty id, which skips the JSON save later on.
        val saveJsonId = request.header("head_save_json") ?: ""

        val url = request.url().toString()
        // Errors thrown by proceed propagate; only failures after this point are caught below.
        var response: Response = chain.proceed(request);

        try {

            // 获取response的body的source
                val body = response.body() ?: return response
                val contentLength = body.contentLength();
                val source = body.source()
                // Requesting Long.MAX_VALUE buffers the whole body, and reading from clones leaves
                // the source buffer intact so the original response can still be returned.
                source.request(Long.MAX_VALUE)

                // Buffer the entire body.
                var buffer = source.buffer;

                //解压出来，并不是说，所有的response 都会被gzip过，所以校验，手动解压
                if ("gzip".equals(response.header("Content-Encoding"), ignoreCase = true)) {
                    // Decompressed into a fresh Buffer, while the compressed bytes stay in the
                    // source buffer.
                    GzipSource(buffer.clone()).use {
                        buffer = Buffer()
                        buffer.writeAll(it)
                    }
                }

                //拿到body的charset
                val contentType = body.contentType();
                // UTF-8 is used when there is no content type or it declares no charset.
                var charset: Charset = contentType?.charset(StandardCharsets.UTF_8) ?: StandardCharsets.UTF_8;

                // 读取body buffer string
                if (contentLength != 0L) {
                    // contentLength is -1 when unknown, so only a declared empty body skips
                    // parsing.
                    return intercept(response, url, buffer.clone().readString(charset), saveJsonId)
                }
                return response

        } catch (e: Exception) {
            // Any read or parse failure reaches callers as a status-1 failure JSON that keeps the
            // original content type.
            val json = JSONObject("{\"status\":1,\"msg\":\"请求失败\"}")
            SocketLogUtils.log("【Exception】ResponseBodyInterceptor.intercept()");
            return response.newBuilder()
                .body(
                    ResponseBody.create(
                        response.body()?.contentType(),
                        json.toString()
                    )
                )
                .build()
        }
    }

    private fun intercept(response: Response, url: String, body: String, saveJsonId: String): Response {

        var json: JSONObject? = null
        try {
            // Non-JSON text leaves json null, so the response is returned untouched; the body is
            // saved only after it parses.
            json = JSONObject(body)
            //保存下json
            if (!TextUtils.isEmpty(saveJsonId) && !TextUtils.isEmpty(body)) {
                HttpJsonHelper.saveJson(saveJsonId, body)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        if (json != null) {
            //这里对抽象服务接口处理
            if (json.has("code") && !TextUtils.isEmpty(url) && isSupportService(url)) {
                try {
                    val statusCode = json.optInt("code")
                    json.put("status", if (statusCode == 1) 0 else statusCode)
                    json.put("message", json.optString("msg"))
                    json.put("result", json.opt("data"))
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
                return response.newBuilder()
                    .body(
                        ResponseBody.create(
                            response.body()?.contentType(),
                            json.toString()
                        )
                    )
                    .build()
            }


            //解析token超时
            val statusCode = json.optInt("status")
            // Each of these three codes posts common_token_out_offline with the code, and
            // processing continues below.
            if (statusCode == HttpConfig.HTTP_CODE_TOKEN_TIMEOUT
                || statusCode == HttpConfig.HTTP_CODE_TOKEN_PUSH_OFFLINE
                || statusCode == HttpConfig.HTTP_CODE_TOKEN_SCHOOL_ERROR
            ) {
                LiveBus.get().postEvent("common_token_out_offline", statusCode)
            }

            //result null统一处理,除了账号 已被微信公众号绑定 业务
            if (json.opt("result") != null && json.opt("result") != JSONObject.NULL && statusCode != HttpConfig.HTTP_CODE_ACCOUNT_BIND_OTHER_WX) {
                // A present, non-null result keeps the original response unless the status is the
                // WX-bind code.
                return response
            }
            //去除null值
            json.remove("result")

            // This is reached when result is missing, JSON null, or the status is the WX-bind
            // code; for example, {status:0,result:null} becomes {status:0}.
            return response.newBuilder()
                .body(
                    ResponseBody.create(
                        response.body()?.contentType(),
                        json.toString()
                    )
                )
                .build()
        } else {
            return response
        }
    }

    /**
     * A substring match on the full URL, so any path or query that contains these fragments also
     * qualifies.
     */
    private fun isSupportService(url: String): Boolean {
        return url.contains("label/list") || url.contains("action_log/add") ||
                url.contains("feedback/addlog") || url.contains("wxkf_config/get")

    }

}
