// Stand-in for Matisse's SelectionSpec and CaptureStrategy (com.zhihu.matisse.internal.entity): the picker's
// settings (mime types, how many, camera capture) and where camera photos go.
package com.zhihu.matisse.internal.entity

import com.zhihu.matisse.MimeType

/** [isPublic]: photos go to the shared Pictures folder, else to the app's own; [authority]: the FileProvider's. */
class CaptureStrategy(val isPublic: Boolean, val authority: String, val directory: String? = null)

class SelectionSpec private constructor() {
    var mimeTypes: Set<MimeType> = MimeType.ofImage()
    var maxSelectable = 1
    var capture = false
    var captureStrategy: CaptureStrategy? = null

    companion object {
        private val instance = SelectionSpec()

        @JvmStatic
        fun getInstance() = instance
    }
}
