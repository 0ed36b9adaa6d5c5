/*
 * Serializable request holder whose image list Gson maps to the JSON key fileSubmit; the image
 * list defaults to null, the id list to empty.
 */
package cn.com.dratavo.a_common.data.model.bean

import cn.com.dratavo.a_common.data.ebook.ImageItem
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class AskReplyReqBean(
    var onlineQuestionId : String = "",
    var content:String = "",
    @SerializedName("fileSubmit")
    var answerImageList:ArrayList<ImageItem>? = null,
    var microlectureIdList:ArrayList<String> = ArrayList()
): Serializable
