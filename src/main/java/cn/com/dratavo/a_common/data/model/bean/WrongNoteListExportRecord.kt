package cn.com.dratavo.a_common.data.model.bean

import java.io.Serializable

/**
 * 错题记录导出任务信息
 *
 * @param exportStatus 导出状态
 * @param fileName 文件名
 */
class WrongNoteListExportRecord(
    val exportStatus: String = "",
    val fileName: String = ""
): Serializable
