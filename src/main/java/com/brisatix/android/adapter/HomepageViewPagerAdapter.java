/*
 * Supplies a ViewPager with fragments and tab titles held in two parallel lists. Both addFragment
 * overloads keep the lists aligned by writing the fragment and its title at the same index.
 */
package com.brisatix.android.adapter;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class HomepageViewPagerAdapter extends FragmentStatePagerAdapter {

    private final List<Fragment> mFragments = new ArrayList<>();
    private final List<String> mFragmentTitles = new ArrayList<>();


    public HomepageViewPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public void addFragment(Fragment fragment, String title) {
        mFragments.add(fragment);
        mFragmentTitles.add(title);
    }

    /**
     * Inserts at index and shifts later pages right. The index must lie between 0 and the current
     * count, or List.add throws.
     */
    public void addFragment(Fragment fragment, String title, int index) {
        mFragments.add(index, fragment);
        mFragmentTitles.add(index, title);
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return super.isViewFromObject(view, object);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return mFragmentTitles.get(position);
    }

    /**
     * POSITION_NONE makes the pager treat every existing page as removed on notifyDataSetChanged.
     * All pages are then recreated, so inserted fragments appear at their new positions.
     */
    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }

}
