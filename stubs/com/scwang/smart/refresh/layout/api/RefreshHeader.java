// Stand-in for com.scwang.smart.refresh.layout.api.RefreshHeader (SmartRefreshLayout 2.x): the
// view pulled in above the content, told of each state change.
package com.scwang.smart.refresh.layout.api;

import android.view.View;

import com.scwang.smart.refresh.layout.constant.RefreshState;

public interface RefreshHeader {
    View getView();

    void onStateChanged(RefreshLayout layout, RefreshState oldState, RefreshState newState);
}
