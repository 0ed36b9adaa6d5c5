package cn.com.dratavo.a_common.data.model.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 微课详情
 */
data class WeiKeDetailBean(
    val isCompoundQuestion: Boolean = false,
    @SerializedName("quesMicrolectureDetailList")
    var weiKeQuestionList: ArrayList<WeiKeQuestionBean>? = null
) : Serializable
