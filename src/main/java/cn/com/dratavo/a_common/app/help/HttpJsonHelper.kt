/*
 * Keeps JSON strings in memory in a concurrent map keyed by log id. Saving an existing id replaces
 * its value, and clear removes all entries.
 */
package cn.com.dratavo.a_common.app.help

import java.util.concurrent.ConcurrentHashMap

object HttpJsonHelper {
    const val HEAD_SAVE_JSON = "head_save_json"
    private val jsonLogs = ConcurrentHashMap<String, String>()

    // 存储日志
    fun saveJson(logId: String, json: String) {
        jsonLogs[logId] = json
    }

    // 获取日志
    fun getJson(logId: String): String? = jsonLogs[logId]

    // 清除所有日志
    fun clear() {
        jsonLogs.clear()
    }
}
