// Stand-in for SmartRefreshLayout 1.x RefreshState (not served by any registry): the states SmartRefreshLayout.getState() reports.
package com.scwang.smartrefresh.layout.constant;

public enum RefreshState {
    None,
    Refreshing,
    Loading
}
