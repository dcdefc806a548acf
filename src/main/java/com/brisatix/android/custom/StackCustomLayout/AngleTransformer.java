/*
 * Tilts a page about the bottom centre of its parent. Pages in (-1, 0] rotate linearly from the
 * maximum angle at 0 toward the minimum, and the sign flips when moving backward. Other positions
 * take the maximum angle.
 */
package com.brisatix.android.custom.StackCustomLayout;

import android.view.View;

/**
 * Rotates pages around the bottom centre of their parent.
 */
public final class AngleTransformer extends StackLayout.PageTransformer {
    private float mMinAngle = -30.0f;
    private float mMaxAngle = 0.0f;

    public AngleTransformer(float minAngle, float maxAngle) {
        mMinAngle = minAngle;
        mMaxAngle = maxAngle;
    }

    public AngleTransformer() {
        this(-30.0f, 0.0f);
    }

    @Override
    public void transformPage(View page, float position, boolean isForward) {
        View parentView = (View) page.getParent();
        int container_width = parentView.getMeasuredWidth();
        int container_height = parentView.getMeasuredHeight();

        // The pivot comes from the parent's measured size, so the parent must already be measured;
        // halving the width is integer division.
        page.setPivotX(container_width / 2);
        page.setPivotY(container_height);

        if (position > -1 && position <= 0) { // (-1,0]
            page.setVisibility(View.VISIBLE);

            // Rotate the page (between mMinAngle and mMaxAngle), mirrored by direction
            float angleFactor = mMaxAngle - (mMaxAngle - mMinAngle) * Math.abs(position);
            // With the defaults -30 and 0, position -0.5 gives 0 - 30 × 0.5 = -15 degrees forward
            // and 15 degrees backward.
            page.setRotation(angleFactor * (isForward ? 1 : -1));
        } else {
            // Unlike the in-range branch, this angle is never mirrored by direction.
            page.setRotation(mMaxAngle);
        }
    }
}
