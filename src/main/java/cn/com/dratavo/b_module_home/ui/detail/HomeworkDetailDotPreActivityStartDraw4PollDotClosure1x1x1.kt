/*
 * A coroutine body that runs only while the activity's drawJob is set and the scope is active. On
 * each pass it walks every page view in the DotScrollView and pulls that page's pen points from
 * DotRepository. Pages with points hand them to their view, scroll toward the first point on the
 * main thread, and are copied into DotRepository4NoBind when isOpNotBind is true. A pass that
 * finds no points clears isReq, removes the current pages from toReqPageList and requests the next
 * page.
 */
package cn.com.dratavo.b_module_home.ui.detail

import cn.com.dratavo.a_common.dmpen.utils.DotRepository
import cn.com.dratavo.a_common.dmpen.utils.DotRepository4NoBind
import cn.com.dratavo.b_module_home.R
import cn.com.dratavo.b_module_home.ui.widget.DotScrollView

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext

/**
 * Polls the pen dots of every shown page while the draw job runs.
 */
internal class HomeworkDetailDotPreActivityStartDraw4PollDotClosure1x1x1(
    private val activity: HomeworkDetailDotPreActivity
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(p1: CoroutineScope) {
        if (activity.drawJob != null && p1.isActive) {

            // The loop has no delay. Only a null drawJob or an inactive scope, checked at the end
            // of each pass, stops it.
            while (true) {
                // Sums the points found in this pass. For example, pages holding 3 and 0 points
                // give 3, so no next page is requested.
                var amount = 0
                activity.findViewById<DotScrollView>(R.id.dotScrollView).dotPageViewHashMap.forEach {
                    val seqNum = it.key
                    val page = activity.pageSeqNumToResourcePage(seqNum)
                    val pointList = DotRepository.INSTANCE.getPointList(page)
                    if (pointList.isNotEmpty()) {
                        if (activity.homeworkDetailBean?.isOpNotBind == true) {
                            DotRepository4NoBind.INSTANCE.setPointList(page, pointList)
                        }
                        amount += pointList.size
                        it.value.setPointList4DotPreModel(pointList)
                        withContext(Dispatchers.Main) {
                            // runCatching swallows any failure from scrolling, so a failed scroll
                            // does not end the poll.
                            kotlin.runCatching {
                                activity.findViewById<DotScrollView?>(R.id.dotScrollView)?.tryScrollPage(
                                    seqNum,
                                    pointList[0].y
                                )
                            }
                        }
                    }
                }
                if (amount == 0) {
                    // 全部绘制完成，请求下一页
                    withContext(Dispatchers.Main) {
                        activity.isReq = false
                        activity.toReqPageList?.run {
                            if (isNotEmpty()) {
                                removeAll(activity.currentPageList.map { it.resourcePage })
                            }
                        }
                        activity.requestNextPage()
                    }
                }

                if (activity.drawJob == null || !p1.isActive) {
                    return
                }
            }

        }
    }
}
