// Stand-in for SmartRefreshLayout 1.x's ClassicsFooter (com.scwang.smartrefresh.layout.footer): a text row
// that says what pulling up does, with a round mark beside the text while loading.
package com.scwang.smartrefresh.layout.footer;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;

/**
 * A single TextView whose mark is a static filled dot. The library's ClassicsFooter is a layout
 * with an arrow image, an animated progress spinner and a title, and it also has a no-more-data
 * text that this stub lacks.
 */
public class ClassicsFooter extends TextView implements RefreshFooter {
    private final GradientDrawable mark = new GradientDrawable();

    public ClassicsFooter(Context context) {
        this(context, null);
    }

    public ClassicsFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        int padding = (int) (20 * context.getResources().getDisplayMetrics().density);
        setPadding(0, padding, 0, padding);
        setCompoundDrawablePadding(padding / 2);
        mark.setShape(GradientDrawable.OVAL);
        mark.setColor(getCurrentTextColor());
        setDrawableSize(20f);
        setText("上拉加载更多");
    }

    /** Size of the mark beside the text, in dp. */
    public ClassicsFooter setDrawableSize(float sizeDp) {
        int size = (int) (sizeDp * getResources().getDisplayMetrics().density);
        mark.setBounds(0, 0, size, size);
        return this;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void setPrimaryColors(int... colors) {
        if (colors.length > 0) setBackgroundColor(colors[0]);
        if (colors.length > 1) {
            setTextColor(colors[1]);
            mark.setColor(colors[1]);
        }
    }

    @Override
    public void onStateChanged(RefreshLayout layout, RefreshState state) {
        setCompoundDrawables(state == RefreshState.Loading ? mark : null, null, null, null);
        switch (state) {
            case ReleaseToLoad: setText("释放立即加载"); break;
            case Loading: setText("正在加载..."); break;
            case LoadFinish: setText("加载完成"); break;
            default: setText("上拉加载更多"); break;
        }
    }
}
