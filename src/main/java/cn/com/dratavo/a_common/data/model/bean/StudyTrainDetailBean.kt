package cn.com.dratavo.a_common.data.model.bean

import java.io.Serializable

/**
 * 训练学习页面传参
 */
data class StudyTrainDetailBean(
    var diyType: String = "",
    var diyHomeworkId: String = "",
    var diyInfoId: String = "",
    var diyQuestionInfoList: ArrayList<StudyTrainQuestionBean> = arrayListOf(),
    var checkDiy: Boolean = false
) : Serializable {
}
