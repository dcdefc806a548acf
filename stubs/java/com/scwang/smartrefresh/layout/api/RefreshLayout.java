// Stand-in for SmartRefreshLayout 1.x RefreshLayout (not served by any registry): the calls the app makes on a refresh container.
package com.scwang.smartrefresh.layout.api;

import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public interface RefreshLayout {

    void setOnRefreshListener(OnRefreshListener listener);

    void setOnLoadMoreListener(OnLoadMoreListener listener);

    /** Starts a refresh (header shown, OnRefreshListener called) after the delay in milliseconds. */
    void autoRefresh(int delayed);

    void autoRefresh();

    /** Ends a running refresh after the delay in milliseconds. */
    void finishRefresh(int delayed);

    void finishRefresh();

    /** Ends a running load-more after the delay in milliseconds. */
    void finishLoadMore(int delayed);

    void finishLoadMore();

    RefreshState getState();

    void setEnableRefresh(boolean enabled);

    void setEnableLoadMore(boolean enabled);

    void setEnableLoadMoreWhenContentNotFull(boolean enabled);

    void setEnableOverScrollBounce(boolean enabled);

    void setEnableOverScrollDrag(boolean enabled);

    /** Pull distance that starts a refresh, as a share of the header height. */
    void setHeaderTriggerRate(float rate);

    /** Pull distance that starts a load-more, as a share of the footer height. */
    void setFooterTriggerRate(float rate);

    void setReboundDuration(int duration);

    void setDisableContentWhenRefresh(boolean disable);

    void setDisableContentWhenLoading(boolean disable);
}
