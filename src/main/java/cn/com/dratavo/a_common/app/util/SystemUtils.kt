/*
 * Reports the device's language, OS version, model and brand, and detects HarmonyOS. Harmony
 * detection and its version are read through reflection. On devices without those classes or
 * properties, the calls fall back to false or an empty string instead of throwing.
 */
package cn.com.dratavo.a_common.app.util

import android.os.Build
import android.text.TextUtils
import java.util.Locale

object SystemUtils {

    /**
     * 获取系统语言
     * return String
     * ja, hu, es
     */
    fun getSystemLanguage(): String = Locale.getDefault().language

    /**
     * 获取所有系统支持的语言
     * return Array<Locale>
     */
    fun getSystemLanguageList(): Array<Locale> = Locale.getAvailableLocales()

    /**
     * 获取设备版本号
     * return String
     * 10, 11
     */
    fun getSystemVersion(): String? = Build.VERSION.RELEASE

    /**
     * 获取设备型号
     * return String
     * Pixel 3XL
     */
    fun getSystemModel(): String? = Build.MODEL

    /**
     * 获取设备品牌商
     * return String
     * Google
     */
    fun getDeviceBrand(): String? = Build.BRAND

    /**
     * Returns an empty string unless the device is Harmony and reports a non-empty version. In
     * that case the version is wrapped in parentheses after a label.
     */
    fun getHarmonyVersionShowName(): String {
        var harmonyVersionShowName = ""
        try {
            if (isHarmonyOs()) {
                val harmonyVersion = getHarmonyVersion()
                if (!TextUtils.isEmpty(harmonyVersion)) {
                    harmonyVersionShowName = "(鸿蒙$harmonyVersion)"
                }
            }
        } catch (e: Exception) {
        }
        return harmonyVersionShowName
    }

    fun isHarmonyOs(): Boolean {
        return try {
            // A missing class or method throws here, and the catch turns that into false.
            val buildExClass = Class.forName("com.huawei.system.BuildEx")
            val osBrand = buildExClass.getMethod("getOsBrand").invoke(buildExClass)
            "Harmony".equals(osBrand.toString(), ignoreCase = true)
        } catch (e: Throwable) {
            false
        }
    }
    fun getHarmonyVersion(): String {
        return getProp("hw_sc.build.platform.version", "")
    }

    private fun getProp(property: String, defaultValue: String): String {
        var value = defaultValue
        try {
            val clazz = Class.forName("android.os.SystemProperties")
            // Calls SystemProperties.get(String) by reflection, and an empty result or any failure
            // leaves the default value in place.
            val method = clazz.getDeclaredMethod("get", String::class.java)
            val temp = method.invoke(clazz, property) as String
            if (!TextUtils.isEmpty(temp)) {
                value = temp
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        return value
    }
}
