/*
 * Shows the customer's work orders in two swipeable tabs, one list fragment for "ongoing" and one
 * for "resolved", with a back control that closes the screen. onCreate inflates the layout, finds
 * the views, fills the pager, and only then attaches the click listener, because initListener
 * needs llBack already found.
 */
package com.brisatix.android.view.activity.customer;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.brisatix.android.R;
import com.brisatix.android.adapter.HomepageViewPagerAdapter;
import com.brisatix.android.view.fragment.customerFragment.WorkOrderListFragment;
import com.flyco.tablayout.SlidingTabLayout;

public class WorkOrderActivity extends AppCompatActivity {
    LinearLayout llBack;
    SlidingTabLayout tabShoppingCart;
    ViewPager vpContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_work_order);
        initView();
        initData();
        initListener();
    }

    private void initView() {
        llBack = (LinearLayout) findViewById(R.id.ll_back);
        tabShoppingCart = (SlidingTabLayout) findViewById(R.id.tab_shopping_cart);
        vpContent = (ViewPager) findViewById(R.id.vp_content);
    }

    private void initListener() {
        llBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Pages are added in tab order, and the second argument of addFragment is the tab label. An
     * offscreen limit of 2 keeps both pages created while switching. The tab strip is attached
     * after the adapter is set, so it builds its tabs from the two pages just added.
     */
    private void initData() {
        HomepageViewPagerAdapter adapter = new HomepageViewPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new WorkOrderListFragment("ongoing"), "处理中");
        adapter.addFragment(new WorkOrderListFragment("resolved"), "已完成");
        vpContent.setAdapter(adapter);
        vpContent.setOffscreenPageLimit(2);
        tabShoppingCart.setViewPager(vpContent);
    }
}
