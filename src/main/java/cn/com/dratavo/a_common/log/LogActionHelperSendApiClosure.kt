/*
 * Implements a suspend function type, so a holder of the log list can be passed directly as a
 * coroutine block.
 */
package cn.com.dratavo.a_common.log

import cn.com.dratavo.a_common.app.util.TempLogUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext

/**
 * Submits the given tracking logs on the IO dispatcher and logs whether the submission succeeded.
 */
internal class LogActionHelperSendApiClosure(
    private val logList: ArrayList<LogBean>
) : suspend CoroutineScope.() -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // Any exception from the IO work, including one rethrown by await, becomes a failure that
        // is logged rather than thrown to the caller.
        runCatching {
            withContext(Dispatchers.IO) {
                // Awaiting here means invoke returns only after the send completes.
                async(block = LogActionHelperSendApiAsyncDeferredClosure1x1x1x1(logList)).await()
            }
        }.onSuccess {
            TempLogUtil.debug("埋点提交成功")
        }.onFailure {
            TempLogUtil.debug("埋点提交失败--->${it.message}")
        }
    }
}
