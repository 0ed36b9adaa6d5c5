/*
 * Serializable request carrying a list of message ids, empty by default.
 */
package cn.com.dratavo.a_common.data.model.bean.req

import java.io.Serializable

data class MessageReadReqBean(
    val messageIdList: ArrayList<String> = arrayListOf()
) : Serializable
