/*
 * Extends ScrollView so that every scroll offset change is reported to one optional listener,
 * together with this view and the old and new offsets.
 */
package com.brisatix.android.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.brisatix.android.listener.CustomScrollViewListener;

public class CustomScrollView extends ScrollView {

    private CustomScrollViewListener scrollViewListener = null;

    public CustomScrollView(Context context) {
        super(context);
    }

    public CustomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomScrollView(Context context, AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);
    }

    public void setScrollViewListener(CustomScrollViewListener scrollViewListener){
        this.scrollViewListener = scrollViewListener;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        // The base class runs first, so its state is already updated when the listener is called;
        // with no listener set, nothing else happens.
        super.onScrollChanged(x, y, oldx, oldy);
        if(scrollViewListener != null){
            scrollViewListener.onScroll(this, x, y, oldx, oldy);
        }
    }
}
