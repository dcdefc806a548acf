/*
 * Image carousel whose own height follows the aspect ratio of each page's image. setData replaces
 * the URLs, clears the known heights and installs a fresh adapter. Each page asks the interface to
 * load its image, and the caller reports every loaded bitmap through bindSource, which records
 * that page's height. While the user swipes, the pager height is interpolated between the current
 * page's height and the next page's.
 */
package com.brisatix.android.custom.animationViewPager;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片轮播：每页一张图，图片由 AnimationViewPagerInterface.onLoadImage 加载，加载好后调用
 * bindSource 告知图片尺寸。各页高度按图片比例铺满宽度，翻页时高度在相邻两页之间平滑过渡。
 */
public class AnimationViewPager extends ViewPager {
    private final List<String> urls = new ArrayList<>();
    /**
     * Maps page index to pixel height and is filled only by bindSource; a missing entry reads as
     * 0.
     */
    private final SparseIntArray heights = new SparseIntArray();
    private AnimationViewPagerInterface animationViewPagerInterface;

    public AnimationViewPager(@NonNull Context context) {
        this(context, null);
    }

    public AnimationViewPager(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // The next page's height defaults to the current one, so swiping toward an
                // unmeasured page keeps the height. Going from 600 to 900 at offset 0.5 gives 750.
                // Nothing changes until the current page is measured.
                int from = heights.get(position, 0);
                int to = heights.get(position + 1, from);
                if (from > 0 && to > 0) {
                    setPagerHeight((int) (from + (to - from) * positionOffset));
                }
            }

            @Override
            public void onPageSelected(int position) {
                if (animationViewPagerInterface != null) {
                    animationViewPagerInterface.onIndexChange(position);
                }
            }
        });
    }

    public void setData(List<String> imgUrls, AnimationViewPagerInterface animationViewPagerInterface) {
        this.animationViewPagerInterface = animationViewPagerInterface;
        urls.clear();
        urls.addAll(imgUrls);
        heights.clear();
        setAdapter(new ImagePagerAdapter());
    }

    /**
     * 第 index 页的图片已加载：按宽度铺满算出这一页的高度，是当前页时立刻调整轮播高度
     */
    public void bindSource(Bitmap bitmap, int index, ImageView iv) {
        if (bitmap == null || bitmap.getWidth() <= 0) {
            return;
        }
        // Before layout the view width is 0, so the screen width is used instead.
        int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
        // Long math keeps width times bitmap height from overflowing int; width 1080 with an
        // 800x600 bitmap gives 810.
        int height = (int) ((long) width * bitmap.getHeight() / bitmap.getWidth());
        heights.put(index, height);
        // Pages loaded off screen only store their height, which onPageScrolled applies later.
        if (index == getCurrentItem()) {
            setPagerHeight(height);
        }
    }

    private void setPagerHeight(int height) {
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        // Layout params are reassigned only when the height changes, which avoids a relayout on
        // every scroll callback.
        if (layoutParams != null && layoutParams.height != height) {
            layoutParams.height = height;
            setLayoutParams(layoutParams);
        }
    }

    private class ImagePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return urls.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // The page view is its own key object, so an identity comparison is enough.
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            ImageView imageView = new ImageView(container.getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            if (animationViewPagerInterface != null) {
                animationViewPagerInterface.onLoadImage(imageView, urls.get(position), position);
            }
            return imageView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }
    }
}
