/*
 * Converts between JSON and objects with one shared Gson. When that Gson throws SecurityException,
 * the call is retried once with a second Gson, built lazily on first need, that skips values of
 * type Field and Method. A failed retry is logged and gives null or an empty string; other
 * exceptions from the first attempt are not caught.
 */
package cn.com.dratavo.a_common.app.util

import android.util.Log
import cn.com.dratavo.a_common.data.ebook.BaseChooseBean
import com.google.gson.ExclusionStrategy
import com.google.gson.FieldAttributes
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import java.lang.reflect.Field
import java.lang.reflect.Method
import java.lang.reflect.Type

/**
 * Gson工具类
 */
object GsonUtils {

    /**
     * Null until the first fallback; later fallbacks reuse the same instance.
     */
    private var gsonCompatibleAndroidM: Gson? = null
    private val gson = Gson()

    fun getGsonCompatibleAndroidM(): Gson? {
        // 懒加载一个跳过 Field 和 Method 类型的 Gson
        if (gsonCompatibleAndroidM == null) {
            gsonCompatibleAndroidM = GsonBuilder()
                .addSerializationExclusionStrategy(exclusionStrategy)
                .addDeserializationExclusionStrategy(exclusionStrategy)
                .create()
        }
        return gsonCompatibleAndroidM
    }

    /**
     * Read only when the fallback Gson is first built, so reassigning it afterwards does not
     * affect the cached instance.
     */
    var exclusionStrategy: ExclusionStrategy =
        object : ExclusionStrategy {
            override fun shouldSkipClass(clazz: Class<*>): Boolean {
                // Matches these exact classes by equality, and is applied to both serialization
                // and deserialization.
                return clazz == Field::class.java || clazz == Method::class.java
            }

            override fun shouldSkipField(fieldAttributes: FieldAttributes): Boolean {
                return false
            }
        }

    /**
     *  fromJson
     */
    fun <T> jsonToBean(jsonResult: String?, clz: Class<T>): T? {
        var t: T? = null
        try {
            // Only SecurityException triggers the fallback; a JSON syntax error here propagates to
            // the caller.
            t = gson.fromJson(jsonResult, clz)
        } catch (e: SecurityException) {
            e.printStackTrace()
            try {
                t = getGsonCompatibleAndroidM()!!.fromJson(jsonResult, clz)
            } catch (e1: Exception) {
                Log.e("oywf","解析报错-->" + e.message)
            }
        }
        return t
    }

    /**
     *  fromJson
     */
    fun <T> jsonToBean(jsonResult: String?, type: Type): T? {
        var t: T? = null
        try {
            // Same fallback as the Class overload; T is inferred at the call site and is not
            // checked against type.
            t = gson.fromJson(jsonResult, type)
        }  catch (e: SecurityException) {
            e.printStackTrace()
            try {
                t = getGsonCompatibleAndroidM()!!.fromJson(jsonResult, type)
            } catch (e1: Exception) {
                Log.e("oywf","解析报错-->" + e.message)
            }
        }
        return t
    }

    /**
     *  toJson
     */
    fun toJson(obj: Any?): String {
        var t : String = ""
        try {
            // Stays an empty string if both attempts fail.
            t = gson.toJson(obj)
        } catch (e: SecurityException) {
            try {
                t = getGsonCompatibleAndroidM()!!.toJson(obj)
            } catch (e1: Exception) {
                Log.e("oywf","解析报错-->" + e.message)
            }
        }
        return t
    }

    /**
     * json字符串转成list
     *
     * @param <T>        范型
     * @param jsonResult json字符串
     * @param type       类型
     * @return List<T>
     */
    fun <T> jsonToList(jsonResult: String, type: Type): MutableList<T> {
        // No SecurityException fallback here; every parse error propagates.
        return gson.fromJson(jsonResult, type)
    }

    /**
     * 转list的专用方法 用于切回切换大闭包
     * @param listJson json
     * @return List<BaseChooseBean>
     */
    fun switchChooseList(listJson: String): List<BaseChooseBean> {
        // SwitchChooseListType supplies the generic List<BaseChooseBean> type, which a plain class
        // literal could not carry after erasure.
        val list : List<BaseChooseBean> ?= jsonToList(listJson, SwitchChooseListType().type)
        return list ?: ArrayList()
    }
}
