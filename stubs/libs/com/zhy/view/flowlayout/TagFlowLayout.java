// Stand-in for hongyangAndroid's TagFlowLayout (com.zhy.view.flowlayout), which no registry serves; written
// from the app's callers. A FlowLayout whose children are the views of its TagAdapter. A tap on a tag
// toggles its selected state (View.setSelected, so selectors show it), then tells the OnSelectListener the selected positions and the OnTagClickListener
// the tag tapped.
package com.zhy.view.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashSet;
import java.util.Set;

public class TagFlowLayout extends FlowLayout {
    private TagAdapter<?> adapter;
    private final Set<Integer> selected = new HashSet<>();
    private OnTagClickListener onTagClickListener;
    private OnSelectListener onSelectListener;

    public interface OnTagClickListener {
        boolean onTagClick(View view, int position, FlowLayout parent);
    }

    public interface OnSelectListener {
        void onSelected(Set<Integer> selectPosSet);
    }

    public TagFlowLayout(Context context) {
        this(context, null);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(TagAdapter<?> adapter) {
        this.adapter = adapter;
        adapter.setOnDataChanged(this::changeAdapter);
        selected.clear();
        changeAdapter();
    }

    public TagAdapter<?> getAdapter() {
        return adapter;
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        onTagClickListener = listener;
    }

    public void setOnSelectListener(OnSelectListener listener) {
        onSelectListener = listener;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void changeAdapter() {
        removeAllViews();
        TagAdapter raw = adapter;
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            final View tag = raw.getView(this, i, raw.getItem(i));
            tag.setSelected(selected.contains(i));
            tag.setOnClickListener(v -> onTagTapped(tag, position));
            addView(tag);
        }
    }

    private void onTagTapped(View tag, int position) {
        if (selected.remove(position)) {
            tag.setSelected(false);
        } else {
            selected.add(position);
            tag.setSelected(true);
        }
        if (onSelectListener != null) onSelectListener.onSelected(new HashSet<>(selected));
        if (onTagClickListener != null) onTagClickListener.onTagClick(tag, position, this);
    }
}
