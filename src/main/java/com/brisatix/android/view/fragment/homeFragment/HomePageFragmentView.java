/*
 * Callbacks that home child fragments receive, used to toggle the bottom bar and switch home
 * pages.
 */
package com.brisatix.android.view.fragment.homeFragment;

/**
 * Homepage主界面view
 */
public interface HomePageFragmentView {
    // 显示底部
    void setSearchVisible();

    // 隐藏底部
    void setSearchGone();

    void slideToAuction();

    void slideToShoesExchange();

    void slideToDiscount();

    void slideToDigital();
}
