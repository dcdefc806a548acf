// Stand-in for weigan LoopView (not served by any registry): a vertical wheel picker of text items that reports the item it settles on.
package com.weigan.loopview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.OverScroller;

import java.util.ArrayList;
import java.util.List;

/**
 * Items are drawn flat and evenly spaced in this stub, with only the centred one darkened between
 * two grey lines, unlike weigan LoopView, which draws them scaled along a curved wheel.
 */
public class LoopView extends View {
    private static final int VISIBLE_ITEMS = 7;

    private final List<String> mItems = new ArrayList<>();
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final OverScroller mScroller;
    private final GestureDetector mGestureDetector;
    private OnItemSelectedListener mListener;
    private boolean mLoop = true;
    private int mItemHeight;
    private int mSelected;
    /** Scroll position in pixels; item i is centred when mOffset == i * mItemHeight. */
    private float mOffset;
    private boolean mFlinging;
    private boolean mSnapping;

    public LoopView(Context context) {
        this(context, null);
    }

    public LoopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new OverScroller(context);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mLinePaint.setColor(0xffd5d5d5);
        mLinePaint.setStrokeWidth(context.getResources().getDisplayMetrics().density);
        setTextSize(16);
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                mScroller.forceFinished(true);
                mFlinging = false;
                mSnapping = false;
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                mOffset = clamp(mOffset + distanceY);
                invalidate();
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                int min = mLoop ? Integer.MIN_VALUE / 2 : 0;
                int max = mLoop ? Integer.MAX_VALUE / 2 : Math.max(0, (mItems.size() - 1) * mItemHeight);
                mScroller.fling(0, (int) mOffset, 0, (int) -velocityY, 0, 0, min, max);
                mFlinging = true;
                postInvalidateOnAnimation();
                return true;
            }
        });
    }

    public void setListener(OnItemSelectedListener listener) {
        mListener = listener;
    }

    /** Replaces the items, keeping the selected index where it still exists. */
    public void setItems(List<String> items) {
        mItems.clear();
        mItems.addAll(items);
        mScroller.forceFinished(true);
        mFlinging = false;
        mSnapping = false;
        moveToIndex(Math.max(0, Math.min(mSelected, mItems.size() - 1)));
    }

    public void setInitPosition(int position) {
        moveToIndex(position);
    }

    public void setCurrentPosition(int position) {
        moveToIndex(position);
    }

    public int getSelectedItem() {
        return mSelected;
    }

    /** The wheel stops at the first and last items instead of wrapping around. */
    public void setNotLoop() {
        mLoop = false;
        moveToIndex(mSelected);
    }

    /** Text size in sp. */
    public void setTextSize(float size) {
        mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, getResources().getDisplayMetrics()));
        mItemHeight = (int) (mTextPaint.getTextSize() * 2.4f);
        moveToIndex(mSelected);
        requestLayout();
    }

    private void moveToIndex(int index) {
        if (!mItems.isEmpty()) {
            index = Math.max(0, Math.min(index, mItems.size() - 1));
        }
        mSelected = index;
        mOffset = index * mItemHeight;
        invalidate();
    }

    private float clamp(float offset) {
        if (mLoop || mItems.isEmpty()) {
            return offset;
        }
        return Math.max(0, Math.min(offset, (mItems.size() - 1) * mItemHeight));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = mGestureDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && !mFlinging) {
            snap();
        }
        return handled || action == MotionEvent.ACTION_UP;
    }

    private void snap() {
        if (mItems.isEmpty()) {
            return;
        }
        int target = Math.round(mOffset / mItemHeight) * mItemHeight;
        mScroller.startScroll(0, (int) mOffset, 0, target - (int) mOffset, 200);
        mSnapping = true;
        postInvalidateOnAnimation();
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            mOffset = clamp(mScroller.getCurrY());
            postInvalidateOnAnimation();
        } else if (mFlinging) {
            mFlinging = false;
            snap();
        } else if (mSnapping) {
            mSnapping = false;
            int n = mItems.size();
            int index = Math.round(mOffset / mItemHeight);
            mSelected = mLoop ? ((index % n) + n) % n : Math.max(0, Math.min(index, n - 1));
            mOffset = mSelected * mItemHeight;
            invalidate();
            if (mListener != null) {
                mListener.onItemSelected(mSelected);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getSuggestedMinimumWidth();
        for (String item : mItems) {
            width = Math.max(width, (int) mTextPaint.measureText(item) + getPaddingLeft() + getPaddingRight());
        }
        setMeasuredDimension(resolveSize(width, widthMeasureSpec),
                resolveSize(mItemHeight * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int n = mItems.size();
        if (n == 0 || mItemHeight == 0) {
            return;
        }
        float centerY = getHeight() / 2f;
        float centerX = getWidth() / 2f;
        float half = mItemHeight / 2f;
        canvas.drawLine(0, centerY - half, getWidth(), centerY - half, mLinePaint);
        canvas.drawLine(0, centerY + half, getWidth(), centerY + half, mLinePaint);
        int first = (int) Math.floor((mOffset - centerY) / mItemHeight) - 1;
        int last = (int) Math.ceil((mOffset + centerY) / mItemHeight) + 1;
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        for (int i = first; i <= last; i++) {
            int index = mLoop ? ((i % n) + n) % n : i;
            if (index < 0 || index >= n) {
                continue;
            }
            float y = centerY + i * mItemHeight - mOffset;
            // The centred item is drawn dark, the others grey.
            mTextPaint.setColor(Math.abs(y - centerY) < half ? 0xff313131 : 0xffafafaf);
            canvas.drawText(mItems.get(index), centerX, y - (fm.ascent + fm.descent) / 2, mTextPaint);
        }
    }
}
