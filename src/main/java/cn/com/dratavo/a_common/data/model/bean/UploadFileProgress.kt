/*
 * Tracks upload progress as a current count against a maximum.
 */
package cn.com.dratavo.a_common.data.model.bean

import java.io.Serializable

class UploadFileProgress(var current: Long, var max: Long) : Serializable {

    /**
     * Shorthand that fixes max at 0.
     */
    constructor(current: Long) : this(current, 0)

}
