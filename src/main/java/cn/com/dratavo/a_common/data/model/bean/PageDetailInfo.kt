/*
 * Holds one page's details as a serializable value; only index and courseRecordId can be
 * reassigned after construction.
 */
package cn.com.dratavo.a_common.data.model.bean

import java.io.Serializable

/**
 * Page and print dimensions are stored as strings, not numbers.
 */
data class PageDetailInfo(var index: Int = 0, var courseRecordId : String = "",val resourcePage : String = "",
                          val type : String = "",val url : String = "",
                          val pdfHeight : String = "",val pdfWidth : String = "",
                          val printHeight: String = "",val printWidth:String="") : Serializable
