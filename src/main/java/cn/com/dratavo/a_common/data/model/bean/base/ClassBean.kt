/*
 * Serializable class or group record carrying a selection flag plus school and grade fields set
 * after construction.
 */
package cn.com.dratavo.a_common.data.model.bean.base

import java.io.Serializable

/**
 * 班级信息
 */
class ClassBean(
    var classOrGroupId: String = "",
    var classOrGroupName: String = "",
    var classOrGroupTypeId: String = "",
    var whetherToTeach: Boolean = false
) : Serializable {
    var isSelect = false
    var schoolId = ""
    var gradeId = ""
    var gradeName = ""
}
