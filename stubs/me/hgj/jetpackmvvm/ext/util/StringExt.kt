// Stand-in for JetpackMvvm (me.hgj.jetpackmvvm): conversions and formatting of the values beans carry (strings, numbers, nulls).
package me.hgj.jetpackmvvm.ext.util

import android.util.Log
import java.math.BigDecimal
import java.math.RoundingMode
import java.net.URLEncoder

/** The text of any value, "" for null. */
fun Any?.toStringNotNull(): String = this?.toString() ?: ""

@JvmName("toStringNotNullOf")
fun toStringNotNull(value: Any?): String = value.toStringNotNull()

/** The text of any value, "0" for null or empty. */
fun Any?.toStringOrZero(): String = toStringNotNull().ifEmpty { "0" }

/** A number or numeric text as Int (a decimal is cut), 0 when there is none. */
fun Any?.toIntOrZero(): Int = when (this) {
    is Number -> toInt()
    else -> toStringNotNull().trim().let { it.toIntOrNull() ?: it.toDoubleOrNull()?.toInt() } ?: 0
}

/** A number or numeric text as Float, 0 when there is none. */
fun Any?.toFloatOrZero(): Float = when (this) {
    is Number -> toFloat()
    else -> toStringNotNull().trim().toFloatOrNull() ?: 0f
}

/** A score for display: at most two decimals, no trailing zeros (5.0 -> "5", 2.50 -> "2.5"); "" stays "", other text as is. */
fun String?.formatScore(): String {
    val text = toStringNotNull().trim()
    val number = text.toBigDecimalOrNull() ?: return text
    return number.setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().let {
        if (it.signum() == 0) "0" else it.toPlainString()
    }
}

@JvmName("formatScoreOf")
fun formatScore(score: String?): String = score.formatScore()

/** A file name for a trajectory file url: its path without query, slashes made underscores. */
fun String?.trajectoryFileName(): String {
    var path = toStringNotNull().substringBefore('?')
    if (path.contains("://")) path = path.substringAfter("://").substringAfter('/', "")
    return path.trim('/').replace('/', '_')
}

/** UTF-8 url-encoding of the text ("" for null), e.g. for header values. */
fun String?.encoderUrl(): String = URLEncoder.encode(toStringNotNull(), "UTF-8")

/** prefix + text + suffix when the text is not empty, otherwise "". */
fun String?.notNullOrEmptyPlusExtStr(prefix: String, suffix: String = ""): String =
    if (isNullOrEmpty()) "" else prefix + this + suffix

fun String.loge(tag: String = "JetpackMvvm") {
    Log.e(tag, this)
}
