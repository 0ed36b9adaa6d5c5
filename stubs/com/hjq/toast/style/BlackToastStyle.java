// Stand-in for Toaster (com.hjq.toast.style.BlackToastStyle): the look of a toast, white text in a rounded
// translucent black box; subclasses change its paddings and elevation.
package com.hjq.toast.style;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public class BlackToastStyle {
    public View createView(Context context) {
        TextView view = new TextView(context);
        view.setId(android.R.id.message);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.WHITE);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        view.setPadding(getHorizontalPadding(context), getVerticalPadding(context),
                getHorizontalPadding(context), getVerticalPadding(context));
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xB3000000);
        background.setCornerRadius(dp(context, 10));
        view.setBackground(background);
        view.setTranslationZ(getTranslationZ(context));
        return view;
    }

    public int getHorizontalPadding(Context context) {
        return (int) dp(context, 24);
    }

    public int getVerticalPadding(Context context) {
        return (int) dp(context, 16);
    }

    public float getTranslationZ(Context context) {
        return dp(context, 3);
    }

    private static float dp(Context context, float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics());
    }
}
