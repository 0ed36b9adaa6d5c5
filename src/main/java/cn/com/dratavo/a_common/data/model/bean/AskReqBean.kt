/*
 * Serializable request holder carrying text, optional images, topics and lesson, homework,
 * school-year and term ids; Gson maps the image list to fileSubmit.
 */
package cn.com.dratavo.a_common.data.model.bean

import cn.com.dratavo.a_common.app.util.CacheUtil
import cn.com.dratavo.a_common.data.ebook.ImageItem
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Defaults are evaluated at construction, so schoolYearId and termId copy the cached values once;
 * later cache changes leave existing instances unchanged.
 */
class AskReqBean(
    var type:String = "1",
    var content:String = "",
    @SerializedName("fileSubmit")
    var answerImageList:ArrayList<ImageItem>? = null,
    var lessonId:String = "",
    var homeworkId:String = "",
    var questionId:String = "",
    var topicList:ArrayList<TopicBean> = ArrayList(),
    var topicIds:List<String> = ArrayList(),
    var schoolYearId:String = CacheUtil.schoolYearId,
    var termId:String = CacheUtil.schoolTermId
): Serializable
