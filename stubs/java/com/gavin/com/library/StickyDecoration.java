// Stand-in for StickyDecoration (not served by any registry): RecyclerView group headers, the current one pinned to the top.
package com.gavin.com.library;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.gavin.com.library.listener.GroupListener;

public class StickyDecoration extends RecyclerView.ItemDecoration {
    private final GroupListener mGroupListener;
    private final int mGroupHeight;
    private final int mDivideHeight;
    private final int mTextSideMargin;
    private final Paint mGroupPaint = new Paint();
    private final Paint mDividePaint = new Paint();
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private StickyDecoration(Builder builder) {
        mGroupListener = builder.mGroupListener;
        mGroupHeight = builder.mGroupHeight;
        mDivideHeight = builder.mDivideHeight;
        mTextSideMargin = builder.mTextSideMargin;
        mGroupPaint.setColor(builder.mGroupBackground);
        mDividePaint.setColor(builder.mDivideColor);
        mTextPaint.setColor(builder.mGroupTextColor);
        mTextPaint.setTextSize(builder.mGroupTextSize);
    }

    private String groupName(int position) {
        return position < 0 ? null : mGroupListener.getGroupName(position);
    }

    private boolean isFirstInGroup(int position) {
        String name = groupName(position);
        return name != null && (position == 0 || !name.equals(groupName(position - 1)));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        if (isFirstInGroup(position)) {
            outRect.top = mGroupHeight;
        } else if (groupName(position) != null) {
            outRect.top = mDivideHeight;
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (mDivideHeight <= 0) {
            return;
        }
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position != RecyclerView.NO_POSITION && !isFirstInGroup(position) && groupName(position) != null) {
                c.drawRect(left, child.getTop() - mDivideHeight, right, child.getTop(), mDividePaint);
            }
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        int itemCount = state.getItemCount();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            String name = groupName(position);
            if (position == RecyclerView.NO_POSITION || name == null) {
                continue;
            }
            if (i == 0) {
                // The top child's group header stays pinned, and the next group's header pushes it up.
                int bottom = Math.max(mGroupHeight, child.getTop());
                if (position + 1 < itemCount && !name.equals(groupName(position + 1)) && child.getBottom() < bottom) {
                    bottom = child.getBottom();
                }
                drawGroup(c, name, left, right, bottom - mGroupHeight, bottom);
            } else if (isFirstInGroup(position)) {
                drawGroup(c, name, left, right, child.getTop() - mGroupHeight, child.getTop());
            }
        }
    }

    private void drawGroup(Canvas c, String name, int left, int right, int top, int bottom) {
        c.drawRect(left, top, right, bottom, mGroupPaint);
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        float baseline = (top + bottom) / 2f - (fm.ascent + fm.descent) / 2;
        c.drawText(name, left + mTextSideMargin, baseline, mTextPaint);
    }

    public static class Builder {
        private final GroupListener mGroupListener;
        private int mGroupHeight = 120;
        private int mGroupBackground = 0xFFF5F5F5;
        private int mDivideColor = 0xFFCCCCCC;
        private int mDivideHeight;
        private int mGroupTextColor = 0xFF000000;
        private int mGroupTextSize = 40;
        private int mTextSideMargin = 10;

        private Builder(GroupListener groupListener) {
            mGroupListener = groupListener;
        }

        public static Builder init(GroupListener groupListener) {
            return new Builder(groupListener);
        }

        public Builder setGroupBackground(int color) {
            mGroupBackground = color;
            return this;
        }

        public Builder setGroupHeight(int height) {
            mGroupHeight = height;
            return this;
        }

        public Builder setDivideColor(int color) {
            mDivideColor = color;
            return this;
        }

        public Builder setDivideHeight(int height) {
            mDivideHeight = height;
            return this;
        }

        public Builder setGroupTextColor(int color) {
            mGroupTextColor = color;
            return this;
        }

        public Builder setGroupTextSize(int size) {
            mGroupTextSize = size;
            return this;
        }

        public Builder setTextSideMargin(int margin) {
            mTextSideMargin = margin;
            return this;
        }

        public StickyDecoration build() {
            return new StickyDecoration(this);
        }
    }
}
