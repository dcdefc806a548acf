// Stand-in for SwipeToLoadLayout SwipeTrigger (not served by any registry): the swipe callbacks a refresh header or load-more footer receives.
package com.aspsine.swipetoloadlayout;

public interface SwipeTrigger {

    void onPrepare();

    void onSwipe(int y, boolean isComplete);

    void onRelease();

    void complete();

    void onReset();
}
