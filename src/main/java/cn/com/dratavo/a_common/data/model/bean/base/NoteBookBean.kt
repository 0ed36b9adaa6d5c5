/*
 * Serializable notebook record tied to a lesson id and class id, with a mutable selection flag.
 */
package cn.com.dratavo.a_common.data.model.bean.base

import java.io.Serializable

/**
 * 笔记本信息
 */
class NoteBookBean(
    var noteBookId: String = "",
    var noteBookName: String = "",
    val whetherToTeach: Boolean = false,
    var lessonId: String = "",
    var classId: String = ""
) : Serializable {
    var isSelect = false
}
