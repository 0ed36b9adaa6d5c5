/*
 * Pairs a help page title with its URL, both read-only and defaulting to empty strings.
 */
package cn.com.dratavo.a_common.data.model.bean

import java.io.Serializable

data class HelpInfo(
    val pageTitle: String = "",
    val pageUrl: String = ""
) : Serializable
