/*
 * Holds the revision detail of one wrong question: Gson reads the JSON key "id" into
 * wrongQuestionId, and the class implements Serializable so it can go through Java serialization.
 */
package cn.com.dratavo.a_common.data.model.bean

import cn.com.dratavo.a_common.data.ebook.ImageItem
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * The three list properties have no defaults, so every Kotlin constructor call must pass them,
 * though each may be null.
 */
data class WrongReviseDetailBean(
    @SerializedName("id") var wrongQuestionId: String? = "",
    var reviseType: String? = "",
    var reviseStatus: String? = "",
    var starType: String? = "",
    var reviseContent: String? = "",
    var reviseTime: String? = "",
    var tagList: ArrayList<WrongReasonTypeResult.WrongReasonBean>?,
    var tagIds: ArrayList<String>?,
    var fileList: ArrayList<ImageItem>?,
):Serializable
