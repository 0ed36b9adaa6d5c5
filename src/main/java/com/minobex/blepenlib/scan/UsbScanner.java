/*
 * Detects whether the pen is plugged in over USB and reports attach and detach to a
 * UsbAttachedCallback. init must run first to take the Context from BlePenManager and store the
 * callback. findDevice then scans the UsbManager device list for vendor 259 with product 24594 or
 * 24673, and registers a broadcast receiver the first time it gets that far. All state is static
 * and shared, and hasDeviceAttached makes the callback fire only on a change from detached to
 * attached or back.
 */
package com.minobex.blepenlib.scan;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.util.Log;

import com.minobex.blepenlib.BlePenManager;
import com.minobex.blepenlib.callback.UsbAttachedCallback;

import java.util.HashMap;
import java.util.Iterator;

public class UsbScanner {

    /**
     * Static state shared by every call and by the receiver; init sets the first two and
     * findDevice reads them.
     */
    private static Context                  mContext;
    private static UsbAttachedCallback      mUsbAttachedCallback;
    /**
     * Last state reported to the callback, so repeated scans do not repeat the same event.
     */
    private static boolean                  hasDeviceAttached;
    private static USBReceiver              mUsbReceiver;

    /**
     * Must be called before findDevice, or mContext is null and findDevice returns false without
     * registering the receiver; calling it again replaces the callback.
     */
    public static void init(UsbAttachedCallback attachedCallback) {
        mContext = BlePenManager.getInstance().getContext();
        mUsbAttachedCallback = attachedCallback;
    }

    /**
     * Returns whether a matching device is present now; along the way it reports a new attach and
     * registers the receiver once.
     */
    public static boolean findDevice() {
        if (mContext == null)
            return false;
        UsbManager usbManager = (UsbManager) mContext.getSystemService(Context.USB_SERVICE);
        if (usbManager == null) {
            if (mUsbAttachedCallback != null && !hasDeviceAttached) {
                return false;
            }
        }
        HashMap<String, UsbDevice> devices = usbManager.getDeviceList();
        // A null list is treated as empty, so the loop finds nothing and find stays false.
        if (devices == null)
            devices = new HashMap<>();
        boolean find = false;
        Iterator<UsbDevice> iterator = devices.values().iterator();
        // Keeps looping after a match so every device is logged; find turns true if any one
        // matches.
        while (iterator.hasNext()) {
            UsbDevice device = iterator.next();
            Log.d("_TAG", "找到设备 getVendorId:  " + device.getVendorId() +"getProductId: " + device.getProductId());
            if (device.getVendorId() == 259 && (device.getProductId() == 24594 || device.getProductId() == 24673)) {
                find = true;
            }
        }
        // Only the detached-to-attached transition calls back, so a second scan with the pen still
        // present reports nothing.
        if (find) {
            if (mUsbAttachedCallback != null && !hasDeviceAttached) {
                hasDeviceAttached = true;
                mUsbAttachedCallback.onPenUsbInsert(true);
            }
        }
        // 只注册一次，避免每次查找都叠加新的接收器
        if (mUsbReceiver == null) {
            mUsbReceiver = new USBReceiver();
            IntentFilter intent = new IntentFilter();
            intent.addAction("android.hardware.usb.action.USB_DEVICE_ATTACHED");
            intent.addAction("android.hardware.usb.action.USB_DEVICE_DETACHED");
            // A plain string action, matched in onReceive by the same literal.
            intent.addAction("ACTION_USB_PERMISSION");
            mContext.registerReceiver(mUsbReceiver, intent);
        }
        return find;
    }

    /**
     * Turns system USB broadcasts into fresh scans, so the reported state follows plug and unplug
     * events.
     */
    public static class USBReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction() == null)
                return;
            if (intent.getAction().equals("android.hardware.usb.action.USB_DEVICE_ATTACHED")) {
                // Reuses findDevice, which sends the true callback only if the pen was not already
                // reported.
                findDevice();
            }
            if (intent.getAction().equals("android.hardware.usb.action.USB_DEVICE_DETACHED")) {
                // Rescans first because another matching device may still be present; e.g. with
                // two pens attached and one removed, findDevice returns true and nothing is
                // reported.
                boolean b = findDevice();
                if (b == false && mUsbAttachedCallback != null && hasDeviceAttached) {
                    hasDeviceAttached = false;
                    mUsbAttachedCallback.onPenUsbInsert(hasDeviceAttached);
                }
            }
            if (intent.getAction().equals("ACTION_USB_PERMISSION")) {
                boolean isGranted = intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false);
            }
        }
    }


}
