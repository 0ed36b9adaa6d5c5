// Stand-in for MMKV (com.tencent.mmkv): the served library (com.tencent:mmkv) loads a native JNI library, which
// cannot load on the host JVM under Robolectric. The same key-value calls, kept in the app's SharedPreferences,
// one file per MMKV id.
package com.tencent.mmkv

import android.content.Context
import android.content.SharedPreferences

class MMKV private constructor(private val prefs: SharedPreferences) {

    companion object {
        private var context: Context? = null

        /** Returns the folder the store lives in (the app's shared_prefs). */
        @JvmStatic
        fun initialize(context: Context): String {
            this.context = context.applicationContext ?: context
            // The real MMKV returns its own folder under filesDir (mmkv) and keeps its data there,
            // not in shared_prefs.
            return context.filesDir.parent + "/shared_prefs"
        }

        @JvmStatic
        fun mmkvWithID(id: String): MMKV {
            val c = context ?: throw IllegalStateException("MMKV.initialize() first")
            return MMKV(c.getSharedPreferences(id, Context.MODE_PRIVATE))
        }
    }

    fun encode(key: String, value: Boolean) = prefs.edit().putBoolean(key, value).commit()
    fun encode(key: String, value: Int) = prefs.edit().putInt(key, value).commit()
    fun encode(key: String, value: Long) = prefs.edit().putLong(key, value).commit()
    fun encode(key: String, value: Float) = prefs.edit().putFloat(key, value).commit()
    fun encode(key: String, value: String?) = prefs.edit().putString(key, value).commit()

    fun decodeBool(key: String, defaultValue: Boolean) = safe(defaultValue) { prefs.getBoolean(key, defaultValue) }
    fun decodeInt(key: String, defaultValue: Int) = safe(defaultValue) { prefs.getInt(key, defaultValue) }
    fun decodeLong(key: String, defaultValue: Long) = safe(defaultValue) { prefs.getLong(key, defaultValue) }
    fun decodeFloat(key: String, defaultValue: Float) = safe(defaultValue) { prefs.getFloat(key, defaultValue) }
    fun decodeString(key: String, defaultValue: String?): String? = safe(defaultValue) { prefs.getString(key, defaultValue) }

    // a value kept under another type reads as the default instead of throwing
    private inline fun <T> safe(default: T, get: () -> T): T = try {
        get()
    } catch (e: ClassCastException) {
        default
    }

    fun removeValueForKey(key: String) {
        prefs.edit().remove(key).commit()
    }

    fun contains(key: String) = prefs.contains(key)
}
