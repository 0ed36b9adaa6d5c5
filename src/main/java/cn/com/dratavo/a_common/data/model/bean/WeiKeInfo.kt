/*
 * Holds one microlecture record shown in a sectioned list, with its file, read state, sharer and
 * question pictures. It implements SectionEntity, which supplies isHeader.
 */
package cn.com.dratavo.a_common.data.model.bean

import com.chad.library.adapter.base.entity.SectionEntity
import java.io.Serializable

/**
 * isHeader defaults to false, so a record is a plain row unless built as a header. readStatus and
 * microlectureName are var, so they can be updated in place.
 */
data class WeiKeInfo(
    val id: String = "",
    val microlectureShareId: String = "",
    val microlectureId: String = "",
    var microlectureName: String = "",//显示名称
    val fileUrl:String = "",
    var readStatus: Int = 1,//是否已读 1未读 2已读
    val displaySize: String = "",

    val questionId: String = "",
    val shareTime: String = "",
    val shareUserName: String = "",
    val createUserId: String = "",
    val fileName: String = "",

    var microlectureQuestionVos: ArrayList<QuestionPicture> = ArrayList(),

    override val isHeader: Boolean = false
) : SectionEntity, Serializable
