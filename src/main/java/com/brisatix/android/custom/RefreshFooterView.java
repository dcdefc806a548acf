/*
 * Footer for the load-more area of the swipe-to-load layout. Each constructor leads to init, which
 * inflates footer_loadmore, adds it at full width and starts its frame animation right away. The
 * trigger callbacks do nothing, so the animation keeps running whatever the swipe state is.
 */
package com.brisatix.android.custom;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brisatix.android.R;
import com.aspsine.swipetoloadlayout.SwipeLoadMoreTrigger;
import com.aspsine.swipetoloadlayout.SwipeTrigger;

//加载更多自定义底部
public class RefreshFooterView extends LinearLayout implements SwipeLoadMoreTrigger, SwipeTrigger {
    private ImageView iv_anim;
    private AnimationDrawable drawable;

    public RefreshFooterView(Context context) {
        this(context, null);
    }

    public RefreshFooterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RefreshFooterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Inflated with no parent, so the layout params passed to addView set its size.
        View rootView = View.inflate(getContext(), R.layout.footer_loadmore, null);
        addView(rootView, layoutParams);

        iv_anim = (ImageView) rootView.findViewById(R.id.iv_anim);
        // The iv_anim background in footer_loadmore must be an AnimationDrawable, or this cast
        // throws during construction.
        drawable = (AnimationDrawable) iv_anim.getBackground();
        drawable.start();
    }

    /**
     * No callback stops or restarts the animation started in init.
     */
    @Override
    public void onSwipe(int i, boolean isComplete) {

    }

    @Override
    public void onPrepare() {

    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void onRelease() {

    }

    @Override
    public void complete() {

    }

    @Override
    public void onReset() {

    }
}
