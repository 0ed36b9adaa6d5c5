/*
 * Wraps an HTML string with a nested serializable style whose background defaults to "#fff".
 */
package cn.com.dratavo.a_common.data.model.bean

data class RichTextBean(
    val html: String,
    val style: Style = Style()
) : java.io.Serializable {
    data class Style(
        val background: String = "#fff"
    ) : java.io.Serializable
}
