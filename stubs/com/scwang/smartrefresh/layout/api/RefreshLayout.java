// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh, not served): RefreshLayout.
package com.scwang.smartrefresh.layout.api;

import androidx.annotation.Nullable;

import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

/**
 * A layout that can be pulled down to refresh and up (or scrolled to its end) to load more.
 */
public interface RefreshLayout {

    RefreshLayout setEnableRefresh(boolean enabled);

    RefreshLayout setEnableLoadMore(boolean enabled);

    RefreshLayout setOnRefreshListener(OnRefreshListener listener);

    RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener);

    RefreshLayout setOnRefreshLoadMoreListener(OnRefreshLoadMoreListener listener);

    /** Starts refreshing after delayed ms; animationOnly shows it without calling onRefresh. */
    boolean autoRefresh(int delayed, int duration, float dragRate, boolean animationOnly);

    /** Starts loading after delayed ms; animationOnly shows it without calling onLoadMore. */
    boolean autoLoadMore(int delayed, int duration, float dragRate, boolean animationOnly);

    RefreshLayout finishRefresh();

    /** Ends refreshing after delayed ms; a non-null noMoreData also sets the no-more-data state. */
    RefreshLayout finishRefresh(int delayed, boolean success, @Nullable Boolean noMoreData);

    RefreshLayout finishLoadMore();

    /** Ends loading after delayed ms and sets the no-more-data state. */
    RefreshLayout finishLoadMore(int delayed, boolean success, boolean noMoreData);
}
