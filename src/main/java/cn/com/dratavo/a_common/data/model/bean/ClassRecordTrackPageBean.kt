/*
 * Carries one serializable page of class record track entries with its paging counters.
 */
package cn.com.dratavo.a_common.data.model.bean

import java.io.Serializable
import java.util.ArrayList

data class ClassRecordTrackPageBean(
    //页码数
    val pageIndex: Int,
    //每页个数
    val pageSize: Int,
    //总页数
    val pageCount: Int,
    //总条数
    val recordCount: Int,
    val data: ArrayList<ClassRecordTrackBean>,
) : Serializable
