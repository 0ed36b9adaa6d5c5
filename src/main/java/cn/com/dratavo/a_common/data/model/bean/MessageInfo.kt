/*
 * Serializable message record; only readStatus can be changed, and defaults to 1.
 */
package cn.com.dratavo.a_common.data.model.bean

import java.io.Serializable

data class MessageInfo(
    val messageId:String = "",
    val content:String = "",
    var readStatus:Int = 1,
    val sender:String = "",
    val createTime:String = ""
) : Serializable
