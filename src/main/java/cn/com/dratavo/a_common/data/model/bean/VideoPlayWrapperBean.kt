/*
 * Groups video items under an id with an integer index; the list defaults to empty but may be set
 * to null.
 */
package cn.com.dratavo.a_common.data.model.bean

import java.io.Serializable
import java.util.ArrayList

class VideoPlayWrapperBean (
        var id: String = "",
        var index: Int = 0,
        var list: ArrayList<VideoPlayItem>? = ArrayList()
) : Serializable {

    override fun toString(): String {
        // Embeds the list through its own toString, so each item prints in VideoPlayItem form, or
        // "null" if no list.
        return "VideoPlayWrapperBean(id='$id', index=$index, list=$list)"
    }

}
