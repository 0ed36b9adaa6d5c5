/*
 * Serializable request pairing a dzbNo with its firmware version, both empty by default.
 */
package cn.com.dratavo.a_common.data.model.bean.req

import java.io.Serializable

data class PenVersionReqBean(
    var dzbNo: String = "",
    var firmwareVersion: String = ""
) : Serializable
