/*
 * Holds one selectable note entry; equality covers all four fields, selection included.
 */
package cn.com.dratavo.a_common.data.model.bean

import java.io.Serializable

data class HomeworkNoteListBean(
    val name: String = "",
    val id: String = "",
    var isSelect: Boolean = false,
    var allNoteId :String =""
) : Serializable
