/*
 * A tabbed order list: a ViewPager of seven order-status pages under a sliding tab strip, opened
 * on the tab given by the "select_at" extra. initData builds the adapter, attaches it and the
 * strip, and queues a pass that sets every tab title to bold. A sticky EventBus string
 * "containing_presell_order" inserts an extra page at index 1 once per activity instance, rebuilds
 * the strip and keeps the page that was shown. onDestroy clears all sticky events on the default
 * bus and unregisters.
 */
package com.brisatix.android.view.activity.productOrder;

import android.content.Intent;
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
import com.brisatix.android.view.fragment.orderFragment.AllOrderFragment;
import com.brisatix.android.view.fragment.orderFragment.PresellOrderFragment;
import com.brisatix.android.view.fragment.orderFragment.WaitPayOrderFragment;
import com.brisatix.android.view.fragment.orderFragment.WaitSendOrderFragment;
import com.flyco.tablayout.SlidingTabLayout;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OrderActivity extends AppCompatActivity {

    /**
     * The tab requested by the launcher; 0 when the extra is absent.
     */
    private int select_at;

    private LinearLayout ll_back;
    private SlidingTabLayout tl_order;
    private ViewPager vp_content;

    private HomepageViewPagerAdapter homepageViewPagerAdapter;

    /**
     * Makes sure the extra page is inserted at most once, even if the sticky event is delivered
     * again; only a new activity instance starts with it false.
     */
    boolean containing_presell_order = false;//订单列表是否显示预付款

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order);
        UpdateUI.setMiuiStatusBarDarkMode(this, true);

        getData();
        initView();
        initData();
        // After initData: a sticky "containing_presell_order" left by an earlier visit arrives at once and needs the adapter.
        EventBus.getDefault().register(this);
        initListener();

    }

    /**
     * The handler is sticky and runs on the main thread, so an event posted before register still
     * arrives, and the view updates below run on the UI thread.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void userEventBus(String msg) {

        try {
            // Strings other than the one case are ignored; a null message throws here and is
            // swallowed by the catch below.
            switch (msg) {
                case "containing_presell_order":
                    if (!containing_presell_order) {
                        containing_presell_order = true;
                        // The current page is read before the adapter changes, because setAdapter
                        // resets it.
                        int shown = vp_content.getCurrentItem();
                        homepageViewPagerAdapter.addFragment(PresellOrderFragment.newInstance(""), "预付款",1);
                        // The adapter and the tab layout are set again so the tab strip rebuilds
                        // with the extra page; setAdapter goes back to page 0, so the page shown
                        // before is selected again at its new index.
                        vp_content.setAdapter(homepageViewPagerAdapter);
                        // Keeps all eight pages alive, as the start keeps its seven.
                        vp_content.setOffscreenPageLimit(7);
                        tl_order.setViewPager(vp_content);
                        // Pages from index 1 onward shift up by one, e.g. with "待发货" (index 2)
                        // shown, tab 3 is selected; page 0 keeps index 0.
                        tl_order.setCurrentTab(shown == 0 ? 0 : shown + 1);
                        // Queued rather than run directly, so it runs after setViewPager and
                        // setCurrentTab have finished, including for the new tab's title.
                        tl_order.post(new Runnable() {
                            @Override
                            public void run() {
                                for (int i = 0; i < tl_order.getTabCount(); i++) {
                                    TextView titleView = tl_order.getTitleView(i);
                                    titleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                                }
                            }
                        });
                    }
                    break;
            }
        } catch (Exception ignored) {
        }
    }

    private void getData() {
        Intent intent = getIntent();
        select_at = intent.getIntExtra("select_at", 0);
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


        // Each call builds a new adapter with new fragments, so calling this again through
        // updateData yields only these seven pages and goes back to the select_at tab.
        homepageViewPagerAdapter = new HomepageViewPagerAdapter(getSupportFragmentManager());
        homepageViewPagerAdapter.addFragment(AllOrderFragment.newInstance(), "全部订单");
        // The string argument chooses which order status the page lists, so one fragment class
        // serves several tabs, e.g. WaitSendOrderFragment for "paid", "shipped", "wait_evaluate"
        // and "signed".
        homepageViewPagerAdapter.addFragment(WaitPayOrderFragment.newInstance("wpo"), "待支付");
        homepageViewPagerAdapter.addFragment(WaitSendOrderFragment.newInstance("paid"), "待发货");
        homepageViewPagerAdapter.addFragment(WaitSendOrderFragment.newInstance("shipped"), "待收货");
        homepageViewPagerAdapter.addFragment(WaitSendOrderFragment.newInstance("wait_evaluate"), "待评价");
        homepageViewPagerAdapter.addFragment(WaitSendOrderFragment.newInstance("signed"), "已完成");
        homepageViewPagerAdapter.addFragment(WaitPayOrderFragment.newInstance("discard_list"), "已取消");
        vp_content.setAdapter(homepageViewPagerAdapter);
        // A limit of 7 keeps every page alive, so switching tabs does not recreate their
        // fragments.
        vp_content.setOffscreenPageLimit(7);
        tl_order.setViewPager(vp_content);
        try {
            tl_order.post(new Runnable() {
                @Override
                public void run() {
                    for (int i = 0; i < tl_order.getTabCount(); i++) {
                        TextView titleView = tl_order.getTitleView(i);
                        titleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    }
                }
            });
        }catch (Exception ignored){

        }

        // Values 1 to 5 select that tab, e.g. 3 opens "待收货"; 0, 6 and any other value fall to the
        // default and stay on "全部订单".
        switch (select_at) {
            default:
            case 0:
                //全部订单
                break;
            case 1:
                tl_order.setCurrentTab(1);
                break;
            case 2:
                tl_order.setCurrentTab(2);
                break;
            case 3:
                tl_order.setCurrentTab(3);
                break;
            case 4:
                tl_order.setCurrentTab(4);
                break;
            case 5:
                tl_order.setCurrentTab(5);
                break;
        }
    }

    /**
     * Rebuilds every page from scratch by running initData again.
     */
    public void updateData() {
        initData();
    }

    private void initView() {
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        tl_order = (SlidingTabLayout) findViewById(R.id.tl_order);
        vp_content = (ViewPager) findViewById(R.id.vp_content);
    }


    @Override
    protected void onResume() {
        super.onResume();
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
        // This clears sticky events of every type on the shared default bus, not only the one this
        // activity handles.
        EventBus.getDefault().removeAllStickyEvents();//移除所有粘性事件
        EventBus.getDefault().unregister(this);//注销
    }

    /**
     * Without the super call no fragment or view state is saved, so a recreated activity builds
     * its pages again in onCreate.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        //不保存界面状态
    }
}
