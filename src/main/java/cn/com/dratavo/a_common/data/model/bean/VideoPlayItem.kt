/*
 * Names one video and its file URL, and can be passed whole as Serializable.
 */
package cn.com.dratavo.a_common.data.model.bean

import java.io.Serializable

class VideoPlayItem
(
        var microlectureName: String = "",
        var fileUrl: String = ""
) : Serializable {

    override fun toString(): String {
        // Prints fileUrl first and quoted, then the name unquoted.
        return "VideoPlayItem(fileUrl='$fileUrl', microlectureName=$microlectureName)"
    }

}
