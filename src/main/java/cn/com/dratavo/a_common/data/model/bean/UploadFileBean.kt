/*
 * Describes a local file to upload, with a custom slice id and a play time for videos.
 */
package cn.com.dratavo.a_common.data.model.bean

import java.io.Serializable

class UploadFileBean(var filePath: String, var fileName: String) : Serializable {

    // 自定义视频截图id
    var sliceId = ""

    /*视频类型指定播放时间*/
    var playTime = 0

    /**
     * Sets playTime after the primary constructor runs; otherwise playTime stays 0.
     */
    constructor(filePath: String, fileName: String, playTime: Int) : this(filePath, fileName) {
        this.playTime = playTime
    }

}
