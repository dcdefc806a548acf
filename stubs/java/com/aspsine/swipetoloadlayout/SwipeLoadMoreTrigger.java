// Stand-in for SwipeToLoadLayout SwipeLoadMoreTrigger (not served by any registry): implemented by a load-more footer.
package com.aspsine.swipetoloadlayout;

public interface SwipeLoadMoreTrigger {
    void onLoadMore();
}
