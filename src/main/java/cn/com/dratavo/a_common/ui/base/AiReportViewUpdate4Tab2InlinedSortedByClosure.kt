/*
 * Orders sentence items by ascending localStart, for use when sorting them.
 */
package cn.com.dratavo.a_common.ui.base

import cn.com.dratavo.a_common.data.model.bean.homeworkdetail.AiReportBean

class AiReportViewUpdate4Tab2InlinedSortedByClosure : Comparator<AiReportBean.AnalysisResult.SentenceItem> {
    override fun compare(
        a: AiReportBean.AnalysisResult.SentenceItem,
        b: AiReportBean.AnalysisResult.SentenceItem
    ): Int {
        // If a.localStart is 3 and b.localStart is 7, this returns a negative value, so a sorts
        // first.
        return compareValues(a.localStart, b.localStart)

    }

}
