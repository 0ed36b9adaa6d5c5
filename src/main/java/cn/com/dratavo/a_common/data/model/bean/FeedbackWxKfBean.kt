package cn.com.dratavo.a_common.data.model.bean

import java.io.Serializable

/**
 * @class: FeedbackWxKfBean
 */
data class FeedbackWxKfBean(
    val appid: String = "",
    val corpId: String = "",
    val url: String = ""
): Serializable
