// Stand-in for XXPermissions (com.hjq.permissions): a headless fragment that asks Android for the permissions not yet
// granted (the overlay one through its settings screen, the others with the system dialog), then reports to the callback.
package com.hjq.permissions;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("deprecation")
public final class PermissionFragment extends Fragment {
    private static final int REQUEST_CODE = 0x5050;

    private List<String> permissions;
    private OnPermissionCallback callback;
    private boolean started, overlayAsked, runtimeAsked;

    public static void launch(Activity activity, List<String> permissions, OnPermissionCallback callback) {
        PermissionFragment fragment = new PermissionFragment();
        fragment.permissions = new ArrayList<>(permissions);
        fragment.callback = callback;
        activity.getFragmentManager().beginTransaction().add(fragment, "XXPermissions").commitAllowingStateLoss();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (permissions == null) {
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss(); // recreated: nobody waits
        } else if (!started) {
            started = true;
            next();
        }
    }

    private void next() {
        Activity activity = getActivity();
        if (!overlayAsked && permissions.contains(Permission.SYSTEM_ALERT_WINDOW)
                && !XXPermissions.isGranted(activity, Permission.SYSTEM_ALERT_WINDOW)) {
            overlayAsked = true;
            startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + activity.getPackageName())), REQUEST_CODE);
            return;
        }
        List<String> ask = new ArrayList<>();
        for (String permission : permissions) {
            if (!Permission.SYSTEM_ALERT_WINDOW.equals(permission) && !XXPermissions.isGranted(activity, permission)) ask.add(permission);
        }
        if (!runtimeAsked && !ask.isEmpty()) {
            runtimeAsked = true;
            requestPermissions(ask.toArray(new String[0]), REQUEST_CODE);
            return;
        }
        finish(activity);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE && permissions != null) next();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] names, int[] grantResults) {
        if (requestCode == REQUEST_CODE && permissions != null) next();
    }

    private void finish(Activity activity) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        boolean doNotAskAgain = false;
        for (String permission : permissions) {
            if (XXPermissions.isGranted(activity, permission)) {
                granted.add(permission);
            } else {
                denied.add(permission);
                doNotAskAgain |= !Permission.SYSTEM_ALERT_WINDOW.equals(permission) && !shouldShowRequestPermissionRationale(permission);
            }
        }
        getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        if (!granted.isEmpty()) callback.onGranted(granted, denied.isEmpty());
        if (!denied.isEmpty()) callback.onDenied(denied, doNotAskAgain);
    }
}
