/*
 * Checks whether text is exactly 11 digits starting with 1, compiling the pattern on every call.
 */
package cn.com.dratavo.a_common.app.util

import java.util.regex.Pattern

object PhoneRegexUtils {
    // 判断手机号码的正则表达式
    private const val mobilePhoneRegex = "^(1)\\d{10}$"

    fun isPhoneNumber(phoneNumber: String): Boolean {
        val pattern = Pattern.compile(mobilePhoneRegex)
        val matcher = pattern.matcher(phoneNumber)
        return matcher.matches()
    }

    fun callPhone() {

    }
}
