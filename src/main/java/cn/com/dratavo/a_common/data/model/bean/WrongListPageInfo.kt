/*
 * One page of wrong-question list results with paging counters; data has no default and must be
 * supplied.
 */
package cn.com.dratavo.a_common.data.model.bean

import java.io.Serializable

data class WrongListPageInfo(
    val pageIndex: Int = 0,
    val pageSize: Int = 0,
    val pageCount: Int = 0,
    val recordCount: Int = 0,
    // 数据列表
    val data: ArrayList<WrongListBean>
) : Serializable
