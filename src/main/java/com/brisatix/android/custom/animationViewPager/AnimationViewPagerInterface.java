/*
 * Callbacks that AnimationViewPager uses to report page changes and to delegate image loading.
 */
package com.brisatix.android.custom.animationViewPager;

import android.widget.ImageView;

/**
 * AnimationViewPager 的回调：翻页后通知当前页，需要显示某页图片时交给调用方加载。
 */
public interface AnimationViewPagerInterface {
    void onIndexChange(int index);

    void onLoadImage(ImageView iv, String url, int index);
}
