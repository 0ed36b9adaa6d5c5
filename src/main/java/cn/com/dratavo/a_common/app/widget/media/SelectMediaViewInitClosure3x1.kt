/*
 * Permission callback that, once permissions are granted, calls openGallery on the view, passing
 * the hideVideo flag fixed at construction.
 */
package cn.com.dratavo.a_common.app.widget.media

import cn.com.dratavo.a_common.app.permissions.PermissionsHelper

class SelectMediaViewInitClosure3x1 internal constructor(
    private val view: SelectMediaView,
    private val hideVideo: Boolean,
) : PermissionsHelper.Callback {
    override fun onGranted(info: List<String>) {
        view.openGallery(hideVideo)
    }
}
