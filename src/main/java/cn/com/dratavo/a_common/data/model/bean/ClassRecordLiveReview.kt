package cn.com.dratavo.a_common.data.model.bean

import java.io.Serializable
import java.util.ArrayList

/**
 * 课后复盘直播回看
 */
data class ClassRecordLiveReview(
    //课次的记录ID；
    val courseRecordId: String = "",
    //直播日志ID；
    val liveLogId: String = "",
    //0未到结束时间；
    //1未生成回放；
    //2已生成回放；
    val state: Int = 0,
    //视频列表
    val videoList: ArrayList<LiveReviewBean>
) : Serializable
