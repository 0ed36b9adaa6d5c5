// Stand-in for XXPermissions (com.hjq.permissions): the outcome of a permission request.
package com.hjq.permissions;

import java.util.List;

public interface OnPermissionCallback {
    /** Some or all of the permissions are granted. */
    void onGranted(List<String> permissions, boolean allGranted);

    /** Some permissions are denied; doNotAskAgain: Android will no longer show its dialog for them. */
    default void onDenied(List<String> permissions, boolean doNotAskAgain) {
    }
}
