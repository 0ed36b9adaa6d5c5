/*
 * Wraps one named MMKV store as the app's key-value settings. init must run before any other call,
 * since getKv opens the store by its ID on every access. Primitive values go through the setValue
 * overloads and the matching typed getters. Objects and lists are stored as Gson JSON strings and
 * parsed back from those strings, so a reader must use the same key and a type compatible with
 * what was written.
 */
package cn.com.dratavo.a_common.app.util

import android.content.Context
import com.google.gson.reflect.TypeToken
import com.tencent.mmkv.MMKV

object KvUtils {

    // 第一次安装
    const val KEY_FIRST_INSTALL = "first_install"

    // 第一次进入app
    const val KEY_FIRST_GUIDE = "first_guide"

    // 最后一次崩溃时间
    const val KEY_LAST_CRASH_TIME = "last_crash_time"

    // 隐藏版本更新
    const val KEY_HIDE_VERSION_UPDATE = "show_version_update_"
    private const val COMMON_ = "common_"

    // 登录选择的学校
    const val KEY_AUTH_SCHOOL_KEY = "auth_school_key"

    // 连接过的笔
    const val USER_PEN_MAC_LIST_ = "user_pen_mac_list_"
    const val USER_CONNECT_PEN_MAC_ = "user_connect_pen_mac_"

    const val NEED_TIP_10S = "need_tip_10s_"
    const val KEY_LIST_DEBUG_IP = "list_debug_ip"

    //  电池电量低于20时的提醒
    const val BATTERY_TIP_20 = "battery_tip_20"

    fun init(context: Context) {
        MMKV.initialize(context)
    }

    /**
     * Looks the store up by ID on each call, and every caller uses ?. so that a null store skips
     * the operation.
     */
    fun getKv() = MMKV.mmkvWithID("SmartHomework")

    fun remove(key: String) {
        getKv()?.removeValueForKey(key)
    }


    fun contains(key: String): Boolean {
        return getKv()?.contains(key) ?: false
    }

    fun setValue(key: String, value: Boolean) {
        getKv()?.encode(key, value)
    }

    fun getValueBool(key: String, defaultValue: Boolean = false): Boolean {
        return getKv()?.decodeBool(key, defaultValue) ?: false
    }

    fun setValue(key: String, value: String) {
        getKv()?.encode(key, value)
    }

    fun getValueString(key: String, defaultValue: String = ""): String {
        return getKv()?.decodeString(key, defaultValue) ?: ""
    }

    fun setValue(key: String, value: Int) {
        getKv()?.encode(key, value)
    }

    fun getValueInt(key: String, defaultValue: Int = 0): Int {
        return getKv()?.decodeInt(key, defaultValue) ?: 0
    }

    fun setValue(key: String, value: Float) {
        getKv()?.encode(key, value)
    }

    fun getValueFloat(key: String, defaultValue: Float = 0f): Float {
        return getKv()?.decodeFloat(key, defaultValue) ?: 0f
    }


    fun setValue(key: String, value: Long) {
        getKv()?.encode(key, value)
    }

    fun getValueLong(key: String, defaultValue: Long = 0L): Long {
        return getKv()?.decodeLong(key, defaultValue) ?: 0L
    }

    fun setObj(key: String, obj: Any) {
        getKv()?.encode(key, GsonUtils.toJson(obj))
    }

    fun <T> getObj(key: String, clz: Class<T>): T? {
        // A missing key reads as "{}" rather than empty text, so Gson gets a valid empty JSON
        // object.
        return GsonUtils.jsonToBean(getValueString(key, "{}"), clz)
    }

    fun setStringList(key: String, list: List<String>) {
        getKv()?.encode(key, GsonUtils.toJson(list))
    }

    /**
     * 获取整个key中相应的value(list<String>)，不包括其它以key开头的value
     */
    fun getListString(key: String): MutableList<String> {
        // A missing key reads as "[]", and a null parse result becomes a new empty ArrayList, so
        // callers never receive null.
        val valueString = getValueString(key, "[]")
        return GsonUtils.jsonToList(valueString, object : TypeToken<List<String>>() {}.type) ?: ArrayList()
    }


    /**
     * Accepts any value and stores its JSON, which is read back with getList4T using the element
     * type it was written with.
     */
    fun setListT(key: String, list: Any) {
        getKv()?.encode(key, GsonUtils.toJson(list))
    }

    /**
     * 这里必须 reified inline 不然无法使用TypeToken
     */
    inline fun <reified T> getList4T(key: String): List<T> {
        val valueString = getValueString(key, "[]")
        // The anonymous TypeToken subclass records List<T> with the caller's concrete T, which
        // Gson needs to build elements of that type.
        return GsonUtils.jsonToList(valueString, object : TypeToken<List<T>>() {}.type) ?: ArrayList()
    }


}
