// Stand-in for FlowLayout (com.zhy.view.flowlayout): a FlowLayout of the adapter's tags; a click toggles a tag's
// selection (at most maxSelectCount at once; -1 means no limit) and then reaches the OnTagClickListener. A selected tag
// is checked and selected, so its views' state selectors show it.
package com.zhy.view.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;
import android.widget.FrameLayout;

import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;

public class TagFlowLayout extends FlowLayout {
    private static final int[] CHECKED_STATE = {android.R.attr.state_checked};

    private TagAdapter<?> adapter;
    private final Set<Integer> selected = new LinkedHashSet<>();
    private int maxSelectCount = -1;
    private OnTagClickListener onTagClickListener;

    public TagFlowLayout(Context context) {
        this(context, null);
    }

    /**
     * The attrs only reach FlowLayout here, so the max_select attribute that the library's
     * TagFlowLayout reads from XML is ignored in this stub; the limit stays -1 (no limit) until
     * setMaxSelectCount is called.
     */
    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TagAdapter<?> getAdapter() {
        return adapter;
    }

    public void setAdapter(TagAdapter<?> adapter) {
        if (this.adapter != null) this.adapter.setOnDataChanged(null);
        this.adapter = adapter;
        if (adapter != null) adapter.setOnDataChanged(this::buildTags);
        buildTags();
    }

    public void setMaxSelectCount(int count) {
        maxSelectCount = count;
    }

    public Set<Integer> getSelectedList() {
        return new HashSet<>(selected);
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        onTagClickListener = listener;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void buildTags() {
        removeAllViews();
        selected.clear();
        if (adapter == null) return;
        TagAdapter raw = adapter;
        for (int i = 0; i < adapter.getCount(); i++) {
            View tag = raw.getView(this, i, adapter.getItem(i));
            TagView tagView = new TagView(getContext());
            tagView.setLayoutParams(tag.getLayoutParams() != null ? generateLayoutParams(tag.getLayoutParams()) : generateDefaultLayoutParams());
            tag.setDuplicateParentStateEnabled(true);
            tagView.addView(tag, new FrameLayout.LayoutParams(-1, -1));
            addView(tagView);
            if (adapter.getCheckedPositions().contains(i)) setChecked(i, tagView, true);
            final int position = i;
            tagView.setOnClickListener(v -> {
                toggle(position, tagView);
                if (onTagClickListener != null) onTagClickListener.onTagClick(tagView, position, this);
            });
        }
    }

    private void toggle(int position, TagView tagView) {
        if (tagView.isChecked()) {
            setChecked(position, tagView, false);
        } else if (maxSelectCount == 1 && selected.size() == 1) {
            int old = selected.iterator().next();
            setChecked(old, (TagView) getChildAt(old), false);
            setChecked(position, tagView, true);
        } else if (maxSelectCount < 0 || selected.size() < maxSelectCount) {
            setChecked(position, tagView, true);
        }
    }

    private void setChecked(int position, TagView tagView, boolean checked) {
        tagView.setChecked(checked);
        View tag = tagView.getChildAt(0);
        if (checked) {
            selected.add(position);
            adapter.onSelected(position, tag);
        } else {
            selected.remove(position);
            adapter.unSelected(position, tag);
        }
    }

    public interface OnTagClickListener {
        boolean onTagClick(View view, int position, FlowLayout parent);
    }

    private static class TagView extends FrameLayout implements Checkable {
        private boolean checked;

        TagView(Context context) {
            super(context);
        }

        @Override
        public boolean isChecked() {
            return checked;
        }

        @Override
        public void setChecked(boolean checked) {
            if (this.checked == checked) return;
            this.checked = checked;
            setSelected(checked);
            refreshDrawableState();
        }

        @Override
        public void toggle() {
            setChecked(!checked);
        }

        @Override
        protected int[] onCreateDrawableState(int extraSpace) {
            int[] state = super.onCreateDrawableState(extraSpace + 1);
            if (checked) mergeDrawableStates(state, CHECKED_STATE);
            return state;
        }
    }
}
