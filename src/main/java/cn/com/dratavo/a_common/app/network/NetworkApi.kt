/*
 * Runs a suspending HTTP call in a coroutine on viewModelScope and turns its outcome into one of
 * three response shapes: a single object, a list or a paged list. For each shape, a LiveData-only
 * overload forwards to a fuller overload that takes a callback and an optional LiveData. The
 * fuller overload shows the loading dialog only on request, runs the call and posts a dismissal on
 * every outcome. It then delivers either the result or an error response built from
 * HttpConfig.HTTP_EX_EXCEPTION and a message from handleException. When both sinks are given, only
 * the LiveData receives anything.
 */
package cn.com.dratavo.a_common.app.network

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import cn.com.dratavo.a_common.app.config.HttpConfig
import cn.com.dratavo.a_common.app.network.stateCallback.HttpResponseListT
import cn.com.dratavo.a_common.app.network.stateCallback.HttpResponseObjT
import cn.com.dratavo.a_common.app.network.stateCallback.HttpResponsePageListT
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import me.hgj.jetpackmvvm.base.viewmodel.BaseViewModel
import me.hgj.jetpackmvvm.ext.util.loge
import org.apache.http.conn.ConnectTimeoutException
import retrofit2.HttpException

// requestObj
@Suppress("UNCHECKED_CAST")
fun <T> BaseViewModel.requestObj(
    httpReqBlock: suspend () -> HttpResponseObjT<T>,
    liveData: MutableLiveData<HttpResponseObjT<T>>,
    isShowDialog: Boolean? = false,
    loadingMessage: String? = "加载中..."
) = requestObj(httpReqBlock, NetworkApiRequestObjClosure as ((HttpResponseObjT<T>) -> Unit), liveData, isShowDialog, loadingMessage)
/**
 * Routing rule: a non-null liveData wins and the callback is skipped. If both are null, the result
 * is dropped without notice. The LiveData-only overload above always passes a non-null liveData,
 * so the closure it casts is never invoked. The returned Job lets the caller cancel the request.
 */
@Suppress("UNCHECKED_CAST")
fun <T> BaseViewModel.requestObj(
    httpReqBlock: suspend () -> HttpResponseObjT<T>,
    callback: ((HttpResponseObjT<T>) -> Unit)? = NetworkApiRequestObjClosure2,
    liveData: MutableLiveData<HttpResponseObjT<T>>? = null,
    isShowDialog: Boolean? = false,
    loadingMessage: String? = "加载中..."
): Job {
    return viewModelScope.launch {
        // The dialog post sits inside runCatching, so a failure there is reported the same way as
        // a failed request.
        runCatching {
            if (isShowDialog == true) loadingChange.showDialog.postValue(loadingMessage)
            httpReqBlock()
        }
            .onSuccess {
                // Dismissal is posted even when isShowDialog was false, so observers receive a
                // dismiss with no matching show.
                loadingChange.dismissDialog.postValue(false)
                // A second runCatching guards delivery. If posting or the callback throws, the
                // same sink gets an error response instead of the result.
                runCatching {
                    if (null != liveData) {
                        liveData.postValue(it)
                    } else if (null != callback) {
                        callback(it)
                    }
                }.onFailure { e ->
                    if (null != liveData) liveData.postValue(HttpResponseObjT(HttpConfig.HTTP_EX_EXCEPTION, handleException(e)))
                    else if (null != callback) callback(HttpResponseObjT(HttpConfig.HTTP_EX_EXCEPTION, handleException(e)))
                    e.message?.loge()
                }
            }
            .onFailure { e ->
                loadingChange.dismissDialog.postValue(false)
                // Every failure of the request lands here, including cancellation of the Job. For
                // cancellation handleException returns an empty message, so the sink still
                // receives an HTTP_EX_EXCEPTION response.
                if (null != liveData) liveData.postValue(HttpResponseObjT(HttpConfig.HTTP_EX_EXCEPTION, handleException(e)))
                else if (null != callback) callback(HttpResponseObjT(HttpConfig.HTTP_EX_EXCEPTION, handleException(e)))
                // Only the message is logged, and nothing is logged when it is null.
                e.message?.loge()
            }
    }
}

//////////////////////////////////////////////////////////////////////////////
// requestList
@Suppress("UNCHECKED_CAST")
fun <T> BaseViewModel.requestList(
    httpReqBlock: suspend () -> HttpResponseListT<T>,
    liveData: MutableLiveData<HttpResponseListT<T>>,
    isShowDialog: Boolean? = false,
    loadingMessage: String? = "加载中..."
) = requestList(httpReqBlock, NetworkApiRequestListClosure as ((HttpResponseListT<T>) -> Unit), liveData, isShowDialog, loadingMessage)
/**
 * Unlike requestObj, the callback here is non-null. So when liveData is null, the result or error
 * always reaches the callback.
 */
