package cn.com.dratavo.a_common.data.model.bean

import java.io.Serializable

/**
 * 消课记录的横向轨道
 */
data class ClassRecordTrackResultBean(
    //直播总时长
    val classDuration: String,
    val page: ClassRecordTrackPageBean
) : Serializable
