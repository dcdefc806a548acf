/*
 * Merges the ViewPager visible hint, the hidden flag and view creation into one visible state, and
 * calls onFragmentVisibleChange only when that state actually flips. Every path combines the hint
 * with the hidden flag, so a fragment counts as visible only when both agree and its view exists.
 */
package com.brisatix.android.custom;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * 懒加载 Fragment 基类：子类在 onCreateView 里把布局赋给 rootView，并在
 * onFragmentVisibleChange(true) 第一次到来时加载数据。放在 ViewPager 里时按当前页
 * （setUserVisibleHint）通知，用 show/hide 切换时按 onHiddenChanged 通知；
 * 可见状态每变一次通知一次。
 */
public abstract class ViewPagerFragment extends Fragment {
    protected View rootView;
    private boolean isFragmentVisible = false;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // 视图还没建好时，等 onViewCreated 再通知
        if (rootView == null || getView() == null) {
            return;
        }
        changeVisible(isVisibleToUser && !isHidden());
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (rootView == null) {
            // Subclasses that did not assign rootView get the created view.
            rootView = view;
        }
        if (getUserVisibleHint() && !isHidden()) {
            changeVisible(true);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (getView() != null) {
            changeVisible(!hidden && getUserVisibleHint());
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the flag means a recreated view reports visible again, so data can be reloaded.
        isFragmentVisible = false;
    }

    private void changeVisible(boolean isVisible) {
        // Repeated calls with the same state are dropped.
        if (isVisible == isFragmentVisible) {
            return;
        }
        isFragmentVisible = isVisible;
        onFragmentVisibleChange(isVisible);
    }

    /**
     * 可见状态变化时回调
     */
    protected void onFragmentVisibleChange(boolean isVisible) {
    }
}
