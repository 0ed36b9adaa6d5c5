package cn.com.dratavo.a_common.data.model.bean

import java.io.Serializable

/**
 * @class: FeedbackTagBean
 */
data class FeedbackTagBean(
    val name: String = "",
    val id: String = "",
    var isSelect: Boolean = false
): Serializable
