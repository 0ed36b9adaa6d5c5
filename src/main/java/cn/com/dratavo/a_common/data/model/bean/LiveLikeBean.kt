/*
 * Serializable single-title holder; the title defaults to an empty string.
 */
package cn.com.dratavo.a_common.data.model.bean

import java.io.Serializable

data class LiveLikeBean(
    var title: String = "",
) : Serializable
