/*
 * Acts as a suspend function object that loads a DotPageView's submitted handwriting once, by
 * reading the first file in the page's submitFilePathList and passing its text to
 * addAnswerPointListParseTrajectory. The page's initHistoryPoint flag keeps later calls from
 * loading it again.
 */
package cn.com.dratavo.b_module_home.ui.widget

import cn.com.dratavo.a_common.app.util.FileOperationUtils
import cn.com.dratavo.a_common.app.util.TempLogUtil

import kotlinx.coroutines.CoroutineScope

internal class DotPageViewInitHistoryPointClosure1x1(
    private val dotPageView: DotPageView
) : suspend (CoroutineScope) -> Unit {

    // 首次执行时加载已提交的历史笔迹
    override suspend fun invoke(scope: CoroutineScope) {
        if (!dotPageView.initHistoryPoint) {
             if (dotPageView.pageBean.submitFilePathList.isNotEmpty()){
                 dotPageView.addAnswerPointListParseTrajectory(
                     FileOperationUtils.readFile(
                         dotPageView.pageBean.submitFilePathList[0]
                     )
                 )
                 TempLogUtil.debug("---------->成功分配历史的点=" + dotPageView.pageBean.pageSeqNum)
             }else{
                 TempLogUtil.debug("---------->没有历史笔迹=" + dotPageView.pageBean.pageSeqNum)
             }
            // The flag is set even when there is no file, so a page without a submission is not
            // checked again.
            dotPageView.initHistoryPoint = true
        }
    }
}
