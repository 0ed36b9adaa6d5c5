/*
 * Wraps the review-question request as a suspend function object: the request bean is captured at
 * construction and sent to the API service on each invocation.
 */
package cn.com.dratavo.b_module_home.viewmodel

import cn.com.dratavo.a_common.app.network.stateCallback.HttpResponseObjT
import cn.com.dratavo.a_common.data.model.bean.WrongTrainReviewReqBean
import cn.com.dratavo.a_common.data.repository.request.HttpRequestManger

internal class VmHomeworkDetailReviewQuestionClosure(
    private val reqBean: WrongTrainReviewReqBean
) : suspend () -> HttpResponseObjT<String> {

    override suspend fun invoke(): HttpResponseObjT<String> {
        return HttpRequestManger.apiService.reviewDiyQuestion(reqBean)
    }
}
