/*
 * Serializable holder of four string fields plus a selection flag.
 */
package cn.com.dratavo.a_common.data.model.bean

import java.io.Serializable

data class AuthBean(
    var id:String = "",
    var thirdPartyName:String = "",
    var iconUrl:String = "",
    var ssoLoginUrl:String = ""
): Serializable {
    /**
     * Declared outside the constructor, so equals, hashCode, copy and toString ignore it.
     */
    var isSelect:Boolean = false

}
