/*
 * Holds metadata for an uploaded file: id, name, suffix, size, URLs, thumbnail and PDF link;
 * strings default to empty.
 */
package cn.com.dratavo.a_common.data.model.bean

import java.io.Serializable

class UploadFileResult : Serializable {
    var fileType: Long = 0
    var size = 0
    var id = ""
    var fileUrl = ""
    var fileHostUrl = ""
    var name = ""
    var suffix = ""
    var thumbImg = ""
    var pdfUrl = ""
}
