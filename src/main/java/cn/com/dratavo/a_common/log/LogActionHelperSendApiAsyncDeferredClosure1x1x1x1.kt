/*
 * A suspend lambda written as a class that sends the whole log list in one actionLogAdd request
 * and returns its response. It never uses the scope it receives.
 */
package cn.com.dratavo.a_common.log

import cn.com.dratavo.a_common.app.network.stateCallback.HttpResponseObjT
import cn.com.dratavo.a_common.data.repository.request.HttpRequestManger
import kotlinx.coroutines.CoroutineScope

// 批量上报操作日志
class LogActionHelperSendApiAsyncDeferredClosure1x1x1x1(private val logList: ArrayList<LogBean>) :
    suspend CoroutineScope.() -> HttpResponseObjT<String> {
    override suspend fun invoke(scope: CoroutineScope): HttpResponseObjT<String> {
      return HttpRequestManger.apiService.actionLogAdd(logList)
    }
}
