/*
 * Shows the given description as a short toast, then starts the permission request through
 * PermissionFragment. The same permissions and callback are passed on, so results still reach the
 * caller.
 */
package cn.com.dratavo.a_common.app.permissions

import android.app.Activity

import cn.com.dratavo.a_common.app.util.ToastUtil

import com.hjq.permissions.IPermissionInterceptor
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.PermissionFragment

/**
 * 申请权限前先告诉用户用途
 */
class PermissionInterceptor(private val description: String) : IPermissionInterceptor {
    override fun launchPermissionRequest(activity: Activity, allPermissions: MutableList<String>, callback: OnPermissionCallback) {
        ToastUtil.showShort(description)
        PermissionFragment.launch(activity, allPermissions, callback)
    }
}
