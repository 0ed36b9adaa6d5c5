/*
 * Carries a topic's id, name, question count and selection flag; Gson fills id and name from the
 * keys topicId and topicName.
 */
package cn.com.dratavo.a_common.data.model.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class TopicBean(
    @SerializedName("topicId")
    var id: String = "", //教材id
    @SerializedName("topicName")
    var name: String = "",//教材名称
    var questionNum: String = "",//题目总数
    var isSelected: Boolean = false,//是否选中
) : Serializable
