/*
 * Groups the entries for one question. Gson fills weiKeList from the JSON key microlectureList,
 * and it stays null when that key is absent.
 */
package cn.com.dratavo.a_common.data.model.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class WeiKeQuestionBean(
    val questionId: String = "",
    val seqNumName: String = "",
    @SerializedName("microlectureList")
    var weiKeList: ArrayList<WeiKeItemBean>? = null
) : Serializable{

}
