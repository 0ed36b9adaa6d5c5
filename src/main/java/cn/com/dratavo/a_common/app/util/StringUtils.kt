/*
 * Null-tolerant string checks: non-empty, contains an HTML-like tag, or mixes at least two
 * character kinds.
 */
package cn.com.dratavo.a_common.app.util

/**
 * 字符串校验
 */
object StringUtils {
    /**
     * Needs a letter right after < and an optional /, so "<br/>" matches but "a < b" does not.
     */
    private val htmlTag = Regex("<\\s*/?\\s*[a-zA-Z][^>]*>")

    @JvmStatic
    fun isNotEmpty(str: String?): Boolean = !str.isNullOrEmpty()

    /** 是否含有html标签 */
    @JvmStatic
    fun isHtml(str: String?): Boolean = str != null && htmlTag.containsMatchIn(str)

    /** 是否包含两种以上字符类型（大写字母、小写字母、数字、其他符号） */
    @JvmStatic
    fun isHasTwoType(str: String?): Boolean {
        if (str == null) return false
        val types = listOf(
            str.any { it in 'A'..'Z' },
            str.any { it in 'a'..'z' },
            str.any { it in '0'..'9' },
            str.any { !it.isLetterOrDigit() }
        )
        // "abc123" has lowercase and digits → true; non-ASCII letters such as Chinese count as no
        // type.
        return types.count { it } >= 2
    }
}
