// Stand-in for com.scwang.smart.refresh.layout.constant.RefreshState (SmartRefreshLayout 2.x): the
// states of a pull to refresh.
package com.scwang.smart.refresh.layout.constant;

public enum RefreshState {
    None,
    PullDownToRefresh,
    ReleaseToRefresh,
    Refreshing
}
