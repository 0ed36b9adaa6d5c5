/*
 * Floating view whose content is a layout inflated into itself, by default the float-ball layout.
 */
package cn.com.dratavo.a_common.app.easyfloat.floatingview;

import android.content.Context;

import cn.com.dratavo.a_common.R;

public class PenFloatingMagnetView extends FloatingMagnetView {
    public PenFloatingMagnetView(Context context) {
        this(context, R.layout.view_float_ball);
    }

    public PenFloatingMagnetView(Context context, int layoutId) {
        super(context, null);
        // Attaches the inflated layout as this view's own children.
        inflate(context, layoutId, this);
    }
}
