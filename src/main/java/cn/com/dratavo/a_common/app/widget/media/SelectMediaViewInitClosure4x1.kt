/*
 * Permission callback that, once permissions are granted, calls takePhoto(true) on the given
 * SelectMediaView.
 */
package cn.com.dratavo.a_common.app.widget.media

import cn.com.dratavo.a_common.app.permissions.PermissionsHelper

class SelectMediaViewInitClosure4x1 internal constructor(
    private val view: SelectMediaView,
) : PermissionsHelper.Callback {
    override fun onGranted(info: List<String>) {
        view.takePhoto(true)
    }
}
