package cn.com.dratavo.a_common.data.model.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 描述:错因
 */
data class WrongAnalysisItem(
    @SerializedName(value = "tagId", alternate = ["questionTypeId", "unitTargetId","topicId"])
    val id: String = "",
    @SerializedName(value = "tagName", alternate = ["questionTypeName", "unitTargetName","topicName"])
    val name: String ="",
    @SerializedName(value = "tagCount", alternate = ["questionTypeCount", "unitTargetCount","questionNum"])
    val count: Int = 0
) : Serializable {

}
