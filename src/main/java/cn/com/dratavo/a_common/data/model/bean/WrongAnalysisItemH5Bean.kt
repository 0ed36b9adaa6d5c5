/*
 * Carries one question type's id, name and count, defaulting to empty strings and zero.
 */
package cn.com.dratavo.a_common.data.model.bean

import java.io.Serializable

data class WrongAnalysisItemH5Bean(
    val questionTypeId: String = "",
    val questionTypeName: String = "",
    val questionTypeCount: Int = 0,
) : Serializable {
}
