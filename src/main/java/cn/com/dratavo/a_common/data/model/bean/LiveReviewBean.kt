/*
 * Serializable entry; seq has no default and must be passed.
 */
package cn.com.dratavo.a_common.data.model.bean

import java.io.Serializable

data class LiveReviewBean(
    val seq: Int,
    val videoName: String = "",
    val videoUrl: String = "",
) : Serializable
