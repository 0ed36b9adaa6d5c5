/*
 * Opens the system app-details settings screen for the calling app; a null activity does nothing.
 */
package cn.com.dratavo.a_common.dmpen.utils

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.Settings

/**
 * 跳转到本应用的权限设置页（应用详情）
 */
object JumpPermissionManagement {

    fun GoToSetting(activity: Activity?) {
        activity ?: return
        // A "package" URI naming this app selects its details page.
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
            .setData(Uri.fromParts("package", activity.packageName, null))
        activity.startActivity(intent)
    }
}
