/*
 * Wraps the lesson-list request as a parameterless suspend function object on a CoroutineScope. It
 * can be passed where a suspend lambda is expected, and the scope is ignored.
 */
package cn.com.dratavo.a_common.app.widget.dialog

import cn.com.dratavo.a_common.app.network.stateCallback.HttpResponseListT
import cn.com.dratavo.a_common.data.model.bean.base.LessonBean
import cn.com.dratavo.a_common.data.repository.request.HttpRequestManger

import kotlinx.coroutines.CoroutineScope

internal class HomeworkBottomDialogToReqLessonListClosure1x1x1 :
    suspend (CoroutineScope) -> HttpResponseListT<LessonBean> {

    override suspend fun invoke(scope: CoroutineScope): HttpResponseListT<LessonBean> =
        HttpRequestManger.apiService.getLessonList()
}
