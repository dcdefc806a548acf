/*
 * Switches one container between two child fragments using two tab labels: a brand list placed
 * there on creation, and a goods classification fragment added the first time the second tab is
 * picked. After that a switch only shows one child and hides the other, so each keeps its state.
 * position records the selected tab; its label turns red and the other black. The two update flags
 * are passed to the children.
 */
package com.brisatix.android.view.fragment.insideFragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.brisatix.android.R;
import com.brisatix.android.view.fragment.homeFragment.HomePageFragmentView;

public class BrandCategoryFragment extends Fragment {

    private View view;

    /**
     * Selected tab: 1 for the brand list, 2 for the goods classification.
     */
    private int position = 1;
    private TextView tv_brand_list, tv_product_category;
    private FrameLayout fl_content;
    private FragmentTransaction ft;
    private BrandListFragment brandListFragment;
    private GoodsClassificationFragment goodsClassificationFragment;
    /**
     * True until the goods classification fragment has been added to the container.
     */
    private boolean isFirst = true;
    private HomePageFragmentView homePageFragmentView;
    private boolean brandUpdate,categoryUpdate;

    public BrandCategoryFragment(HomePageFragmentView homePageFragmentView, boolean brandUpdate, boolean categoryUpdate) {
        this.homePageFragmentView = homePageFragmentView;
        this.brandUpdate = brandUpdate;
        this.categoryUpdate = categoryUpdate;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = LayoutInflater.from(getContext()).inflate(R.layout.fragment_brand_category, container, false);
        initView();
        initData();
        initListener();
        return view;
    }

    private void initData() {
        // Each onCreateView builds new children and resets the tab state, with the brand list as
        // the only child placed.
        ft = getChildFragmentManager().beginTransaction();
        isFirst = true;
        position = 1;
        brandListFragment = new BrandListFragment(homePageFragmentView,brandUpdate);
        goodsClassificationFragment = new GoodsClassificationFragment(homePageFragmentView,categoryUpdate);
        ft.replace(R.id.fl_content, brandListFragment).commit();
    }

    private void initListener() {
        tv_brand_list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap on the tab already selected does nothing.
                if (position == 1) return;
                selectFragment(1);
            }
        });
        tv_product_category.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (position == 2) return;
                selectFragment(2);
            }
        });
    }

    private void selectFragment(int position) {
        ft = getChildFragmentManager().beginTransaction();
        switch (position) {
            case 1:

                this.position = 1;
                tv_brand_list.setTextColor(getResources().getColor(R.color.colorRed));
                tv_product_category.setTextColor(getResources().getColor(R.color.colorBlack));
                // Reached only from tab 2, so the classification fragment has already been added
                // by then.
                ft.show(brandListFragment).hide(goodsClassificationFragment).commit();
                break;
            case 2:

                this.position = 2;
                tv_brand_list.setTextColor(getResources().getColor(R.color.colorBlack));
                tv_product_category.setTextColor(getResources().getColor(R.color.colorRed));
                if (isFirst) {
                    // The first switch adds the classification fragment; later switches go to the
                    // show branch instead.
                    ft.add(R.id.fl_content, goodsClassificationFragment).hide(brandListFragment).commit();
                    isFirst = false;
                } else {
                    ft.show(goodsClassificationFragment).hide(brandListFragment).commit();
                }
                break;
        }
    }

    private void initView() {
        tv_brand_list = view.findViewById(R.id.tv_brand_list);
        tv_product_category = view.findViewById(R.id.tv_product_category);
        fl_content = view.findViewById(R.id.fl_content);
    }
}
