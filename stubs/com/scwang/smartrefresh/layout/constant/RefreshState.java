// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh, not served): RefreshState.
package com.scwang.smartrefresh.layout.constant;

/** The states a RefreshLayout passes through. */
public enum RefreshState {
    None,
    PullDownToRefresh,
    PullUpToLoad,
    ReleaseToRefresh,
    ReleaseToLoad,
    Refreshing,
    Loading,
    RefreshFinish,
    LoadFinish
}
