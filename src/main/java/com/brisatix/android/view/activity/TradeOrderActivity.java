/*
 * Shows the user's trade orders as a tab strip over a pager of seven fragments: one for all
 * orders, and six that each get a status key through OtherTradeOrderFragment.newInstance. onCreate
 * runs initView first, because initDataNew and initListener use the view fields it fills. A
 * separate path, initData, fetches the order list with a wait dialog shown, parses it with Gson
 * into trade_orders, and hands it to toScreenData, which sorts the orders into per-status lists.
 */
package com.brisatix.android.view.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.brisatix.android.R;
import com.brisatix.android.adapter.HomepageViewPagerAdapter;
import com.brisatix.android.api.API;
import com.brisatix.android.bean.TradeOrderListBean;
import com.brisatix.android.custom.WaitDialog;
import com.brisatix.android.utils.OkHttpUtilHelper;
import com.brisatix.android.view.fragment.TradeOrderFragment.AllSaleFragment;
import com.brisatix.android.view.fragment.TradeOrderFragment.OtherTradeOrderFragment;
import com.flyco.tablayout.SlidingTabLayout;
import com.google.gson.Gson;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class TradeOrderActivity extends AppCompatActivity {

    private LinearLayout ll_back;
    /**
     * Set only in initData's success callback, and read by toScreenData, so it is null until a
     * response has been parsed.
     */
    private List<TradeOrderListBean.TradeOrdersBean> trade_orders;
    private SlidingTabLayout tl_order;
    private ViewPager vp_content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_trade);

        initView();

        initDataNew();

        initListener();
    }

    private void initListener() {
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initDataNew() {
        // Pages are added in tab order, and the second argument becomes each tab's title, so the
        // first tab holds every order and the next six follow the status keys in this order.
        HomepageViewPagerAdapter homepageViewPagerAdapter = new HomepageViewPagerAdapter(getSupportFragmentManager());
        homepageViewPagerAdapter.addFragment(AllSaleFragment.newInstance(), "全部");
        homepageViewPagerAdapter.addFragment(OtherTradeOrderFragment.newInstance("in_the_sale"), "正在出售");
        homepageViewPagerAdapter.addFragment(OtherTradeOrderFragment.newInstance("wait_for_send"), "待发货");
        homepageViewPagerAdapter.addFragment(OtherTradeOrderFragment.newInstance("already_send"), "已发货");
        homepageViewPagerAdapter.addFragment(OtherTradeOrderFragment.newInstance("trade_success"), "交易成功");
        homepageViewPagerAdapter.addFragment(OtherTradeOrderFragment.newInstance("trade_fail"), "交易失败");
        homepageViewPagerAdapter.addFragment(OtherTradeOrderFragment.newInstance("trade_closed"), "交易关闭");
        vp_content.setAdapter(homepageViewPagerAdapter);
        // The limit counts pages on each side of the current one, so a value of 7 with seven pages
        // keeps every fragment alive while the user swipes.
        vp_content.setOffscreenPageLimit(7);

        // The tab strip takes its tabs from the pager's adapter, so this call comes after
        // setAdapter.
        tl_order.setViewPager(vp_content);
    }

    private WaitDialog waitDialog;

    private void initData() {
        waitDialog = new WaitDialog(this);
        waitDialog.show();

        // Builds an authenticated request for API.Trade_Order_List through OkHttpUtilHelper, and
        // the wait dialog stays up until one of the two callbacks dismisses it.
        OkHttpUtilHelper.getOkHttpNeedToken(this, API.Trade_Order_List).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // The callback can arrive after the screen has closed, so the dialog is touched
                // only while the activity is still alive.
                if (!isDestroyed() && !isFinishing()) {
                    if (waitDialog != null && waitDialog.isShowing()) {
                        waitDialog.dismiss();
                    }
                }
            }

            @Override
            public void onResponse(String response, int id) {
                if (!isDestroyed() && !isFinishing()) {
                    if (waitDialog != null && waitDialog.isShowing()) {
                        waitDialog.dismiss();
                    }

                    // The whole response body is parsed into TradeOrderListBean, and only its
                    // order list is kept.
                    TradeOrderListBean tradeOrderListBean = new Gson().fromJson(response, TradeOrderListBean.class);
                    trade_orders = tradeOrderListBean.getTrade_orders();

                    toScreenData();
                }
            }
        });
    }

    private void toScreenData() {
        List<TradeOrderListBean.TradeOrdersBean> in_the_sale = new ArrayList<>();
        List<TradeOrderListBean.TradeOrdersBean> wait_for_send = new ArrayList<>();
        List<TradeOrderListBean.TradeOrdersBean> already_send = new ArrayList<>();
        List<TradeOrderListBean.TradeOrdersBean> trade_success = new ArrayList<>();
        List<TradeOrderListBean.TradeOrdersBean> trade_fail = new ArrayList<>();
        List<TradeOrderListBean.TradeOrdersBean> trade_closed = new ArrayList<>();
        // Each order goes into one list at most, keyed by its status. "already_settlement" is
        // grouped with trade_success and "failed_verification_and_shipped" with trade_fail. Orders
        // with a null status or any other status are left out; for example, statuses [in_the_sale,
        // already_settlement, null] give one in_the_sale entry and one trade_success entry.
        for (int i = 0; i < trade_orders.size(); i++) {
            if (trade_orders.get(i).getApp_status() != null) {
                switch (trade_orders.get(i).getApp_status()) {
                    case "in_the_sale"://正在出售
                        in_the_sale.add(trade_orders.get(i));
                        break;
                    case "wait_for_send"://待发货
                        wait_for_send.add(trade_orders.get(i));
                        break;
                    case "already_send"://已发货
                        already_send.add(trade_orders.get(i));
                        break;
                    case "trade_success": //交易成功
                        trade_success.add(trade_orders.get(i));

                        break;
                    case "already_settlement"://已结款
                        trade_success.add(trade_orders.get(i));

                        break;
                    case "trade_fail"://交易失败
                        trade_fail.add(trade_orders.get(i));
                        break;
                    case "failed_verification_and_shipped"://验证失败已寄回
                        trade_fail.add(trade_orders.get(i));

                        break;
                    case "trade_closed"://交易关闭
                        trade_closed.add(trade_orders.get(i));

                        break;
                }
            }
        }

        HomepageViewPagerAdapter homepageViewPagerAdapter = new HomepageViewPagerAdapter(getSupportFragmentManager());

        TradeOrderListBean tradeOrderListBean = new TradeOrderListBean();
        tradeOrderListBean.setTrade_orders(trade_orders);
    }

    private void initView() {
        ll_back = findViewById(R.id.ll_back);
        tl_order = findViewById(R.id.tl_order);
        vp_content = findViewById(R.id.vp_content);
    }

}
