// Stand-in for SmartRefreshLayout 1.x (not served by any registry): pull down to refresh, pull up to load more.
package com.scwang.smartrefresh.layout;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.internal.ProgressDrawable;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.util.SmartUtil;

/**
 * The children from the layout are the content. Pulling the content down past the header trigger
 * distance, while nothing under the finger can scroll up, starts a refresh; pulling it up at the
 * bottom starts a load-more. A layout drags only for a listener it has, so one nested in another
 * (fragment_all_order) gets the pulls that the outer one has no listener for. A spinner shows in
 * the uncovered strip until finishRefresh or finishLoadMore. There is no elastic over-scroll beyond those two drags.
 */
public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {
    private final int mHeaderHeight = SmartUtil.dp2px(60);
    private final int mFooterHeight = SmartUtil.dp2px(50);
    private final ProgressDrawable mHeaderProgress = new ProgressDrawable();
    private final ProgressDrawable mFooterProgress = new ProgressDrawable();
    private final ImageView mHeaderView;
    private final ImageView mFooterView;
    private final int mTouchSlop;

    private OnRefreshListener mRefreshListener;
    private OnLoadMoreListener mLoadMoreListener;
    private RefreshState mState = RefreshState.None;
    private boolean mEnableRefresh = true;
    private boolean mEnableLoadMore = true;
    private boolean mEnableLoadMoreWhenContentNotFull = true;
    private boolean mDisableContentWhenRefresh;
    private boolean mDisableContentWhenLoading;
    private float mHeaderTriggerRate = 1f;
    private float mFooterTriggerRate = 1f;
    private int mReboundDuration = 250;

    private float mTouchY;
    private boolean mDragging;
    private boolean mDraggingUp;
    /** Content offset in pixels: above 0 shows the header, below 0 the footer. */
    private float mOffset;
    private ValueAnimator mAnimator;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mHeaderView = addIndicator(context, mHeaderProgress, mHeaderHeight, Gravity.TOP);
        mFooterView = addIndicator(context, mFooterProgress, mFooterHeight, Gravity.BOTTOM);
        moveTo(0);
    }

    private ImageView addIndicator(Context context, ProgressDrawable drawable, int height, int gravity) {
        ImageView view = new ImageView(context);
        view.setScaleType(ImageView.ScaleType.CENTER);
        view.setImageDrawable(drawable);
        addView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height, gravity));
        return view;
    }

    @Override
    public void setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
    }

    @Override
    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
    }

    @Override
    public void autoRefresh() {
        autoRefresh(0);
    }

    @Override
    public void autoRefresh(int delayed) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mState == RefreshState.None && mEnableRefresh && !mDragging) {
                    startRefresh();
                }
            }
        }, delayed);
    }

    @Override
    public void finishRefresh() {
        finishRefresh(0);
    }

    @Override
    public void finishRefresh(int delayed) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                // The state drops straight to None and the header rebounds at once, unlike the
                // library, which first passes through RefreshFinish so the header can show its
                // finish state before the rebound.
                if (mState == RefreshState.Refreshing) {
                    mState = RefreshState.None;
                    mHeaderProgress.stop();
                    animateTo(0);
                }
            }
        }, delayed);
    }

    @Override
    public void finishLoadMore() {
        finishLoadMore(0);
    }

    @Override
    public void finishLoadMore(int delayed) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                // As with finishRefresh, there is no LoadFinish step here: the state goes straight
                // to None and the footer rebounds at once.
                if (mState == RefreshState.Loading) {
                    mState = RefreshState.None;
                    mFooterProgress.stop();
                    animateTo(0);
                }
            }
        }, delayed);
    }

    @Override
    public RefreshState getState() {
        // Only None, Refreshing and Loading are ever reported here, unlike the library, which also
        // reports pull, release and finish states such as PullDownToRefresh, ReleaseToRefresh and
        // RefreshFinish.
        return mState;
    }

    @Override
    public void setEnableRefresh(boolean enabled) {
        mEnableRefresh = enabled;
    }

    @Override
    public void setEnableLoadMore(boolean enabled) {
        mEnableLoadMore = enabled;
    }

    @Override
    public void setEnableLoadMoreWhenContentNotFull(boolean enabled) {
        mEnableLoadMoreWhenContentNotFull = enabled;
    }

    /** This stand-in never bounces past the content edges; the app only ever turns it off. */
    @Override
    public void setEnableOverScrollBounce(boolean enabled) {
    }

    /** This stand-in only drags for refresh or load-more; the app only ever turns plain drag off. */
    @Override
    public void setEnableOverScrollDrag(boolean enabled) {
    }

    @Override
    public void setHeaderTriggerRate(float rate) {
        mHeaderTriggerRate = rate;
    }

    @Override
    public void setFooterTriggerRate(float rate) {
        mFooterTriggerRate = rate;
    }

    @Override
    public void setReboundDuration(int duration) {
        mReboundDuration = duration;
    }

    @Override
    public void setDisableContentWhenRefresh(boolean disable) {
        mDisableContentWhenRefresh = disable;
    }

    @Override
    public void setDisableContentWhenLoading(boolean disable) {
        mDisableContentWhenLoading = disable;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        if ((mState == RefreshState.Refreshing && mDisableContentWhenRefresh)
                || (mState == RefreshState.Loading && mDisableContentWhenLoading)) {
            return true;
        }
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mTouchY = e.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = e.getY() - mTouchY;
                if (!mDragging && mState == RefreshState.None && mOffset == 0 && e.getPointerCount() == 1) {
                    if (dy > mTouchSlop && mEnableRefresh && mRefreshListener != null && !canScroll(this, -1, e.getX(), e.getY())) {
                        startDrag(e, false);
                    } else if (dy < -mTouchSlop && mEnableLoadMore && mLoadMoreListener != null
                            && !canScroll(this, 1, e.getX(), e.getY())
                            && (mEnableLoadMoreWhenContentNotFull || canScroll(this, -1, e.getX(), e.getY()))) {
                        startDrag(e, true);
                    }
                }
                if (mDragging) {
                    // Half the finger travel, so the pull feels damped.
                    float offset = (e.getY() - mTouchY) / 2;
                    moveTo(mDraggingUp ? Math.max(-2 * mFooterHeight, Math.min(0, offset))
                            : Math.min(3 * mHeaderHeight, Math.max(0, offset)));
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mDragging = false;
                    release();
                    return true;
                }
                break;
        }
        return super.dispatchTouchEvent(e);
    }

    private void startDrag(MotionEvent e, boolean up) {
        mDragging = true;
        mDraggingUp = up;
        mTouchY = e.getY();
        // The content stops handling this gesture from here on.
        MotionEvent cancel = MotionEvent.obtain(e);
        cancel.setAction(MotionEvent.ACTION_CANCEL);
        super.dispatchTouchEvent(cancel);
        cancel.recycle();
    }

    private void release() {
        if (mOffset > 0 && mOffset >= mHeaderHeight * mHeaderTriggerRate) {
            startRefresh();
        } else if (mOffset < 0 && -mOffset >= mFooterHeight * mFooterTriggerRate) {
            mState = RefreshState.Loading;
            mFooterProgress.start();
            animateTo(-mFooterHeight);
            mLoadMoreListener.onLoadMore(this);
        } else {
            animateTo(0);
        }
    }

    private void startRefresh() {
        mState = RefreshState.Refreshing;
        mHeaderProgress.start();
        animateTo(mHeaderHeight);
        if (mRefreshListener != null) {
            mRefreshListener.onRefresh(this);
        }
    }

    /** True when the view under (x, y), or one of its descendants there, can still scroll that way. */
    private boolean canScroll(View view, int direction, float x, float y) {
        if (view != this && view.canScrollVertically(direction)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View child = group.getChildAt(i);
                if (child == mHeaderView || child == mFooterView || child.getVisibility() != VISIBLE) {
                    continue;
                }
                float cx = x + group.getScrollX() - child.getLeft() - child.getTranslationX();
                float cy = y + group.getScrollY() - child.getTop() - child.getTranslationY();
                if (cx >= 0 && cy >= 0 && cx < child.getWidth() && cy < child.getHeight()
                        && canScroll(child, direction, cx, cy)) {
                    return true;
                }
            }
        }
        return false;
    }

    private void animateTo(float target) {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        mAnimator = ValueAnimator.ofFloat(mOffset, target);
        mAnimator.setDuration(mReboundDuration);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                moveTo((float) animation.getAnimatedValue());
            }
        });
        mAnimator.start();
    }

    private void moveTo(float offset) {
        mOffset = offset;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != mHeaderView && child != mFooterView) {
                child.setTranslationY(offset);
            }
        }
        mHeaderView.setTranslationY(offset - mHeaderHeight);
        mFooterView.setTranslationY(offset + mFooterHeight);
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (child != mHeaderView && child != mFooterView) {
            child.setTranslationY(mOffset);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mState == RefreshState.Refreshing) {
            mHeaderProgress.start();
        } else if (mState == RefreshState.Loading) {
            mFooterProgress.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mAnimator != null) {
            mAnimator.end();
        }
        mHeaderProgress.stop();
        mFooterProgress.stop();
    }
}
