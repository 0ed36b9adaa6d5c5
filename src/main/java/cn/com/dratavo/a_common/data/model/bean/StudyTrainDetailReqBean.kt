package cn.com.dratavo.a_common.data.model.bean

import java.io.Serializable

/**
 * 训练学习页面传参
 *
 * @property diyType String
 * @property diyHomeworkId String
 * @property diyInfoId String
 * @property questionIds ArrayList<String>
 * @property questionIndex Int
 * @property hwQuestionId String
 * @property topicId String
 */
data class StudyTrainDetailReqBean(
    var diyType: String = "",
    var diyHomeworkId: String = "",
    var diyInfoId: String = "",
    var questionIds: ArrayList<String> = arrayListOf(),
    var questionIndex: Int = 0,
    var hwQuestionId: String = "",
    var topicId: String = ""
) : Serializable {
}
