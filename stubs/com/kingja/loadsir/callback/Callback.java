// Stand-in for LoadSir (com.kingja.loadsir): one page state (loading, empty, error...) shown over a registered target.
package com.kingja.loadsir.callback;

import android.content.Context;
import android.view.View;

public abstract class Callback {
    /** The layout of this state's page. */
    public abstract int onCreateView();

    /** Called once, right after the page is inflated. */
    public void onViewCreate(Context context, View view) {
    }
}
