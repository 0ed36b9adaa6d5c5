/*
 * Wraps the XXPermissions library so callers can check permissions and ask for fixed groups of
 * them with a single call. Each public request method pairs a set of permission strings with a
 * default Chinese rationale built from ENV.appName and hands both to the private
 * request4XXPermissions. That helper starts the XXPermissions request with a PermissionInterceptor
 * holding the rationale, then translates the library's callback into the two-method Callback
 * interface. No state is kept between calls, and each request uses only the context it is given.
 */
package cn.com.dratavo.a_common.app.permissions

import android.Manifest
import android.content.Context

import cn.com.dratavo.a_common.app.config.ENV

import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions

/**
 * 权限请求辅助类。使用前：
 * 需要在xml添加相关权限声明
 *
 * USAGE:
 *  PermissionsHelper.requestCamera(this@TestActivity, object : PermissionsHelper.Callback {
 *                 override fun onGranted(info: List<String>) {
 *                     L.i("camera onGranted $info")
 *   }
 *                 override fun onDenied(info: List<String>) {
 *                     L.i("camera onDenied $info")
 *   }
 *
 * })
 */
object PermissionsHelper {

    /**
     * Receives the outcome of a request made through this object; onDenied has an empty default
     * body, so callers may override only onGranted, as the usage example does.
     */
    interface Callback {
        fun onGranted(info: List<String>)
        fun onDenied(info: List<String>) {}
    }

    /**
     * A null context returns false without asking XXPermissions; otherwise the whole vararg array
     * is checked as one set.
     */
    fun hasPermissions(context: Context?, vararg permissions: String): Boolean {
        return null != context && XXPermissions.isGranted(
            context,
            permissions
        )
    }

    fun hasOverLayPermissions(context: Context?): Boolean {
        return hasPermissions(context, Permission.SYSTEM_ALERT_WINDOW)
    }

    fun requestStorage(
        context: Context?,
        permissionsCallback: Callback,
        permissionDescription: String = "${ENV.appName}需要使用您的存储空间，用于读取相册的照片和视频、保存照片和视频到相册"
    ) {
        request4XXPermissions(
            context,
            permissionsCallback,
            permissionDescription,
            Permission.READ_EXTERNAL_STORAGE,
            Permission.WRITE_EXTERNAL_STORAGE
        )
    }

    /**
     * Camera is requested together with both storage permissions, so the caller's onGranted needs
     * all three to be granted.
     */
    fun requestCamera(
        context: Context?,
        permissionsCallback: Callback,
        permissionDescription: String = "${ENV.appName}需要使用您的摄像头和存储空间，用于拍照或拍摄题目答案"
    ) {
        request4XXPermissions(
            context,
            permissionsCallback,
            permissionDescription,
            Permission.READ_EXTERNAL_STORAGE,
            Permission.WRITE_EXTERNAL_STORAGE,
            Permission.CAMERA
        )
    }


    fun requestLocation(
        context: Context?,
        permissionsCallback: Callback,
        permissionDescription: String = "${ENV.appName}需要使用您的位置，用于扫描附近的智能笔设备"
    ) {
        request4XXPermissions(
            context,
            permissionsCallback,
            permissionDescription,
            Permission.ACCESS_FINE_LOCATION,
            Permission.ACCESS_COARSE_LOCATION
        )
    }

    /**
     * These are Android's Manifest.permission names rather than XXPermissions' Permission
     * constants; both are plain strings and take the same path.
     */
    fun requestBle(
        context: Context?,
        permissionsCallback: Callback,
        permissionDescription: String = "${ENV.appName}需要使用您的蓝牙，用于连接智能笔并同步书写内容"
    ) {
        request4XXPermissions(
            context,
            permissionsCallback,
            permissionDescription,
            Manifest.permission.BLUETOOTH,
            Manifest.permission.BLUETOOTH_ADMIN
        )
    }

    fun requestOverLay(
        context: Context?,
        permissionsCallback: Callback,
        permissionDescription: String = "${ENV.appName}需要使用悬浮窗，用于课中互动功能"
    ) {
        request4XXPermissions(
            context,
            permissionsCallback,
            permissionDescription,
            Permission.SYSTEM_ALERT_WINDOW
        )
    }

    fun requestRecord(
        context: Context?,
        permissionsCallback: Callback,
        permissionDescription: String = "${ENV.appName}需要使用录音，用于微课录制的声音采集"
    ) {
        request4XXPermissions(
            context,
            permissionsCallback,
            permissionDescription,
            Permission.RECORD_AUDIO
        )
    }

    private fun request4XXPermissions(
        activity: Context?,
        permissionsCallback: Callback,
        permissionDescription: String,
        vararg reqPermissions: String
    ) {
        // A null context makes the request a silent no-op: neither callback fires, so a caller
        // waiting for a result gets none.
        activity?.let {

            // An empty permission list likewise returns without calling back.
            if (reqPermissions.isNotEmpty()) {
                XXPermissions.with(activity).permission(
                    reqPermissions
                ).interceptor(PermissionInterceptor(permissionDescription))
                    .unchecked()
                    .request(object : OnPermissionCallback {
                        override fun onGranted(permissions: MutableList<String>, allGranted: Boolean) {
                            // Forwarded only when allGranted is true; a partial grant does not
                            // reach the caller's onGranted.
                            if (allGranted) permissionsCallback.onGranted(permissions)
                        }
                        override fun onDenied(permissions: MutableList<String>, doNotAskAgain: Boolean) {
                            // Passed on whatever the value of doNotAskAgain, so the caller cannot
                            // tell a permanent refusal from a one-time one.
                            permissionsCallback.onDenied(permissions)
                        }
                    })
            }
        }
    }
}
