// Stand-in for SwipeToLoadLayout SwipeRefreshTrigger (not served by any registry): implemented by a refresh header.
package com.aspsine.swipetoloadlayout;

public interface SwipeRefreshTrigger {
    void onRefresh();
}
