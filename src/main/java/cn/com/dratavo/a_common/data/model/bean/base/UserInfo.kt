/*
 * Holds the logged-in user's session: login id, token, school, the request host, the socket
 * address and port for online lessons and for the classroom, and the address for courseware upload
 * and roll call. Gson reads several of these from JSON keys that differ from the property names,
 * set by @SerializedName (serverUrl becomes hostUrl, for example). socketPort is kept as a String
 * that defaults to "0". The classroom fields and the user are nullable, so readers must handle
 * null. Being a Serializable data class, it gets equals and copy over all constructor properties.
 */
package cn.com.dratavo.a_common.data.model.bean.base

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * @description 用户信息
 **/
data class UserInfo(
    //登录id
    var userId: String = "",
    //登录凭证
    var token: String = "",
    //登录的学校id
    var loginSchoolId: String = "",
    //登录的学校名称
    var loginSchoolName: String = "",
    //请求接口ip
    @SerializedName("serverUrl")
    var hostUrl: String = "",
    //网课连接的webSocket
    @SerializedName("dottSocketIp")
    var socketIp: String = "",
    //网课连接webSocket端口号
    @SerializedName("dottSocketPort")
    var socketPort: String = "0",
    //课件上传和课堂点名接口地址
    @SerializedName("optSuptServerUrl")
    var optSupportUrl: String = "",
    //上课用的班级id
    var classroomId: String? = "",
    //上课用的班级名称
    var classroomName: String? = "",
    //用于课堂的webSocket连接ip
    @SerializedName("loginIp")
    var classInSocketIp: String? = "",
    //用于课堂的webSocket连接的端口号
    var classInSocketPort: String? = "",
    //用户信息
    var user: User? = null,
    var unionId: String? = "",
    //微信昵称
    @SerializedName("bindedUserRealName")
    var wechatNickName: String? = ""
) : Serializable {
    /**
     * Profile details of the logged-in user, nested in UserInfo.user; every field defaults to an
     * empty string.
     */
    class User(
        var photo: String = "",
        var name: String = "",
        var loginName: String = "",
        var idNumber: String = ""
    ) : Serializable
}
