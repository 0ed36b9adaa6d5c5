package cn.com.dratavo.a_common.data.model.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * @class: FeedbackHomeworkBean
 */
data class FeedbackHomeworkBean(
    @SerializedName("id")
    var homeworkId: String = "",
    @SerializedName("name")
    var homeworkName: String = "",
    var isSelect: Boolean = false,
    var lessonId: String = "",
    var lessonName: String = ""
): Serializable
