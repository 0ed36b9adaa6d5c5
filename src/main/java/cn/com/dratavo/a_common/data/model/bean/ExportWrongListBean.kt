/*
 * Models one after-class wrong-answer export, deriving a first-file URL from its JSON address list
 * and three flags from its status code.
 */
package cn.com.dratavo.a_common.data.model.bean

import android.text.TextUtils
import cn.com.dratavo.a_common.app.config.HttpConfig
import java.io.Serializable
import org.json.JSONArray

/**
 * 课后练习的导出错题的数据
 */
data class ExportWrongListBean(
//    "id"
    val id: String = "",
//    "name": string,导出名称
    val name: String = "",
//               "status": integer,导出状态 10待导出 20失败 30进行中 40成功 50部分失败
    val status: Int = 0,
//               "exercisesUrls": string,试卷地址
    val exercisesUrls: String = "",

    /**
     * 处理的数量，默认值-1
     */
    var processNum: Int = -1,
    /**
     * 成功的数量
     */
    val expSucNum: String = "",
    /**
     * 总数量
     */
    val expTotalNum: String = "",
) : Serializable {
    // 只取第一份文件的地址
    val fileUrl:String get() {
        // Blank text or invalid JSON yields an empty string, and an empty array also throws inside
        // the try and yields empty.
        if (!TextUtils.isEmpty(exercisesUrls)) {
            return try {
                val jsonArray = JSONArray(exercisesUrls)
                val value = jsonArray[0]
                // Only element 0 is used, and its string form goes through HttpConfig.fullUrl.
                HttpConfig.fullUrl(value.toString())
            }catch (e:Exception){
                ""
            }
        }
        return ""
    }

    val isExporting: Boolean
        get() {
            return status == 10 || status == 30 || status == 35
        }

    val isExportSuccess: Boolean
        get() {
            return status == 40
        }

    val isExportFail: Boolean
        get() {
            // Partial failure (50) counts as failed, so a partly done export never reports
            // success.
            return status == 20 || status == 50
        }
}
