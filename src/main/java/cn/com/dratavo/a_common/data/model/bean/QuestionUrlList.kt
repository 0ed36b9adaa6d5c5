/*
 * Serializable holder of a question URL with its float width and height, all defaulting to zero or
 * empty.
 */
package cn.com.dratavo.a_common.data.model.bean

import java.io.Serializable

data class QuestionUrlList(
    val height: Float = 0F,
    val width: Float = 0F,
    val questionUrl: String = ""
) : Serializable {
}
