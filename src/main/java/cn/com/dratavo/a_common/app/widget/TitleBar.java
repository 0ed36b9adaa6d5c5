/*
 * Title bar that inflates layout_title_bar into itself and exposes the return icon and title to
 * callers. It has setters for the title text, light or dark colours, the bottom line's visibility
 * and horizontal title padding.
 */
package cn.com.dratavo.a_common.app.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.dratavo.a_common.R;

/**
 * 统一顶部导航栏：返回按钮、标题、课堂直播入口、底部分割线
 */
public class TitleBar extends FrameLayout {
    public final ImageView ivReturn;
    public final TextView tvTitle;
    private final View line;

    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // attachToRoot true adds the layout's views under this FrameLayout, so the ids below must
        // exist in it.
        LayoutInflater.from(context).inflate(R.layout.layout_title_bar, this, true);
        ivReturn = findViewById(R.id.iv_return);
        tvTitle = findViewById(R.id.tv_title);
        line = findViewById(R.id.v_title_line);
    }

    public void setTitle(CharSequence title) {
        tvTitle.setText(title);
    }

    public String getTitle() {
        return tvTitle.getText().toString();
    }

    /** 深色模式：黑底白字 */
    public void setColorMode(boolean dark) {
        setBackgroundColor(dark ? Color.BLACK : Color.WHITE);
        // Light mode uses the color_333 resource for both the title and the return icon tint.
        tvTitle.setTextColor(dark ? Color.WHITE : getResources().getColor(R.color.color_333));
        ivReturn.setColorFilter(dark ? Color.WHITE : getResources().getColor(R.color.color_333));
    }

    public void showLine(boolean show) {
        line.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /** 标题左右留白，单位dp */
    public void setTitlePadding(int paddingDp) {
        // Converts dp to px by screen density, e.g. 16 dp at density 2 → 32 px; top and bottom
        // padding are set to 0.
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, paddingDp, getResources().getDisplayMetrics());
        tvTitle.setPadding(px, 0, px, 0);
    }
}
