/*
 * Animates integer values over time and uses them to resize a view. startValAnim runs a
 * ValueAnimator from start to end and hands each frame to the listener. startZoomAnim plugs in a
 * listener that writes each frame value into the view's layout height.
 */
package com.brisatix.android.utils;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

public class ObjectAnimationUtils {

    /**
     * 属性值动画
     *
     * @param startValue 起始值
     * @param endValue   结束值
     * @param listener   更新数值监听器,重写这个监听器的onAnimationUpdate方法,获取属性值,在该方法中更新View的属性
     */
    public static void startValAnim(int startValue,int endValue,ValueAnimator.AnimatorUpdateListener listener,long duration){
        ValueAnimator animator = ValueAnimator.ofInt(startValue,endValue);
        animator.setDuration(duration);
        animator.addUpdateListener(listener);
        animator.start();
    }

    /**
     * 改变控件高度
     * @param view
     * @param heght
     * @param <V>
     */
    public static <V extends View> void startZoomAnim(V view, int heght){
        // Starts from the view's current height, so a view not laid out yet starts at 0; for
        // example, 200 to 0 shrinks the view over 100 ms.
        startValAnim(view.getHeight(), heght, animation -> {
            Integer value = Integer.valueOf(animation.getAnimatedValue().toString());
            ViewGroup.LayoutParams params = view.getLayoutParams();
            params.height = value;
            view.setLayoutParams(params);
        },100);
    }
}
