/*
 * Holds two FunBean config lists and, unlike the other beans, does not implement Serializable.
 */
package cn.com.dratavo.a_common.data.model.bean

import java.util.ArrayList

data class SettingInfo(
    val bizSchCustomConfigs: ArrayList<FunBean>,
    val bizUserCustomConfigs: ArrayList<FunBean>
)
