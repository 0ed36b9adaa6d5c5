/*
 * Carries one homework row in a list, with selection state, scores and answer-publishing status,
 * all made Serializable so the object can be handed on whole.
 */
package cn.com.dratavo.a_common.data.model.bean

import java.io.Serializable

class HomeWorkListBean : Serializable{
    var isSelect: Boolean = false
    var id: String = ""
    var name: String = ""
    var lessonName: String = ""
    var lessonId: String = ""
    var bizType: String = ""
    var useEvaluateFrame: String = ""
    var publishTime: String = ""
    var scoringRate: String = ""
    var reviewScore: String = ""
    var useScore: String = ""
    var appraiseLevel: String = ""
    var submitStatus: String = ""
    var publishAnswerTime: String = ""
    var publishAnswerStatus: String = ""
    /**
     * Only answerSheet and homeworkType may be null, so callers must check these two before use.
     */
    var answerSheet: AnswerSheet? = null
    var homeworkType: String? = ""
    var homeworkNo: String = ""
    var reviewStatus :Int = 0

    var pageSeqMinNum: String = ""
    var pageSeqMaxNum: String = ""
}
