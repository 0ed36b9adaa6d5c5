/*
 * Bundles a homework id, a list of its question ids and an integer curIndex.
 */
package cn.com.dratavo.a_common.data.model.bean

import java.util.ArrayList

data class GoErrorDetailsBean(
    val curIndex: Int,
    val homeworkId: String,
    val questionIds: ArrayList<String>
)
