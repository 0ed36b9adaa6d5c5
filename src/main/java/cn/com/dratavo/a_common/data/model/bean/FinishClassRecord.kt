/*
 * Wraps one page of ClassRecordBean items with its paging counts; Java serialization of it works
 * only if ClassRecordBean is Serializable too.
 */
package cn.com.dratavo.a_common.data.model.bean

import java.io.Serializable
import java.util.ArrayList

data class FinishClassRecord(
    val pageCount: Int,
    val pageIndex: Int,
    val pageSize: Int,
    val recordCount: Int,
    val data: ArrayList<ClassRecordBean>
) : Serializable
