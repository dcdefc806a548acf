/*
 * Takes over a leftward horizontal drag once the wrapped child can scroll no further to the right,
 * shifting the child left and sliding a text label in from the right edge. onFinishInflate takes
 * the first child as content and adds the label just outside the right edge. onInterceptTouchEvent
 * decides when to take the gesture, and onTouchEvent follows the finger. On release it animates
 * both back and reports a refresh if the pull went far enough. setPulling keeps the parent's
 * intercept lock and the scroll listener in step with the pulling flag.
 */
package com.brisatix.android.custom.horizontalRefreshView;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 包住一个横向列表：列表已滑到最右端时继续向左拉，右侧露出“左滑查看更多”，
 * 拉过一定距离松手回调 OnRefreshListener.onRefresh()（如打开全部商品）。
 * 开始和结束左拉时通过 OnScrollListener.onScrollChange(true/false) 通知，
 * 调用处借此让外层列表在左拉期间不抢手势。
 */
public class PullLeftToRefreshLayout extends FrameLayout {
    private View contentView;
    private TextView tv_more;
    private OnRefreshListener onRefreshListener;
    private OnScrollListener onScrollListener;
    private float downX, downY;
    private float offset;
    private boolean pulling;
    private final int moreWidth;
    private final int maxOffset;
    private final int refreshOffset;

    public PullLeftToRefreshLayout(Context context) {
        this(context, null);
    }

    public PullLeftToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // At density 3 the label is 120px wide, the pull is capped at 300px and a refresh starts
        // from 180px.
        moreWidth = dp(40);
        maxOffset = dp(100);
        refreshOffset = dp(60);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (getChildCount() > 0) {
            contentView = getChildAt(0);
        }
        tv_more = new TextView(getContext());
        tv_more.setText("左滑查看更多");
        tv_more.setEms(1);
        tv_more.setGravity(Gravity.CENTER);
        tv_more.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        tv_more.setTextColor(Color.parseColor("#676767"));
        LayoutParams params = new LayoutParams(moreWidth, LayoutParams.MATCH_PARENT, Gravity.END);
        addView(tv_more, params);
        // Starts shifted by its own width, which is just outside the right edge.
        tv_more.setTranslationX(moreWidth);
    }

    public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
        this.onRefreshListener = onRefreshListener;
    }

    public void setOnScrollListener(OnScrollListener onScrollListener) {
        this.onScrollListener = onScrollListener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With no child, the layout never takes the gesture.
        if (contentView == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                pulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                float dy = ev.getY() - downY;
                // 只在列表已到最右端、手指向左横滑时接管
                if (dx < 0 && Math.abs(dx) > Math.abs(dy) && !contentView.canScrollHorizontally(1)) {
                    // The distance restarts from this point, so the offset begins at 0 instead of
                    // jumping by what the finger has already moved.
                    downX = ev.getX();
                    setPulling(true);
                    return true;
                }
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!pulling) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // 阻尼：手指移动距离的一半
                offset = Math.max(0, Math.min(maxOffset, (downX - event.getX()) / 2));
                moveTo(offset);
                // Example at density 3: a finger 400px left of downX gives offset 200, past the
                // 180 threshold, so the release text shows.
                tv_more.setText(offset >= refreshOffset ? "释放查看更多" : "左滑查看更多");
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture never refreshes, however far it was pulled.
                boolean refresh = event.getActionMasked() == MotionEvent.ACTION_UP && offset >= refreshOffset;
                offset = 0;
                contentView.animate().translationX(0).setDuration(200).start();
                tv_more.animate().translationX(moreWidth).setDuration(200).start();
                tv_more.setText("左滑查看更多");
                // Pulling ends before the callback, so the parent may intercept again and the
                // listener hears false first.
                setPulling(false);
                if (refresh && onRefreshListener != null) {
                    onRefreshListener.onRefresh();
                }
                break;
        }
        return true;
    }

    private void moveTo(float offset) {
        contentView.setTranslationX(-offset);
        // The label moves in by the same offset and stops at 0 once fully shown, e.g. 120 - 200
        // stays 0.
        tv_more.setTranslationX(Math.max(0, moreWidth - offset));
    }

    private void setPulling(boolean pulling) {
        this.pulling = pulling;
        if (getParent() != null) {
            // While pulling, the parent is asked not to intercept, so a vertically scrolling
            // parent stays out of the gesture.
            getParent().requestDisallowInterceptTouchEvent(pulling);
        }
        if (onScrollListener != null) {
            onScrollListener.onScrollChange(pulling);
        }
    }

    private int dp(float dp) {
        // Adding 0.5 before truncating rounds to the nearest pixel, e.g. 2.6 becomes 3 rather than
        // 2.
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    public interface OnRefreshListener {
        void onRefresh();
    }

    public interface OnScrollListener {
        /**
         * Called with true when a pull starts and false when it ends.
         */
        void onScrollChange(boolean isRight);
    }
}
