package com.brisatix.android.view;

/**
 * 首页各 tab 用来控制底部导航栏显示与隐藏
 */
public interface MainActivityView {
    void setBottomVisible();

    void setBottomGone();
}
