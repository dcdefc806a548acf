/*
 * Clap button that turns taps and holds into counted claps. A touch down schedules repeatClap
 * after the system long-press timeout. If it fires, claps repeat every REPEAT_INTERVAL until the
 * finger lifts or the gesture is cancelled; otherwise lifting the finger performs a click that
 * claps once. Each clap increments the shared count, replays the icon and dot animations and
 * notifies the listener, and clearing the listener stops all of it.
 */
package com.brisatix.android.custom.clapView;

import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.brisatix.android.R;

/**
 * 拍手按钮：点一下拍手一次，按住不放每 200ms 连续拍手。每次拍手计数加一、图标换成已拍、
 * 图标弹一下并由 DotsView 散开圆点，然后回调 OnClapListener（点击时 fromUserInteraction 为 true，
 * 长按连拍为 false）。reMoveOnClapListener() 后不再响应拍手。
 */
public class ClapFAB extends FrameLayout {
    private static final long REPEAT_INTERVAL = 200;
    private ImageView iv_clap;
    private DotsView dotsView;
    private int clapCount = 0;
    private OnClapListener onClapListener;
    /**
     * Set once the hold timer has fired, so the ACTION_UP that follows does not add an extra click
     * clap.
     */
    private boolean repeating = false;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable repeatClap = new Runnable() {
        @Override
        public void run() {
            repeating = true;
            clap(false);
            handler.postDelayed(this, REPEAT_INTERVAL);
        }
    };

    public ClapFAB(Context context) {
        this(context, null);
    }

    public ClapFAB(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_clap_fab, this, true);
        iv_clap = findViewById(R.id.iv_clap);
        dotsView = findViewById(R.id.dotsView);
    }

    public void setClapCount(int clapCount) {
        // Seeds the running total; after setClapCount(5) the next clap reports 6.
        this.clapCount = clapCount;
    }

    public void setClapImage(int resId) {
        iv_clap.setImageResource(resId);
    }

    public void setClapListener(OnClapListener onClapListener) {
        this.onClapListener = onClapListener;
    }

    public void reMoveOnClapListener() {
        this.onClapListener = null;
        handler.removeCallbacks(repeatClap);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (onClapListener == null) {
            // Without a listener, touches get default handling and no claps are scheduled.
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                repeating = false;
                handler.postDelayed(repeatClap, ViewConfiguration.getLongPressTimeout());
                return true;
            case MotionEvent.ACTION_UP:
                handler.removeCallbacks(repeatClap);
                if (!repeating) {
                    performClick();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                handler.removeCallbacks(repeatClap);
                return true;
        }
        // All other actions, including moves, are consumed so the view keeps receiving this
        // gesture.
        return true;
    }

    @Override
    public boolean performClick() {
        // super runs click listeners and accessibility handling before the clap.
        super.performClick();
        if (onClapListener != null) {
            clap(true);
        }
        return true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the repeat loop so it does not keep posting after the view leaves the window.
        handler.removeCallbacks(repeatClap);
    }

    private void clap(boolean fromUserInteraction) {
        if (onClapListener == null) {
            // Handles a repeat that is still pending after the listener was cleared: the loop ends
            // here.
            handler.removeCallbacks(repeatClap);
            return;
        }
        clapCount++;
        iv_clap.setImageResource(R.mipmap.claps_on);
        // Cancelling the running pop restarts it from 1.2x, so rapid claps each get a full bounce
        // back to 1x over 150ms.
        iv_clap.animate().cancel();
        iv_clap.setScaleX(1.2f);
        iv_clap.setScaleY(1.2f);
        iv_clap.animate().scaleX(1f).scaleY(1f).setDuration(150).start();
        // Dot progress runs from 0 to 1 over 400ms. Overlapping claps each start their own
        // animator, and all of them drive the same DotsView.
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(400);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                dotsView.setCurrentProgress((float) animation.getAnimatedValue());
            }
        });
        animator.start();
        onClapListener.onFabClapped(this, clapCount, fromUserInteraction);
    }

    public interface OnClapListener {
        void onFabClapped(ClapFAB clapFab, int clapCount, boolean fromUserInteraction);
    }
}
