/*
 * Sets a page's alpha from its stack position. Pages in (-1, 0] fade linearly from the maximum
 * alpha at 0 toward the minimum as the position nears -1. Every other position gets the maximum
 * alpha.
 */
package com.brisatix.android.custom.StackCustomLayout;

import android.view.View;

/**
 * Fades pages between a minimum and maximum alpha.
 */
public final class AlphaTransformer extends StackLayout.PageTransformer {
    private float mMinAlpha = 0.0f;
    private float mMaxAlpha = 1.0f;

    public AlphaTransformer(float minAlpha, float maxAlpha) {
        mMinAlpha = minAlpha;
        mMaxAlpha = maxAlpha;
    }

    public AlphaTransformer() {
        this(0.0f, 1.0f);
    }

    @Override
    public void transformPage(View page, float position, boolean isForward) {
        // With the defaults 0 and 1, position -0.5 gives 1 - 1 × 0.5 = 0.5 alpha, and position 0
        // gives full alpha.
        if (position > -1 && position <= 0) { // (-1,0]
            page.setVisibility(View.VISIBLE);

            // Fade the page (between minAlpha and maxAlpha)
            float alphaFactor = mMaxAlpha - (mMaxAlpha - mMinAlpha) * Math.abs(position);
            page.setAlpha(alphaFactor);
        } else {
            page.setAlpha(mMaxAlpha);
        }
    }
}
