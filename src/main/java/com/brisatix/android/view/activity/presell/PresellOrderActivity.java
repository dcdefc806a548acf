/*
 * Shows a tabbed screen of presell orders: five PresellOrderFragment pages, one per order state,
 * held in a ViewPager that a SlidingTabLayout drives. onCreate reads the optional "select_at"
 * extra, finds the views, builds the pages, jumps to the requested tab and wires the back button.
 * The order matters because initData needs the views found first, and selectRequestedTab needs the
 * adapter already set. updateData rebuilds every page, and analytics session calls are paired in
 * onResume and onPause.
 */
package com.brisatix.android.view.activity.presell;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.brisatix.android.R;
import com.brisatix.android.adapter.HomepageViewPagerAdapter;
import com.brisatix.android.utils.UpdateUI;
import com.brisatix.android.view.fragment.orderFragment.PresellOrderFragment;
import com.flyco.tablayout.SlidingTabLayout;
import com.umeng.analytics.MobclickAgent;

public class PresellOrderActivity extends AppCompatActivity {
    private SlidingTabLayout tl_order;
    private LinearLayout ll_back;
    private ViewPager vp_content;
    private TextView tv_title;

    private HomepageViewPagerAdapter homepageViewPagerAdapter;

    /**
     * Requested starting state from the intent. After getData it is never null; an empty or
     * unknown value matches no state, so the pager stays on its first page.
     */
    private String select_at;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order);
        UpdateUI.setMiuiStatusBarDarkMode(this, true);

        getData();
        initView();
        initData();
        selectRequestedTab();
        initListener();
    }

    // super is not called, so no instance state is saved
    @Override
    protected void onSaveInstanceState(Bundle outState) {

    }

    /**
     * Turns a missing extra into an empty string so the equals check in selectRequestedTab never
     * sees null.
     */
    private void getData() {
        select_at = getIntent().getStringExtra("select_at");
        if (select_at == null){
            select_at = "";
        }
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
        homepageViewPagerAdapter = new HomepageViewPagerAdapter(getSupportFragmentManager());
        homepageViewPagerAdapter.addFragment(PresellOrderFragment.newInstance("all"), "全部预订单");
        homepageViewPagerAdapter.addFragment(PresellOrderFragment.newInstance("paid"), "已支付定金");
        homepageViewPagerAdapter.addFragment(PresellOrderFragment.newInstance("arrival"), "等待支付尾款");
        homepageViewPagerAdapter.addFragment(PresellOrderFragment.newInstance("complete"), "预订已完成");
        homepageViewPagerAdapter.addFragment(PresellOrderFragment.newInstance("cancel"), "预订已取消");
        vp_content.setAdapter(homepageViewPagerAdapter);
        // A limit of 4 with five pages keeps every other page alive while one is shown, so no page
        // is rebuilt when the user swipes.
        vp_content.setOffscreenPageLimit(4);
        tl_order.setViewPager(vp_content);

        try {
            // Posting delays the bolding until the tab layout has laid out the title views that
            // setViewPager created.
            tl_order.post(new Runnable() {
                @Override
                public void run() {
                    // make every tab title bold
                    for (int i = 0; i < tl_order.getTabCount(); i++) {
                        tl_order.getTitleView(i).setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    }
                }
            });
        } catch (Exception e) { }
    }

    // Opens the page whose state matches select_at, using the same order as the tabs in initData.
    private void selectRequestedTab() {
        String[] states = {"all", "paid", "arrival", "complete", "cancel"};
        for (int i = 0; i < states.length; i++) {
            // Example: select_at "arrival" matches index 2, so the third page opens directly,
            // without the swipe animation.
            if (states[i].equals(select_at)) {
                vp_content.setCurrentItem(i, false);
                break;
            }
        }
    }

    // 刷新Fragment
    public void updateData() {
       // Makes a new adapter and five new fragment instances, replaces the pager's adapter and
       // bolds the titles again.
       initData();
    }

    private void initView() {
        ll_back = findViewById(R.id.ll_back);
        tv_title = findViewById(R.id.tv_title);
        tv_title.setText("我的预定");

        tl_order = (SlidingTabLayout) findViewById(R.id.tl_order);
        vp_content = findViewById(R.id.vp_content);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Must stay paired with the onPause call so the analytics session for this screen starts
        // and ends correctly.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
