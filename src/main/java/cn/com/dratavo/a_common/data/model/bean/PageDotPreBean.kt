/*
 * Pairs a page string with a PointInfo list, which callers must always supply.
 */
package cn.com.dratavo.a_common.data.model.bean

import cn.com.melvonex.dmpenserversdk.info.PointInfo

import java.io.Serializable
import java.util.ArrayList

data class PageDotPreBean(
    var page: String = "",
    var pointList: ArrayList<PointInfo>
) : Serializable
