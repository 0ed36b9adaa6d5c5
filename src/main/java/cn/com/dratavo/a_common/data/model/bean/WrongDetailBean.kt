/*
 * Serializable, mutable detail of one wrong-question record; the outer fields default to empty
 * strings or an empty list.
 */
package cn.com.dratavo.a_common.data.model.bean

import java.io.Serializable

data class WrongDetailBean(
    var wrongQuestionId: String = "",
    var questionId: String = "",
    var diyHomeworkId: String = "",
    var variantQuestionAuthority: String = "",
    var graspStatus: String = "",
    var questionDetailDTOS: ArrayList<WrongQuestionItem> = ArrayList()
) : Serializable {

    /**
     * topicIdJson has no default, so it must be supplied for every item.
     */
    data class WrongQuestionItem(
        var topicIdJson: String
    ) : Serializable
}
