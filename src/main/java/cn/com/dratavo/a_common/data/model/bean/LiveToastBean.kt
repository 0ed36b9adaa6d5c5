/*
 * Serializable holder of one mutable title that defaults to empty.
 */
package cn.com.dratavo.a_common.data.model.bean

import java.io.Serializable

data class LiveToastBean(
    var title: String = "",
) : Serializable
