// Stand-in for MagicIndicator (net.lucode.hackware.magicindicator): a scrollable row of the adapter's title views with
// its indicator under them; tells the titles which one is selected and moves the indicator with the pager.
package net.lucode.hackware.magicindicator.buildins.commonnavigator;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

import java.util.ArrayList;
import java.util.List;

public class CommonNavigator extends FrameLayout {
    private final HorizontalScrollView scrollView;
    private final FrameLayout strip;
    private final LinearLayout titleContainer;
    private final List<IPagerTitleView> titles = new ArrayList<>();
    private final List<Rect> titleBounds = new ArrayList<>();
    private IPagerIndicator indicator;
    private CommonNavigatorAdapter adapter;
    private boolean followTouch = true;
    private boolean skimOver;
    private int current;

    public CommonNavigator(Context context) {
        super(context);
        scrollView = new HorizontalScrollView(context);
        scrollView.setHorizontalScrollBarEnabled(false);
        scrollView.setFillViewport(true);
        strip = new FrameLayout(context);
        titleContainer = new LinearLayout(context);
        strip.addView(titleContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        scrollView.addView(strip, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        addView(scrollView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public CommonNavigatorAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(CommonNavigatorAdapter adapter) {
        if (this.adapter != null) this.adapter.setObserver(null);
        this.adapter = adapter;
        if (adapter != null) adapter.setObserver(this::notifyDataSetChanged);
        notifyDataSetChanged();
    }

    /** Whether the indicator follows the pager while it scrolls (else it jumps on selection). */
    public boolean isFollowTouch() {
        return followTouch;
    }

    public void setFollowTouch(boolean followTouch) {
        this.followTouch = followTouch;
    }

    /** Whether titles passed over on the way to a far page get onEnter/onLeave too. */
    public boolean isSkimOver() {
        return skimOver;
    }

    public void setSkimOver(boolean skimOver) {
        this.skimOver = skimOver;
    }

    public void notifyDataSetChanged() {
        titleContainer.removeAllViews();
        titles.clear();
        if (indicator instanceof View) strip.removeView((View) indicator);
        indicator = null;
        if (adapter == null) return;
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            IPagerTitleView title = adapter.getTitleView(getContext(), i);
            titles.add(title);
            if (title instanceof View) {
                titleContainer.addView((View) title, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
            }
        }
        current = Math.max(0, Math.min(current, count - 1));
        indicator = adapter.getIndicator(getContext());
        if (indicator instanceof View) {
            strip.addView((View) indicator, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        if (indicator != null) indicator.onPageScrolled(current, 0f, 0);
        dispatchSelection();
        requestLayout();
    }

    public void onPageSelected(int position) {
        if (position < 0 || position >= titles.size()) return;
        current = position;
        dispatchSelection();
        if (!followTouch && indicator != null) indicator.onPageScrolled(position, 0f, 0);
        scrollToCurrent();
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (position < 0 || position >= titles.size()) return;
        // Here followTouch decides whether the indicator tracks the scroll. In the library the
        // indicator always tracks it, and followTouch only makes the tab strip scroll along with
        // the finger.
        if (followTouch && indicator != null) indicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
        int next = position + 1;
        if (positionOffset > 0f && next < titles.size() && (skimOver || Math.abs(current - position) <= 1)) {
            // This always passes leftToRight as true, even while scrolling back, while the library
            // works out the direction from how the scroll offset changes.
            titles.get(position).onLeave(position, titles.size(), positionOffset, true);
            titles.get(next).onEnter(next, titles.size(), positionOffset, true);
        }
    }

    /**
     * Every title other than the current one gets onDeselected on each call, while the library
     * tells a title only when its selected state changes.
     */
    private void dispatchSelection() {
        for (int i = 0; i < titles.size(); i++) {
            if (i == current) titles.get(i).onSelected(i, titles.size());
            else titles.get(i).onDeselected(i, titles.size());
        }
    }

    private void scrollToCurrent() {
        if (current < titleBounds.size()) {
            scrollView.smoothScrollTo(titleBounds.get(current).centerX() - getWidth() / 2, 0);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        titleBounds.clear();
        for (int i = 0; i < titleContainer.getChildCount(); i++) {
            View v = titleContainer.getChildAt(i);
            titleBounds.add(new Rect(v.getLeft(), v.getTop(), v.getRight(), v.getBottom()));
        }
        if (indicator != null) indicator.onPositionDataProvide(titleBounds);
        if (changed) scrollToCurrent();
    }
}
