/*
 * Holds one shared-file record for a sectioned list; every property has a default, so an instance
 * can be built with no arguments.
 */
package cn.com.dratavo.a_common.data.model.bean

import com.chad.library.adapter.base.entity.SectionEntity
import java.io.Serializable

/**
 * Setting isHeader to true marks the entry as a SectionEntity header row instead of an item, and
 * Serializable lets it be written to an object stream.
 */
data class ShareFileBean(
    var shareRecordId: String = "",
    var resName: String = "",// 文件名称
    var resType: Int = 0,// 类型，0-其他的，1-视频，2-文档，3-图片，4-音频
    var fileId: String = "",//分享的文件id
    var fileUrl: String = "",// 分享的文件地址
    var fileSize: String = "", // 分享的文件大小
    var fileSizeStr: String = "",// 文件大小（自己添加的，后台不返回）
    var lessonId: String = "",// 课程id
    var teacherName: String = "",// 老师名字
    var isRead: Boolean? = false,// 是否已阅读
    var createTime: String = "",// 创建时间
    var homeworkId: String = "",//分享作业id，分享作业时返回
    var questionId: String = "",//分享作业题id，分享作业时返回
    var extendInfo: String = "",
    override val isHeader: Boolean = false
) : SectionEntity, Serializable
