package cn.com.dratavo.a_common.data.model.bean

import java.io.Serializable

/**
 * @why: 筛选用的tag
 * @class: FilterTagBean
 */
data class FilterTagBean(
    val id: String = "",
    val name: String = "",
    val value: String = "",//必要时单独用于接口
    var isSelect: Boolean = false
): Serializable
