/*
 * Shows the user's coupons in a pull-to-refresh list and, when opened with an amount, lets the
 * user pick one for an order. onCreate reads the "amount" and "cart_items_ids" extras, binds the
 * views and listeners, then starts an automatic refresh whose listener calls initData. initData
 * picks one of two token-authenticated requests depending on whether amount is set, parses the
 * reply into a CouponBean and installs a new CouponRecyclerViewAdapter, with a flag that tells the
 * adapter which mode it serves. selectCoupon either opens SubdivisionActivity or hands the chosen
 * ticket back to the caller with result code 3.
 */
package com.brisatix.android.view.activity;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brisatix.android.R;
import com.brisatix.android.adapter.CouponRecyclerViewAdapter;
import com.brisatix.android.api.API;
import com.brisatix.android.bean.CouponBean;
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

public class CouponActivity extends AppCompatActivity {
    private LinearLayout ll_back;//退出
    private RecyclerView recyclerView;
    private TextView tv_exchange;
    private LoginToken loginToken;
    private SmartRefreshLayout refreshLayout;
    private ImageView iv_head_anim;

    /**
     * A null amount means browse mode; a non-null amount means the user is choosing a coupon for a
     * checkout, and the amount is also sent as a query parameter.
     */
    private String amount; // 本次消费应付的金额
    /**
     * Result code passed to setResult when a coupon is picked, so the calling activity must check
     * for the value 3.
     */
    private final int ReturnSelectCoupon = 3;
    private String[] cart_items_ids;// 购物车ID数组（优惠券需要）

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon);
        UpdateUI.setMiuiStatusBarDarkMode(this, true);
        final Intent intent = getIntent();
        amount = intent.getStringExtra("amount");
        this.cart_items_ids = intent.getStringArrayExtra("cart_items_ids");
        initView();
        initListener();
        // The first load comes only through this call, after a 100 ms delay, because onCreate does
        // not call initData directly; the refresh fires the onRefresh listener.
        refreshLayout.autoRefresh(100);
    }

    private void initListener() {
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CouponActivity.this.finish();
            }
        });
        tv_exchange.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent intent = new Intent(CouponActivity.this, ExchangeCouponActivity.class);
                // Uses request code 1, but onActivityResult ignores both the request code and the
                // result code, so any return from here reloads the list.
                CouponActivity.this.startActivityForResult(intent, 1);

            }
        });
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                initData();
            }
        });
    }

    private void initData() {
        // The token is read only when the cache reports a login; otherwise the field keeps
        // whatever value it had before.
        if (SPCacheUtils.getIsLogin(this)) {//检查是否登录
            loginToken = SPCacheUtils.getLoginToken(this);
        }
        if (amount != null) { // 说明从下单执行的过来的
            // In selection mode with no cart ids, the method returns before any request is made,
            // so the list stays as it was.
            if (cart_items_ids == null)
                return;
            String items_ids_str = "";
            // Joins the ids with commas and no trailing comma, so {"12","7"} becomes "12,7", a
            // single id stays as it is, and an empty array gives "".
            for (int i = 0; i < cart_items_ids.length; i++) {
                if (cart_items_ids.length - 1 == i) {
                    items_ids_str = items_ids_str + cart_items_ids[i];
                } else {
                    items_ids_str = items_ids_str + cart_items_ids[i] + ",";
                }
            }

            // Sends the joined ids and the amount as query parameters, for example
            // ...?cart_item_ids=12,7&amount= followed by the amount.
            OkHttpUtilHelper.getOkHttpNeedToken(this, API.Cart_Item_Available_Promo_Tickets+"?cart_item_ids="+items_ids_str+"&amount="+amount)
                    .build().execute(new StringCallback() {

                @Override
                public void onError(Call call, Exception e, int i) {
                    // On failure the code only stops the refresh indicator, and the adapter
                    // already shown stays in place.
                    refreshLayout.finishRefresh(100);
                }

                @Override
                public void onResponse(String s, int i) {
                    refreshLayout.finishRefresh(100);
                    Gson gson=new Gson();
                    CouponBean couponBean = gson.fromJson(s, CouponBean.class);
                    List<CouponBean.AvailablePromoTicketsBean> available_promo_tickets = couponBean.getAvailable_promo_tickets();
                    // Each response builds a new adapter that replaces the old list; the true flag
                    // puts the adapter in selection mode.
                    CouponRecyclerViewAdapter adapter=new CouponRecyclerViewAdapter(CouponActivity.this,available_promo_tickets,couponBean.getUnavailable_promo_tickets(),true);
                    recyclerView.setAdapter(adapter);
                }
            });

        } else {
            OkHttpUtilHelper.getOkHttpNeedToken(this, API.CouponList).build().execute(new StringCallback() {

                @Override
                public void onError(Call call, Exception e, int i) {
                    refreshLayout.finishRefresh(100);
                }

                @Override
                public void onResponse(String s, int i) {
                    refreshLayout.finishRefresh(100);
                    Gson gson=new Gson();
                    CouponBean couponBean = gson.fromJson(s, CouponBean.class);
                    List<CouponBean.AvailablePromoTicketsBean> available_promo_tickets = couponBean.getAvailable_promo_tickets();
                    // The false flag puts the adapter in browse mode, with the same available and
                    // unavailable lists.
                    CouponRecyclerViewAdapter adapter=new CouponRecyclerViewAdapter(CouponActivity.this,available_promo_tickets,couponBean.getUnavailable_promo_tickets(),false);
                    recyclerView.setAdapter(adapter);
                }
            });

        }

    }

    private void initView() {
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        tv_exchange = (TextView) findViewById(R.id.tv_exchange);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        refreshLayout.setEnableOverScrollBounce(false);
        // With a rate of 0.7, a pull past 70% of the header height is enough to trigger a refresh.
        refreshLayout.setHeaderTriggerRate(0.7f);

        iv_head_anim = (ImageView) findViewById(R.id.iv_head_anim);
        // The cast requires the layout to give iv_head_anim an AnimationDrawable background; any
        // other drawable type throws ClassCastException.
        AnimationDrawable anim = (AnimationDrawable) iv_head_anim.getBackground();
        anim.start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Reloads the list after any started activity returns, whatever the codes are.
        initData();

    }
    public void selectCoupon(CouponBean.AvailablePromoTicketsBean availablePromoTicketsBean){
        // In browse mode the filter extras are added only when filter_action is non-null, and this
        // activity stays open under SubdivisionActivity.
        if(amount==null){ //说明是查询没有结算下单的，直接选择后就跳转的商城的某个系列下面
            Intent intent = new Intent(this, SubdivisionActivity.class);
            if(availablePromoTicketsBean.getFilter_action()!=null){
                intent.putExtra("filter_action", availablePromoTicketsBean.getFilter_action());
                intent.putExtra("filter_data", availablePromoTicketsBean.getFilter_data());
            }
            startActivity(intent);
        }else{
            Intent intent=new Intent();
            // For this putExtra call to compile, the bean must be Serializable or Parcelable.
            intent.putExtra("availablePromoTicketsBean",availablePromoTicketsBean);
            setResult(ReturnSelectCoupon,intent);
            finish();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Umeng session tracking needs the onResume call to be paired with the onPause call below.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
