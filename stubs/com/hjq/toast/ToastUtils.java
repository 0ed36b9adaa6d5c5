// Stand-in for Toaster (com.hjq.toast.ToastUtils): shows text in an android.widget.Toast styled by the style given to
// init(), always on the main thread; fails with IllegalStateException before init().
package com.hjq.toast;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.hjq.toast.style.BlackToastStyle;

public class ToastUtils {
    private static Application application;
    private static BlackToastStyle style;
    private static Toast toast;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void init(Application app, BlackToastStyle toastStyle) {
        application = app;
        style = toastStyle;
    }

    public static void showShort(CharSequence text) {
        show(text, Toast.LENGTH_SHORT);
    }

    public static void showShort(int stringId) {
        checkInit();
        show(application.getString(stringId), Toast.LENGTH_SHORT);
    }

    private static void show(final CharSequence text, final int duration) {
        checkInit();
        if (Looper.myLooper() != Looper.getMainLooper()) {
            MAIN.post(() -> show(text, duration));
            return;
        }
        if (toast != null) toast.cancel();
        View view = style.createView(application);
        ((TextView) view.findViewById(android.R.id.message)).setText(text);
        toast = new Toast(application);
        toast.setView(view);
        toast.setDuration(duration);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    private static void checkInit() {
        if (application == null) throw new IllegalStateException("ToastUtils.init(application, style) was not called");
    }
}
