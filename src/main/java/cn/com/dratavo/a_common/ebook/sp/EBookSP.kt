/*
 * A singleton over KvUtils string storage, where setValue stores null as an empty string.
 */
package cn.com.dratavo.a_common.ebook.sp

import cn.com.dratavo.a_common.app.util.KvUtils

/**
 * 课堂端键值存储，存于应用的 KvUtils
 */
object EBookSP {

    /**
     * Returns the object itself, so EBookSP.get() and EBookSP are the same instance.
     */
    fun get(): EBookSP = this

    fun getValue(key: String, defaultValue: String): String = KvUtils.getValueString(key, defaultValue)

    fun setValue(key: String, value: String?) {
        KvUtils.setValue(key, value ?: "")
    }
}
