/*
 * Adds blank space before the first item and after the last item of a linear RecyclerView list,
 * along its scroll axis, by enlarging only those two items' offsets. Any orientation value other
 * than HORIZONTAL is laid out as vertical.
 */
package com.brisatix.android.custom;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 给线性列表的第一项前面留 startPadding、最后一项后面留 endPadding 的空白。
 * orientation 取 RecyclerView.HORIZONTAL(0) 或 RecyclerView.VERTICAL(1)。
 */
public class LinearEdgeDecoration extends RecyclerView.ItemDecoration {
    private int startPadding;
    private int endPadding;
    private int orientation;

    public LinearEdgeDecoration(int startPadding, int endPadding, int orientation) {
        this.startPadding = startPadding;
        this.endPadding = endPadding;
        this.orientation = orientation;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // Views without an adapter position, such as ones being removed, get no offset.
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        // The item count comes from the layout State. With a single item, position 0 is also count
        // - 1, so that item gets both paddings.
        int count = state.getItemCount();
        int start = position == 0 ? startPadding : 0;
        int end = position == count - 1 ? endPadding : 0;
        if (orientation == RecyclerView.HORIZONTAL) {
            outRect.left += start;
            outRect.right += end;
        } else {
            outRect.top += start;
            outRect.bottom += end;
        }
    }
}
