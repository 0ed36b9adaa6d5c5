/*
 * A plain class, neither a data class nor Serializable, so instances compare by identity; every
 * field defaults to empty.
 */
package cn.com.dratavo.a_common.data.model.bean

class PersonalCenter(
    var userId: String = "",
    var userName: String = "",
    var currentTeachClassName: String = "",
    var photo: String = "",
    var mobileNo: String = "",
    var unionId: String = "",
    var wechatNickName: String = "",
    var studentClassNames: String = ""
)
