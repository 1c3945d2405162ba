// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout.api): what the layout asks of its header
// and footer views.
package com.scwang.smartrefresh.layout.api;

import android.view.View;

import com.scwang.smartrefresh.layout.constant.RefreshState;

public interface RefreshInternal {
    View getView();
    void setPrimaryColors(int... colors);
    void onStateChanged(RefreshLayout layout, RefreshState state);
}
