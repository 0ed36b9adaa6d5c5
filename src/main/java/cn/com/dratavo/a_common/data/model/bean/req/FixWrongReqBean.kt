/*
 * Serializable request for revising a wrong question, where Gson writes answerString as
 * reviseContent and answerImageList as fileSubmit.
 */
package cn.com.dratavo.a_common.data.model.bean.req

import cn.com.dratavo.a_common.data.ebook.ImageItem
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Both answer fields default to null, and Gson leaves null fields out of its JSON unless
 * serializeNulls is enabled.
 */
data class FixWrongReqBean(
    var reviseType: String = "0",
    var wrongQuestionId: String = "",
    var tagIds: ArrayList<String> = ArrayList(),
    var reviseTime: String = "",
    @SerializedName("reviseContent")
    var answerString: String? = null,
    @SerializedName("fileSubmit")
    var answerImageList: ArrayList<ImageItem>? = null


) : Serializable
