/*
 * Shows auction orders in five tabs, each an AuctionOrderFragment filtered by a status key, with
 * null meaning all orders. The adapter gets its fragments before it is attached to the ViewPager,
 * the tab layout is then bound to that pager, and tab titles are made bold once layout has run.
 * Umeng session tracking follows onResume and onPause.
 */
package com.brisatix.android.view.activity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.brisatix.android.R;
import com.brisatix.android.adapter.HomepageViewPagerAdapter;
import com.brisatix.android.utils.UpdateUI;
import com.brisatix.android.view.fragment.orderFragment.AuctionOrderFragment;
import com.flyco.tablayout.SlidingTabLayout;
import com.umeng.analytics.MobclickAgent;

public class AuctionOrderActivity extends AppCompatActivity {
    private LinearLayout ll_back;
    private SlidingTabLayout tl_order;
    private ViewPager vp_content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auction_order);
        UpdateUI.setMiuiStatusBarDarkMode(this,true);
        initView();
        initData();
        initListener();
    }

    private void initListener() {
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void initData() {
        //viewpager
        HomepageViewPagerAdapter homepageViewPagerAdapter = new HomepageViewPagerAdapter(getSupportFragmentManager());
        // A null status gives the unfiltered tab; the other four pass presale, starting,
        // finish_and_success and finish_and_fail.
        homepageViewPagerAdapter.addFragment(AuctionOrderFragment.newInstance(null),"全部订单");
        homepageViewPagerAdapter.addFragment(AuctionOrderFragment.newInstance("presale"),"即将开拍");
        homepageViewPagerAdapter.addFragment(AuctionOrderFragment.newInstance("starting"),"进行中");
        homepageViewPagerAdapter.addFragment(AuctionOrderFragment.newInstance("finish_and_success"),"竞拍成功");
        homepageViewPagerAdapter.addFragment(AuctionOrderFragment.newInstance("finish_and_fail"),"竞拍失败");
        vp_content.setAdapter(homepageViewPagerAdapter);
        // A limit of 5 covers every other page, so all five fragments stay alive when switching
        // tabs and none is recreated.
        vp_content.setOffscreenPageLimit(5);
        //绑定
        tl_order.setViewPager(vp_content);
        try {
            // Posted so the loop runs after the tab title views exist; it covers every tab that
            // getTabCount reports.
            tl_order.post(new Runnable() {
                @Override
                public void run() {
                    for (int i = 0; i < tl_order.getTabCount(); i++) {
                        tl_order.getTitleView(i).setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    }
                }
            });
        }catch (Exception e){

        }
    }

    private void initView() {
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        tl_order = (SlidingTabLayout) findViewById(R.id.tl_order);
        vp_content = (ViewPager) findViewById(R.id.vp_content);
    }

    /**
     * 不调用super，不保存实例状态
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    /**
     * 友盟统计
     */
    @Override
    protected void onResume() {
        // Super runs first, then the page resume is reported to Umeng; onPause mirrors this on
        // leaving.
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
