/*
 * Holds a single mutable string field, empty by default.
 */
package cn.com.dratavo.a_common.data.model.bean

data class DianZhenBiListBean(
    var dzbNo: String = "",
)
