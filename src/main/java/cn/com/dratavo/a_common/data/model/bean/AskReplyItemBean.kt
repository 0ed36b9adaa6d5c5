/*
 * Plain serializable holder of string fields plus optional image and topic lists; strings default
 * to empty rather than null, while both lists default to null.
 */
package cn.com.dratavo.a_common.data.model.bean

import cn.com.dratavo.a_common.data.ebook.ImageItem
import java.io.Serializable

data class AskReplyItemBean(
    var id:String = "",
    var identity:String = "",
    var userId:String = "",
    var userName:String = "",
    var photoUrl:String = "",
    var createtime:String = "",
    var questionId:String = "",
    var type:String = "",
    var content:String = "",
    var fileList:ArrayList<ImageItem>? = null,
    var topicDtoList:ArrayList<TopicBean>? = null,
    var questionContent:String = ""

): Serializable
