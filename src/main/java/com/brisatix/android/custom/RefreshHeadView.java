/*
 * Header for the pull-to-refresh area of the swipe-to-load layout, built the same way from
 * header_refresh: the constructors reach init, which inflates it at full width and starts its
 * frame animation. Every trigger callback is empty, so refresh, release and reset change nothing
 * on screen.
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
import com.aspsine.swipetoloadlayout.SwipeRefreshTrigger;
import com.aspsine.swipetoloadlayout.SwipeTrigger;

//下拉刷新自定义头部
public class RefreshHeadView extends LinearLayout implements SwipeRefreshTrigger, SwipeTrigger {
    private ImageView iv_anim;
    private AnimationDrawable drawable;

    public RefreshHeadView(Context context) {
        this(context, null);
    }

    public RefreshHeadView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RefreshHeadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // With a null parent, the XML root's own layout params are dropped and the ones built
        // above apply.
        View rootView = View.inflate(getContext(), R.layout.header_refresh, null);
        addView(rootView, layoutParams);

        iv_anim = (ImageView) rootView.findViewById(R.id.iv_anim);
        // Requires an AnimationDrawable background on iv_anim; any other drawable fails the cast.
        drawable = (AnimationDrawable) iv_anim.getBackground();
        drawable.start();
    }

    @Override
    public void onSwipe(int i, boolean isComplete) {

    }

    /**
     * A refresh starting leaves the already running animation as it is.
     */
    @Override
    public void onRefresh() {

    }

    @Override
    public void onRelease() {

    }

    @Override
    public void complete() {

    }

    @Override
    public void onPrepare() {

    }

    @Override
    public void onReset() {

    }
}
