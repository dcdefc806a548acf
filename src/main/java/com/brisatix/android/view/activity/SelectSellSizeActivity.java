/*
 * Shows the product's first image above a two-tab pager whose pages are both
 * SelectSellSizeFragment instances built from the same ProductDetailsBean. That bean comes from
 * the launching intent, so getData has to run before initData, which uses it for both the image
 * and the fragments. The back button only finishes, and this screen sets no result.
 */
package com.brisatix.android.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.brisatix.android.R;
import com.brisatix.android.adapter.HomepageViewPagerAdapter;
import com.brisatix.android.bean.ProductDetailsBean;
import com.brisatix.android.view.fragment.selectSellSizeFragment.SelectSellSizeFragment;
import com.bumptech.glide.Glide;
import com.flyco.tablayout.SlidingTabLayout;

public class SelectSellSizeActivity extends AppCompatActivity {

    private ViewPager vp_select_sell_size;
    private ImageView iv_product_image;
    private LinearLayout ll_back;
    private SlidingTabLayout xTabLayout;

    private HomepageViewPagerAdapter homepageViewPagerAdapter;

    private ProductDetailsBean productDetailsBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_sell_size);

        getData();
        initView();
        initData();
        initListener();
    }

    private void getData() {
        Intent intent = getIntent();

        // Null if the caller passed no such extra. initData checks for null before loading the
        // image, but both fragments are given this value as it is.
        productDetailsBean = (ProductDetailsBean)intent.getSerializableExtra("productDetailsBean");
    }

    private void initListener() {
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initData() {
        // The image loads only when the bean exists and has at least one image, so an empty image
        // list leaves the view blank instead of failing on get(0).
        if (!isFinishing() || !isDestroyed()) {
            if (productDetailsBean != null && !productDetailsBean.getProduct_images().isEmpty()){
                Glide.with(SelectSellSizeActivity.this)
                        .load(productDetailsBean.getProduct_images().get(0).getImage_url())
                        .into(iv_product_image);
            }
        }

        //SlidingTabLayout + Viewpage + Fragment;
        homepageViewPagerAdapter = new HomepageViewPagerAdapter(getSupportFragmentManager());
        // Two separate instances, one per tab, each built with the same product bean.
        SelectSellSizeFragment p2pSellFragment = new SelectSellSizeFragment(productDetailsBean);
        SelectSellSizeFragment p2cSellFragment = new SelectSellSizeFragment(productDetailsBean);
        // Tabs follow the order added, so this title is page 0, which setCurrentItem shows first,
        // and the next one is page 1.
        homepageViewPagerAdapter.addFragment(p2pSellFragment,"上架出售");
        homepageViewPagerAdapter.addFragment(p2cSellFragment,"立即成交");
        vp_select_sell_size.setAdapter(homepageViewPagerAdapter);
        vp_select_sell_size.setCurrentItem(0);

        // Bound only after the pager has its adapter, because the tab layout builds its tabs from
        // the titles in the pager's adapter.
        xTabLayout.setViewPager(vp_select_sell_size);


    }

    private void initView() {
        ll_back = findViewById(R.id.ll_back);
        vp_select_sell_size = findViewById(R.id.vp_select_sell_size);
        xTabLayout = findViewById(R.id.xTabLayout);
        iv_product_image = findViewById(R.id.iv_product_image);
    }
}
