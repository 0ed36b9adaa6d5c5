// Stand-in for LoadSir (com.kingja.loadsir): the target's content and its state pages in one FrameLayout put where the
// target was; shows one state at a time (the success state shows the content again).
package com.kingja.loadsir.core;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.kingja.loadsir.callback.Callback;
import com.kingja.loadsir.callback.SuccessCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LoadService<T> {
    private final FrameLayout loadLayout;
    private final View content;
    private final Map<Class<? extends Callback>, Callback> callbacks = new HashMap<>();
    private final Map<Class<? extends Callback>, View> pages = new HashMap<>();

    LoadService(Object target, List<Callback> callbackList, Class<? extends Callback> defaultCallback) {
        ViewGroup parent;
        if (target instanceof Activity) {
            parent = ((Activity) target).findViewById(android.R.id.content);
            content = parent.getChildAt(0);
        } else if (target instanceof View) {
            content = (View) target;
            parent = (ViewGroup) content.getParent();
        } else {
            throw new IllegalArgumentException("LoadSir registers an Activity or a View, not " + target);
        }
        if (content == null || parent == null) {
            throw new IllegalStateException("LoadSir target has no content or no parent: " + target);
        }
        int index = parent.indexOfChild(content);
        ViewGroup.LayoutParams params = content.getLayoutParams();
        parent.removeViewAt(index);
        loadLayout = new FrameLayout(content.getContext());
        loadLayout.addView(content, new FrameLayout.LayoutParams(-1, -1));
        parent.addView(loadLayout, index, params);
        for (Callback callback : callbackList) callbacks.put(callback.getClass(), callback);
        showCallback(defaultCallback != null ? defaultCallback : SuccessCallback.class);
    }

    public void showSuccess() {
        showCallback(SuccessCallback.class);
    }

    public void showCallback(final Class<? extends Callback> callback) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            loadLayout.post(() -> showCallback(callback));
            return;
        }
        View shown = callback == SuccessCallback.class ? content : pageOf(callback);
        content.setVisibility(shown == content ? View.VISIBLE : View.INVISIBLE);
        for (View page : pages.values()) page.setVisibility(page == shown ? View.VISIBLE : View.GONE);
    }

    /** Hands the state's page (inflated now if need be) to the transport, e.g. to change its text. */
    public LoadService<T> setCallBack(Class<? extends Callback> callback, Transport transport) {
        transport.order(loadLayout.getContext(), pageOf(callback));
        return this;
    }

    private View pageOf(Class<? extends Callback> callbackClass) {
        View page = pages.get(callbackClass);
        if (page == null) {
            Callback callback = callbacks.get(callbackClass);
            if (callback == null) throw new IllegalArgumentException(callbackClass.getName() + " was not added to LoadSir");
            Context context = loadLayout.getContext();
            page = LayoutInflater.from(context).inflate(callback.onCreateView(), loadLayout, false);
            callback.onViewCreate(context, page);
            page.setVisibility(View.GONE);
            pages.put(callbackClass, page);
            loadLayout.addView(page);
        }
        return page;
    }
}
