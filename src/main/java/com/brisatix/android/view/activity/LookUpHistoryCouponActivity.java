/*
 * Lists the user's past coupons in a vertical list. onCreate finds the views, sets the listeners
 * and starts an automatic refresh, whose listener calls initData to fetch page 1 and build a new
 * adapter. toLoadMore fetches the page held in page and appends the result to the same list.
 * Coming back from ExchangeCouponActivity reloads page 1.
 */
package com.brisatix.android.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brisatix.android.R;
import com.brisatix.android.adapter.CouponHistoryRecyclerViewAdapter;
import com.brisatix.android.api.API;
import com.brisatix.android.bean.CouponHistoryBean;
import com.brisatix.android.bean.LoginToken;
import com.brisatix.android.utils.OkHttpUtilHelper;
import com.brisatix.android.utils.SPCacheUtils;
import com.brisatix.android.utils.UpdateUI;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;

import okhttp3.Call;

public class LookUpHistoryCouponActivity extends AppCompatActivity {

    private LinearLayout ll_back;
    private SmartRefreshLayout refreshLayout;
    /**
     * Set to 2 after page 1 loads. toLoadMore requests this page but does not change it.
     */
    private int page = 1;
    private RecyclerView recyclerView;
    private CouponHistoryRecyclerViewAdapter couponRecyclerViewAdapter;
    /**
     * Shared with the adapter. toLoadMore adds items to it in place, so it must already exist from
     * a successful initData.
     */
    private List<CouponHistoryBean.HistoryPromoTicketsBean> history_promo_tickets;
    private LoginToken loginToken;
    private TextView tv_exchange;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_look_up_history_coupon);
        UpdateUI.setMiuiStatusBarDarkMode(this,true);
        initView();
        initListener();
        // This must run after initListener so the refresh listener is registered when the
        // automatic refresh fires.
        refreshLayout.autoRefresh(100);
    }

    private void initListener() {
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        tv_exchange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(LookUpHistoryCouponActivity.this, ExchangeCouponActivity.class);
                // Request code 1 is not checked. onActivityResult reloads for any return.
                startActivityForResult(intent,1);
            }
        });

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                initData();
            }
        });
    }

    private void initData() {
        // loginToken is updated only when logged in; otherwise it keeps its previous value.
        if(SPCacheUtils.getIsLogin(this)){
            loginToken = SPCacheUtils.getLoginToken(this);
        }
        // A full refresh always asks for page 1, whatever page holds.
        OkHttpUtilHelper.getOkHttpNeedToken(this, API.CouponHistoryList+"?page=1")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        refreshLayout.finishRefresh(100);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        refreshLayout.finishRefresh(100);
                        // Prepares toLoadMore to continue from the second page.
                        page = 2;
                        CouponHistoryBean couponHistoryBean = new Gson().fromJson(response, CouponHistoryBean.class);
                        history_promo_tickets = couponHistoryBean.getHistory_promo_tickets();
                        couponRecyclerViewAdapter = new CouponHistoryRecyclerViewAdapter(LookUpHistoryCouponActivity.this, history_promo_tickets);
                        recyclerView.setAdapter(couponRecyclerViewAdapter);
                    }
                });
    }

    private void toLoadMore(){
        if(SPCacheUtils.getIsLogin(this)){
            loginToken = SPCacheUtils.getLoginToken(this);
        }
        OkHttpUtilHelper.getOkHttpNeedToken(this, API.CouponHistoryList+"?page="+page)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        refreshLayout.finishLoadMore(100);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        refreshLayout.finishLoadMore(100);
                        CouponHistoryBean couponHistoryBean = new Gson().fromJson(response, CouponHistoryBean.class);
                        List<CouponHistoryBean.HistoryPromoTicketsBean> someBeans = couponHistoryBean.getHistory_promo_tickets();
                        // This requires initData to have succeeded first; otherwise the list and
                        // the adapter are still null.
                        history_promo_tickets.addAll(someBeans);
                        couponRecyclerViewAdapter.notifyDataSetChanged();
                    }
                });
    }

    private void initView() {
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        tv_exchange = (TextView) findViewById(R.id.tv_exchange);

        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        refreshLayout.setEnableOverScrollBounce(false);//是否启用越界回弹
        refreshLayout.setHeaderTriggerRate(0.7f);//头部触发刷新的越界距离与高度的比率
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs for any request and result code, so coupons redeemed on the exchange screen show up
        // after returning.
        initData();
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
}
