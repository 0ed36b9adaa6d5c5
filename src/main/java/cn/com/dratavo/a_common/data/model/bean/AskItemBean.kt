package cn.com.dratavo.a_common.data.model.bean

import cn.com.dratavo.a_common.data.ebook.ImageItem
import java.io.Serializable

/**
 *     "data": [
 *        {
 *            "id": "03170124213941d98553d0ab0128175f",
 *            "userId": "08eb08f90d8a40709e153f3b1415af43",
 *            "userName": "小明",
 *            "photoUrl": "kld://G25CisExMjUsMTI2LDEyNw==",
 *            "replyNum": null,
 *            "questionId": "11b6acd6fdf348ee8cbde0c340be5514_1ce7d98f1a7448cc8ad8a9389b3be54c_3c3121b43b7846cdbbcd85dfdad665bb",
 *            "homeworkId": "11b6acd6fdf348ee8cbde0c340be5514",
 *            "questionStatus": null,
 *            "type": "0",
 *            "content": "review the item once again",
 *            "fileList": [
 *                {
 *                    "fileType": "1",
 *                    "filePath": null,
 *                    "audioTime": 0
 *                },
 *                {
 *                    "fileType": "1",
 *                    "filePath": null,
 *                    "audioTime": 0
 *                }
 *            ],
 *            "createtime": 1492667032959
 *        }
 *    ]
 */
data class AskItemBean(
        var id: String = "",
        var userId: String = "",
        var userName: String = "",
        var photoUrl: String = "",
        var replyNum: Int = 0,
        var createtime: String = "",
        var homeworkId: String = "",
        var questionId: String = "",
        var questionStatus: String = "",
        var type: String = "",
        var content: String = "",
        var fileList: ArrayList<ImageItem>? = null,
        var topicDtoList: ArrayList<TopicBean>?=null,
        var questionContent: String = "",
        var identity: Int = 0,
        var replyList: ArrayList<AskReplyItemBean>? = null
) : Serializable
