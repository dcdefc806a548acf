/*
 * Sets each page's alpha and horizontal offset from the position that ViewPager2 reports for it.
 */
package com.brisatix.android.custom;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewpager2.widget.ViewPager2;

/**
 * 轮播图淡入淡出切换：页面不再横向移动，离开的页变淡、进入的页变清晰
 */
public class CustomPageTransformer implements ViewPager2.PageTransformer {

    @Override
    public void transformPage(@NonNull View page, float position) {
        if (position <= -1 || position >= 1) {
            page.setAlpha(0f);
            page.setTranslationX(0f);
        } else {
            // 抵消 ViewPager2 的横向位移，让页面叠在一起
            page.setTranslationX(-position * page.getWidth());
            // At position 0.3, translationX is -0.3 × width and alpha is 0.7. The incoming page at
            // -0.7 gets alpha 0.3.
            page.setAlpha(1f - Math.abs(position));
        }
    }
}
