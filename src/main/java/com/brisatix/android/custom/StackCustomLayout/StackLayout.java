/*
 * Frame layout for stacked cards that adds nothing to FrameLayout itself. It only hosts the
 * abstract PageTransformer hook, which subclasses implement to transform each card from its
 * position and swipe direction.
 */
package com.brisatix.android.custom.StackCustomLayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 层叠卡片布局。卡片切换效果由 PageTransformer 的子类（AlphaTransformer、AngleTransformer）给出。
 */
public class StackLayout extends FrameLayout {

    public StackLayout(Context context) {
        super(context);
    }

    public StackLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 按卡片位置变换卡片。position 为 0 是最上面的卡片，(-1,0] 是正在被划走的卡片；
     * isForward 表示划动方向。
     */
    public static abstract class PageTransformer {
        public abstract void transformPage(View page, float position, boolean isForward);
    }
}
