/*
 * Serializable title and tips pair; both default to empty strings.
 */
package cn.com.dratavo.a_common.data.model.bean

import java.io.Serializable

data class LiveDialogBean(
    var title: String = "",
    var tips: String = "",
) : Serializable
