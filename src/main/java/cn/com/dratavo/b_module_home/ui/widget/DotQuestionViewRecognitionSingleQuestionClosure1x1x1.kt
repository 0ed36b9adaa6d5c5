/*
 * Sends a pen-stroke trajectory for one question to the teacher trajectory recognition API and
 * returns its typed response. The class is itself a suspend function taking a CoroutineScope, so
 * callers invoke the instance directly. Each call reads the question and homework detail from the
 * given DotQuestionView, works out which question id and page to send, and then forwards the
 * recognition type, trajectory and the two counts unchanged.
 */
package cn.com.dratavo.b_module_home.ui.widget

import android.text.TextUtils
import cn.com.dratavo.a_common.app.network.stateCallback.HttpResponseObjT
import cn.com.dratavo.a_common.data.model.bean.homeworkdetail.RecognitionResultBean
import cn.com.dratavo.a_common.data.repository.request.HttpRequestManger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import me.hgj.jetpackmvvm.ext.util.toStringNotNull

internal class DotQuestionViewRecognitionSingleQuestionClosure1x1x1(
    private val view: DotQuestionView,
    private val discernType: String,
    private val trajectory: String,
    private val xCount: Float?,
    private val yCount: Float?
) : suspend (CoroutineScope) -> HttpResponseObjT<RecognitionResultBean> {

    /**
     * The request runs in an async child of the caller's scope and is awaited at once, so the
     * caller suspends until the response arrives and any exception from the request is rethrown by
     * await.
     */
    override suspend fun invoke(scope: CoroutineScope): HttpResponseObjT<RecognitionResultBean> =
        /**
         * trajectory 答题轨迹字符串
         * trajectoryQuestionId == 题目Id
         * answerPageId == 作答页面ID
         */
        scope.async {
            // The question id is sent only when the question is neither an appraise question nor
            // an answer-time question; otherwise an empty string goes in its place.
            val trajectoryQuestionId =
                if (!view.question.isAppraise() && !view.question.isAnswerTime()) view.question.questionId else "";
            val trajectoryPageId = view.question.answerPageId.toStringNotNull()
            var trajectoryPage = view.question.answerResourcePage.toStringNotNull();
            // When the question has no resource page of its own, the homework's page list is
            // searched for the entry whose hwPageInfoId equals the answer page id, and an empty
            // string is used if none matches.
            if (TextUtils.isEmpty(trajectoryPage)) {
                trajectoryPage =
                    view.homeworkDetailBean.resourcePageList?.firstOrNull { it.hwPageInfoId == trajectoryPageId }?.resourcePage
                        ?: ""
            }
            HttpRequestManger.apiService.teacherDiscernTrajectory(
                view.homeworkDetailBean.base?.id.toStringNotNull(),
                view.homeworkDetailBean.user?.userId.toStringNotNull(),
                trajectoryQuestionId,
                trajectoryPageId,
                trajectoryPage,
                discernType,
                trajectory,
                xCount,
                yCount
            )
        }.await()
}
