// Stand-in for XXPermissions (com.hjq.permissions): the step that starts asking the user, so that an app can first
// explain why (e.g. show a dialog) and then go on with the default, PermissionFragment.launch.
package com.hjq.permissions;

import android.app.Activity;

import java.util.List;

public interface IPermissionInterceptor {
    default void launchPermissionRequest(Activity activity, List<String> allPermissions, OnPermissionCallback callback) {
        PermissionFragment.launch(activity, allPermissions, callback);
    }
}
