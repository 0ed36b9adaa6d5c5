/*
 * Serializable school record whose constructor fields all default to empty strings. loginTab and
 * isSelect live in the class body, so equals, hashCode and copy ignore them.
 */
package cn.com.dratavo.a_common.data.model.bean

import java.io.Serializable

data class SchoolListBean(
    var schoolId: String = "",
    var schoolName: String = "",
    var areaName: String = "",
    var serverCode: String = "",
    var serverUrl: String = "",
) : Serializable {
    var loginTab: Int = 0
    var isSelect = false

}
