/*
 * Extends ScrollView only to forward each change of scroll offset, with the new and old positions,
 * to one optional listener set through setScrollViewListener.
 */
package com.brisatix.android.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.brisatix.android.listener.ScrollViewListener;

/**
 * ScrollView that reports every scroll position change to an optional ScrollViewListener.
 */
public class ObservableScrollView extends ScrollView {

    private ScrollViewListener scrollViewListener = null;

    public ObservableScrollView(Context context) {
        super(context);
    }

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObservableScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setScrollViewListener(ScrollViewListener scrollViewListener) {
        this.scrollViewListener = scrollViewListener;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        super.onScrollChanged(x, y, oldx, oldy);
        // The base class updates first; with no listener set, scrolling behaves as in a plain
        // ScrollView. The view itself is passed, so one listener can serve several scroll views.
        if (scrollViewListener != null) {
            scrollViewListener.onScroll(this, x, y, oldx, oldy);
        }
    }
}
