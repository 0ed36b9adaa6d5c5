// Stand-in for MagicIndicator (net.lucode.hackware.magicindicator): a rounded line under the selected title that slides
// between titles as the pager scrolls.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class LinePagerIndicator extends View implements IPagerIndicator {
    /** The line spans the whole title. */
    public static final int MODE_MATCH_EDGE = 0;
    /** The line is lineWidth long, centred under the title. */
    public static final int MODE_EXACTLY = 2;

    private int mode = MODE_MATCH_EDGE;
    private float lineHeight;
    private float lineWidth;
    private float roundRadius;
    private List<Integer> colors = Collections.emptyList();
    private List<Rect> titleBounds = Collections.emptyList();
    private int position;
    private float offset;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF line = new RectF();
    private final ArgbEvaluator argb = new ArgbEvaluator();

    public LinePagerIndicator(Context context) {
        super(context);
        lineHeight = UIUtil.dip2px(context, 3);
        lineWidth = UIUtil.dip2px(context, 10);
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
        invalidate();
    }

    public float getLineHeight() {
        return lineHeight;
    }

    public void setLineHeight(float lineHeight) {
        this.lineHeight = lineHeight;
        invalidate();
    }

    public float getLineWidth() {
        return lineWidth;
    }

    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
        invalidate();
    }

    public float getRoundRadius() {
        return roundRadius;
    }

    public void setRoundRadius(float roundRadius) {
        this.roundRadius = roundRadius;
        invalidate();
    }

    /** One colour per page; the line blends between them while scrolling. */
    public void setColors(Integer... colors) {
        this.colors = Arrays.asList(colors);
        invalidate();
    }

    @Override
    public void onPositionDataProvide(List<Rect> titleBounds) {
        this.titleBounds = titleBounds;
        invalidate();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        this.position = position;
        this.offset = positionOffset;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int n = titleBounds.size();
        if (n == 0) return;
        Rect from = titleBounds.get(Math.min(position, n - 1));
        Rect to = titleBounds.get(Math.min(position + 1, n - 1));
        // Any mode other than MODE_EXACTLY, including the library's MODE_WRAP_CONTENT, is drawn as
        // MODE_MATCH_EDGE. This stub has no x or y offset and no start or end interpolators, so
        // the line sits on the bottom edge and both its ends move linearly with the offset.
        float fromLeft = mode == MODE_EXACTLY ? from.centerX() - lineWidth / 2 : from.left;
        float fromRight = mode == MODE_EXACTLY ? from.centerX() + lineWidth / 2 : from.right;
        float toLeft = mode == MODE_EXACTLY ? to.centerX() - lineWidth / 2 : to.left;
        float toRight = mode == MODE_EXACTLY ? to.centerX() + lineWidth / 2 : to.right;
        line.set(fromLeft + (toLeft - fromLeft) * offset, getHeight() - lineHeight,
                fromRight + (toRight - fromRight) * offset, getHeight());
        if (!colors.isEmpty()) {
            int c1 = colors.get(position % colors.size());
            int c2 = colors.get((position + 1) % colors.size());
            paint.setColor((Integer) argb.evaluate(offset, c1, c2));
        }
        canvas.drawRoundRect(line, roundRadius, roundRadius, paint);
    }
}
