package cn.com.dratavo.a_common.data.model.bean

import java.io.Serializable

/**
 * 薄弱知识点列表
 */
data class WeakTopicPageInfo(
    val pageIndex: Int = 0,
    val pageSize: Int = 0,
    val pageCount: Int = 0,
    val recordCount: Int = 0,
    val data: ArrayList<WeakTopicBean>
) : Serializable
