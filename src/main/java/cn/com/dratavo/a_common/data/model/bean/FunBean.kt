/*
 * Gson's SerializedName maps the JSON keys configKey and configValue onto the properties code and
 * codeName.
 */
package cn.com.dratavo.a_common.data.model.bean

import com.google.gson.annotations.SerializedName

data class FunBean(
    /** 配置键 */
    @SerializedName("configKey")
    val code: String,
    /** 键值 */
    @SerializedName("configValue")
    val codeName: String
)
