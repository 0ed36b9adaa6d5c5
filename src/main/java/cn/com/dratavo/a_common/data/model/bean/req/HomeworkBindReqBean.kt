/*
 * Serializable request that links a homework number and page to a resource page and dzbNo.
 */
package cn.com.dratavo.a_common.data.model.bean.req

import java.io.Serializable

data class HomeworkBindReqBean(
    var homeworkNoAndPage: String,
    var resourcePage: String,
    var dzbNo: String
) : Serializable
