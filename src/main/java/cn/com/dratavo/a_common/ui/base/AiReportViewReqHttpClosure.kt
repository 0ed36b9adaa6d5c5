/*
 * Loads the AI report for one homework question and fills the given AiReportView with it. The
 * request runs on the IO dispatcher. A successful response with a result is stored on the view,
 * the empty view switches to success and updateUI redraws. A thrown error, an unsuccessful
 * response or a missing result shows the empty state with a request-failed message.
 */
package cn.com.dratavo.a_common.ui.base

import cn.com.dratavo.a_common.R
import cn.com.dratavo.a_common.app.widget.MiniEmptyView
import cn.com.dratavo.a_common.data.repository.request.HttpRequestManger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext

internal class AiReportViewReqHttpClosure(
    private val homeworkId: String,
    private val questionId: String,
    private val view: AiReportView
) : suspend CoroutineScope.() -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        runCatching {
            withContext(Dispatchers.IO) {
                val asyncDeferred = async {
                    HttpRequestManger.apiService.getCompositionAiReport(homeworkId, questionId)
                }
                asyncDeferred.await()
            }
        }.onSuccess {
            // The bean is assigned before updateUI so the redraw reads the new report.
            if (it.isSuccess() && it.result != null) {
                view.aiReportBean = it.result!!
                view.findViewById<MiniEmptyView>(R.id.emptyView).showSuccess()
                view.updateUI()
            } else {
                view.findViewById<MiniEmptyView>(R.id.emptyView).showEmpty("请求失败")
            }
        }.onFailure {
            view.findViewById<MiniEmptyView>(R.id.emptyView).showEmpty("请求失败")
        }
    }
}
