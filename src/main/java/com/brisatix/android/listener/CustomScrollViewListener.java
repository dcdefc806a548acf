/*
 * Receives the CustomScrollView with its new scroll offsets x, y and its previous oldx, oldy.
 */
package com.brisatix.android.listener;

import com.brisatix.android.custom.CustomScrollView;

/**
 * CustomScrollView 滚动位置变化回调
 */
public interface CustomScrollViewListener {
    void onScroll(CustomScrollView customScrollView, int x, int y, int oldx, int oldy);
}