@Suppress("UNCHECKED_CAST")
fun <T> BaseViewModel.requestList(
    httpReqBlock: suspend () -> HttpResponseListT<T>,
    callback: ((HttpResponseListT<T>) -> Unit) = NetworkApiRequestListClosure2,
    liveData: MutableLiveData<HttpResponseListT<T>>? = null,
    isShowDialog: Boolean? = false,
    loadingMessage: String? = "加载中..."
): Job {
    return viewModelScope.launch {
        runCatching {
            if (isShowDialog == true) loadingChange.showDialog.postValue(loadingMessage)
            httpReqBlock()
        }
            .onSuccess {
                // Dismissal is posted before the result, both on success and on failure.
                loadingChange.dismissDialog.postValue(false)
                runCatching {
                    if (null != liveData) {
                        liveData.postValue(it)
                    } else {
                        callback(it)
                    }
                }.onFailure { e ->
                    if (null != liveData) liveData.postValue(HttpResponseListT(HttpConfig.HTTP_EX_EXCEPTION, handleException(e)))
                    else callback(HttpResponseListT(HttpConfig.HTTP_EX_EXCEPTION, handleException(e)))
                    e.message?.loge()
                }
            }
            .onFailure { e ->
                loadingChange.dismissDialog.postValue(false)
                // The error response carries only the code and the mapped message, with no data.
                if (null != liveData) liveData.postValue(HttpResponseListT(HttpConfig.HTTP_EX_EXCEPTION, handleException(e)))
                else callback(HttpResponseListT(HttpConfig.HTTP_EX_EXCEPTION, handleException(e)))
                e.message?.loge()
            }
    }
}

//////////////////////////////////////////////////////////////////////////////
// requestPageList
@Suppress("UNCHECKED_CAST")
fun <T> BaseViewModel.requestPageList(
    httpReqBlock: suspend () -> HttpResponsePageListT<T>,
    liveData: MutableLiveData<HttpResponsePageListT<T>>,
    isShowDialog: Boolean? = false,
    loadingMessage: String? = "加载中..."
) = requestPageList(httpReqBlock, NetworkApiRequestPageListClosure as ((HttpResponsePageListT<T>) -> Unit), liveData, isShowDialog, loadingMessage)
/**
 * Follows the same flow as requestList, producing HttpResponsePageListT, with the same rule that
 * liveData takes precedence over the callback.
 */
@Suppress("UNCHECKED_CAST")
fun <T> BaseViewModel.requestPageList(
    httpReqBlock: suspend () -> HttpResponsePageListT<T>,
    callback: ((HttpResponsePageListT<T>) -> Unit) = NetworkApiRequestPageListClosure2,
    liveData: MutableLiveData<HttpResponsePageListT<T>>? = null,
    isShowDialog: Boolean? = false,
    loadingMessage: String? = "加载中..."
): Job {
    return viewModelScope.launch {
        runCatching {
            if (isShowDialog == true) loadingChange.showDialog.postValue(loadingMessage)
            httpReqBlock()
        }
            .onSuccess {
                // Posted before delivery, as in the other two request functions.
                loadingChange.dismissDialog.postValue(false)
                runCatching {
                    if (null != liveData) {
                        liveData.postValue(it)
                    } else {
                        callback(it)
                    }
                }.onFailure { e ->
                    if (null != liveData) liveData.postValue(HttpResponsePageListT(HttpConfig.HTTP_EX_EXCEPTION, handleException(e)))
                    else callback(HttpResponsePageListT(HttpConfig.HTTP_EX_EXCEPTION, handleException(e)))
                    e.message?.loge()
                }
            }
            .onFailure { e ->
                loadingChange.dismissDialog.postValue(false)
                // A cancelled Job also reaches this branch, with an empty message.
                if (null != liveData) liveData.postValue(HttpResponsePageListT(HttpConfig.HTTP_EX_EXCEPTION, handleException(e)))
                else callback(HttpResponsePageListT(HttpConfig.HTTP_EX_EXCEPTION, handleException(e)))
                e.message?.loge()
            }
    }
}

//////////////////////////////////////////////////////////////////////////////
private fun handleException(throwable: Throwable): String {
    // Maps a throwable to a user-facing message. msg starts empty, and only the
    // CancellationException path returns it unchanged.
    var msg = ""
    if (throwable is CancellationException)
        return msg

    // Retrofit's HttpException (a non-2xx response) and a refused connection share the
    // network-service message.
    if (throwable is HttpException || throwable is ConnectException)
        msg = "网络服务异常，请检查网络"
    else if (throwable is ConnectTimeoutException || throwable is SocketTimeoutException) { //连接超时 //读取服务数据超时
        // Both connect timeouts and socket read timeouts map to this message.
        msg = "连接超时，请稍后重试"
    } else {
        // Any other throwable gets the generic retry message, including exceptions thrown while
        // posting to the LiveData or running the callback.
        msg = "请求失败，请稍后重试"
    }
    return msg
}
