/*
 * Shows the shipping notices for one auction item. getData copies the item's id, status, price,
 * name, brand, size and image URL from the launching Intent into fields. initView looks up the
 * views, and initData fills the header from those fields, then fetches the notices list for
 * auction_id. onCreate must keep this order because initData reads both the fields and the views.
 */
package com.brisatix.android.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.brisatix.android.R;
import com.brisatix.android.adapter.ConfirmOrderShippingNoticesRecyclerViewAdapter;
import com.brisatix.android.api.API;
import com.brisatix.android.bean.SelectSizeShippingNoticesBean;
import com.brisatix.android.custom.WaitDialog;
import com.brisatix.android.utils.MathUtils;
import com.brisatix.android.utils.SingleRequestQueue;
import com.brisatix.android.utils.ToastUtils;
import com.brisatix.android.utils.VolleyHelper;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;

import java.util.List;
import java.util.Map;

public class AuctionSendNeedKnowActivity extends AppCompatActivity {

    //拍卖ID
    private String auction_id;
    //拍卖状态
    private String auction_status;
    //拍卖当前价格
    private int auction_current_price;
    //产品名称
    private String product_name;
    //品牌
    private String product_brand;
    //尺码
    private String product_size;
    //图片地址
    private String cover_image;

    /**
     * Shown while the notices request is in flight; both callbacks check it for null before
     * dismissing it.
     */
    private WaitDialog waitDialog;

    private LinearLayout ll_back;
    private ImageView iv_goods_image;
    private TextView tv_discount_type;
    private TextView tv_goods_brand;
    private TextView tv_goods_name;
    private TextView tv_auction_status;
    private TextView tv_auction_price;
    private TextView tv_goods_size;
    private TextView tv_goods_number;
    private TextView tv_is_seven_days_no_reason_to_return_good;
    private RecyclerView recyclerView_notices;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auction_send_need_know);
        //获取数据
        getData();
        //初始化控件
        initView();
        //填充控件
        initData();
        //监听事件
        initListener();
    }

    /**
     * Missing string extras come back as null and a missing price as 0. initData switches on
     * auction_status, so the launching screen must pass that extra.
     */
    private void getData() {
        Intent intent = getIntent();
        //拍卖ID
        auction_id = intent.getStringExtra("auction_id");
        //拍卖状态
        auction_status = intent.getStringExtra("auction_status");
        //拍卖当前价格
        auction_current_price = intent.getIntExtra("auction_current_price", 0);
        //产品名称
        product_name = intent.getStringExtra("product_name");
        //品牌
        product_brand = intent.getStringExtra("product_brand");
        //尺码
        product_size = intent.getStringExtra("product_size");
        //图片地址
        cover_image = intent.getStringExtra("cover_image");
    }

    private void initListener() {
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back closes only this screen; the request already queued may still answer
                // afterwards.
                finish();
            }
        });
    }

    private void initData() {
        Glide.with(this).load(cover_image).into(iv_goods_image);
        // The discount label is cleared for auction items.
        tv_discount_type.setText("");
        tv_goods_brand.setText(product_brand);
        tv_goods_name.setText(product_name);
        // Size and quantity get fixed prefixes; the quantity is shown as 1 whatever the Intent
        // carries.
        tv_goods_size.setText("尺码:" + product_size);
        tv_goods_number.setText("数量:1");
        // The status chooses the label shown before the price. "presale" shows a starting price,
        // "starting" and "pre_finish" a current price, and "finish" a deal price. Any other value
        // sets neither view. All four cases format the same auction_current_price with a yen sign.
        switch (auction_status) {
            case "presale":
                //未开始，显示起拍价
                tv_auction_status.setText("起拍价:");
                tv_auction_price.setText("¥" + MathUtils.getMoneyWithComma(auction_current_price));
                break;
            case "starting":
                //竞价中，显示当前价
                tv_auction_status.setText("当前价:");
                tv_auction_price.setText("¥" + MathUtils.getMoneyWithComma(auction_current_price));
                break;
            case "pre_finish":
                //即将结束，显示当前价
                tv_auction_status.setText("当前价:");
                tv_auction_price.setText("¥" + MathUtils.getMoneyWithComma(auction_current_price));
                break;
            case "finish":
                //拍卖结束，显示成交价
                tv_auction_status.setText("成交价:");
                tv_auction_price.setText("¥" + MathUtils.getMoneyWithComma(auction_current_price));
                break;
        }
        // The dialog opens before the request is queued, so it covers the screen until either
        // callback dismisses it.
        waitDialog = new WaitDialog(this);
        waitDialog.show();
        RequestQueue requestQueue = SingleRequestQueue.getRequestQueue(this);
        // The URL comes from API for this auction_id, with the headers from VolleyHelper added
        // below.
        StringRequest stringRequestShippingNotices = new StringRequest(Request.Method.GET, API.Auction_Send_Need_Know(auction_id), new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                if (waitDialog != null) {
                    waitDialog.dismiss();
                }
                // Parses the body into SelectSizeShippingNoticesBean and hands its notices list
                // straight to the adapter.
                SelectSizeShippingNoticesBean selectSizeShippingNoticesBean = new Gson().fromJson(s, SelectSizeShippingNoticesBean.class);
                List<SelectSizeShippingNoticesBean.ShippingNoticesBean> shipping_notices = selectSizeShippingNoticesBean.getShipping_notices();
                ConfirmOrderShippingNoticesRecyclerViewAdapter confirmOrderShippingNoticesRecyclerViewAdapter = new ConfirmOrderShippingNoticesRecyclerViewAdapter(AuctionSendNeedKnowActivity.this, shipping_notices, false);
                recyclerView_notices.setAdapter(confirmOrderShippingNoticesRecyclerViewAdapter);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (waitDialog != null) {
                    waitDialog.dismiss();
                }
                // On any Volley error the dialog closes and a network-error toast appears; the
                // notices list stays empty.
                ToastUtils.showToast(AuctionSendNeedKnowActivity.this, "网络错误");
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return VolleyHelper.getHeaders(AuctionSendNeedKnowActivity.this);
            }
        };
        requestQueue.add(stringRequestShippingNotices);
    }

    private void initView() {
        ll_back = findViewById(R.id.ll_back);
        iv_goods_image = findViewById(R.id.iv_goods_image);
        tv_discount_type = findViewById(R.id.tv_discount_type);
        tv_goods_brand = findViewById(R.id.tv_goods_brand);
        tv_goods_name = findViewById(R.id.tv_goods_name);
        tv_auction_status = findViewById(R.id.tv_auction_status);
        tv_auction_price = findViewById(R.id.tv_auction_price);
        tv_goods_size = findViewById(R.id.tv_goods_size);
        tv_goods_number = findViewById(R.id.tv_goods_number);
        tv_is_seven_days_no_reason_to_return_good = findViewById(R.id.tv_is_seven_days_no_reason_to_return_good);
        recyclerView_notices = findViewById(R.id.recyclerView_notices);
        // The layout manager is set now because the adapter only arrives later, in the response
        // callback.
        recyclerView_notices.setLayoutManager(new LinearLayoutManager(this));

    }
}
