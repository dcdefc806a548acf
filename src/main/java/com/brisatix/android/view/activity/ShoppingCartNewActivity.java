/*
 * Hosts a two-tab shopping cart in a ViewPager linked to a sliding tab strip, with the overseas
 * cart fragment on page 0 and the domestic cart fragment on page 1. onCreate reads the starting
 * tab, binds views and builds the pager before attaching listeners, so both fragment fields exist
 * before the edit toggle can run. One isEdit flag drives edit mode for both fragments at once, and
 * each exit sets result 1 before finishing with the same custom transition.
 */
package com.brisatix.android.view.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.brisatix.android.R;
import com.brisatix.android.adapter.HomepageViewPagerAdapter;
import com.brisatix.android.custom.WaitDialog;
import com.brisatix.android.view.fragment.shoppingCartFragment.DomesticShoppingCartFragment;
import com.brisatix.android.view.fragment.shoppingCartFragment.OverseasShoppingCartFragment;
import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;

public class ShoppingCartNewActivity extends AppCompatActivity {

    private TextView tv_edit;
    private SlidingTabLayout tab_shopping_cart;
    private ViewPager viewPager;
    private WaitDialog waitDialog;
    /**
     * Any value other than the -1 default makes initData open on the second page.
     */
    private int selectPosition;
    private OverseasShoppingCartFragment overseasShoppingCartFragment;
    private DomesticShoppingCartFragment domesticShoppingCartFragment;
    /**
     * Shared by both fragments: true while the cart is in edit mode, flipped on each successful
     * toggle.
     */
    private boolean isEdit = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shopping_cart_new);
        getData();
        initView();
        initData();
        initListener();
    }

    private void getData() {
        selectPosition = getIntent().getIntExtra("selectPosition", -1);
    }

    private void initListener() {
        tv_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toEditShoppingCart();
            }
        });

        tab_shopping_cart.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
            }

            @Override
            public void onTabReselect(int position) {
            }
        });
    }

    /**
     * Passes the flag's current value to both fragments before flipping it, then swaps the button
     * label to match the new state; if either shapeShow throws, the catch ends the method with
     * flag and label unchanged.
     */
    private void toEditShoppingCart() {
        try {
            overseasShoppingCartFragment.shapeShow(isEdit);
            domesticShoppingCartFragment.shapeShow(isEdit);

            if (isEdit) {
                tv_edit.setText("编辑");
                isEdit = false;
            } else {
                tv_edit.setText("完成");
                isEdit = true;
            }

        } catch (Exception e) {

        }
    }


    private void initData() {
        HomepageViewPagerAdapter homepageViewPagerAdapter = new HomepageViewPagerAdapter(getSupportFragmentManager());
        overseasShoppingCartFragment = OverseasShoppingCartFragment.newInstance();
        homepageViewPagerAdapter.addFragment(overseasShoppingCartFragment, "境外直邮");
        domesticShoppingCartFragment = DomesticShoppingCartFragment.newInstance();
        homepageViewPagerAdapter.addFragment(domesticShoppingCartFragment, "国内现货");

        viewPager.setAdapter(homepageViewPagerAdapter);
        viewPager.setOffscreenPageLimit(2);

        tab_shopping_cart.setViewPager(viewPager);

        // For example, selectPosition 0 or 5 both select page 1; only the -1 default stays on page
        // 0.
        if (selectPosition != -1) {
            viewPager.setCurrentItem(1);
        }

        try {
            // Deferred to the tab strip's message queue so it runs after setViewPager has created
            // the title views; each tab title is then made bold.
            tab_shopping_cart.post(new Runnable() {
                @Override
                public void run() {
                    for (int i = 0; i < tab_shopping_cart.getTabCount(); i++) {
                        TextView titleView = tab_shopping_cart.getTitleView(i);
                        titleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    }
                }
            });
        } catch (Exception e) {

        }


    }

    /**
     * Called from outside this class: moves to the chosen page, re-registers that fragment's
     * listeners and reloads its data, then toggles edit mode once for both fragments.
     */
    public void slideToOverseas(boolean isOverseas) {
        try {
            if (isOverseas) {
                viewPager.setCurrentItem(0);
                overseasShoppingCartFragment.initListener();
                overseasShoppingCartFragment.refreshData();
            } else {
                viewPager.setCurrentItem(1);
                domesticShoppingCartFragment.initListener();
                domesticShoppingCartFragment.refreshData();
            }

            toEditShoppingCart();

        } catch (Exception e) {

        }
    }

    private void initView() {
        tab_shopping_cart = findViewById(R.id.tab_shopping_cart);
        viewPager = findViewById(R.id.viewPager);
        tv_edit = findViewById(R.id.tv_edit);

        // Set up front so the caller receives result 1 however the activity ends.
        setResult(1);
    }


    public void finishActivity(View view) {
        setResult(1);
        finish();
        overridePendingTransition(R.anim.search_anim_normal, R.anim.shopping_back);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first key-down of a back press is handled, so holding the key does not repeat
        // it; returning true consumes the event so the default back handling does not also run.
        if (keyCode == KeyEvent.KEYCODE_BACK
                        && event.getRepeatCount() == 0) {
            setResult(1);
            finish();
            overridePendingTransition(R.anim.search_anim_normal, R.anim.shopping_back);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
