/*
 * Mutable serializable record of ids and a grade; as a data class, instances with equal fields
 * compare equal.
 */
package cn.com.dratavo.a_common.data.model.bean

import java.io.Serializable

data class PenListBean(var pubDeviceDzbUserId : String = "",
                       var dzbNo : String = "",
                       var userId : String = "",
                       var gradeName : String = "",
                       var gradeId : String = "") : Serializable
