/*
 * Receives the ObservableScrollView with its new scroll offsets x, y and its previous oldx, oldy.
 */
package com.brisatix.android.listener;

import com.brisatix.android.custom.ObservableScrollView;

/**
 * ObservableScrollView 滚动位置变化回调
 */
public interface ScrollViewListener {
    void onScroll(ObservableScrollView scrollView, int x, int y, int oldx, int oldy);
}
