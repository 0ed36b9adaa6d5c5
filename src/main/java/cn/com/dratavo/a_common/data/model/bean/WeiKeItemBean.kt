/*
 * A name and URL pair, used as one entry of WeiKeQuestionBean.weiKeList.
 */
package cn.com.dratavo.a_common.data.model.bean

import java.io.Serializable

data class WeiKeItemBean(
    val name: String = "",
    val url: String = "",
) : Serializable{

}
