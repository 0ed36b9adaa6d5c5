/*
 * Wraps the homework-list request as a suspend function object on a CoroutineScope, so it can be
 * passed where a suspend lambda is expected.
 */
package cn.com.dratavo.a_common.app.widget.dialog

import cn.com.dratavo.a_common.app.network.stateCallback.HttpResponsePageListT
import cn.com.dratavo.a_common.data.model.bean.HomeWorkListBean
import cn.com.dratavo.a_common.data.repository.request.HttpRequestManger

import kotlinx.coroutines.CoroutineScope

internal class HomeworkBottomDialogToReqHomeworkListClosure1x1x1(
    private val dialog: HomeworkBottomDialog,
    private val reqLessonId: String
) : suspend (CoroutineScope) -> HttpResponsePageListT<HomeWorkListBean> {

    /**
     * Reads dialog.pageIndex at call time, not at construction, so each call requests the dialog's
     * current page. The scope is unused.
     */
    override suspend fun invoke(scope: CoroutineScope): HttpResponsePageListT<HomeWorkListBean> =
        HttpRequestManger.apiService.homeworkList(
            pageIndex = dialog.pageIndex,
            lessonId = reqLessonId
        )
}
