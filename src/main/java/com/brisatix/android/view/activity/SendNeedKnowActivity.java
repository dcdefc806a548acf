/*
 * Shows one shopping-cart item handed over in the launching Intent and loads its shipping notices
 * into a list. The item's image, brand, name, size, quantity, price, return note and discount tags
 * are filled in locally. The displayed price is picked from the selling, original and activity
 * prices by comparing against the current time. Only the notices come from the server: a GET for
 * the item's inventory id with source=checkout, whose JSON becomes the RecyclerView's adapter. A
 * wait dialog covers that request and is closed on success, on error, or at once when the item has
 * no inventory id.
 */
package com.brisatix.android.view.activity;

import android.graphics.Paint;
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
import com.brisatix.android.bean.ShoppingCartNewBean;
import com.brisatix.android.custom.WaitDialog;
import com.brisatix.android.utils.DateUtils;
import com.brisatix.android.utils.MathUtils;
import com.brisatix.android.utils.SingleRequestQueue;
import com.brisatix.android.utils.ToastUtils;
import com.brisatix.android.utils.VolleyHelper;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;

import java.util.List;
import java.util.Map;

/**
 * 商品配送须知展示界面
 */
public class SendNeedKnowActivity extends AppCompatActivity {


    private LinearLayout ll_back; // 返回按钮

    private TextView tv_goods_name;
    private TextView tv_goods_brand; // 商品品牌
    private TextView tv_goods_number; //商品数量
    private ImageView iv_goods_image; //商品图像
    private TextView tv_goods_price; // 商品价格
    private TextView tv_goods_original_price; // 商品原价格
    private TextView tv_discount_type; //优惠标签
    private TextView tv_goods_size; // 商品尺码
    /**
     * Made visible only when the item is not flagged for seven-day no-reason returns, and GONE
     * when it is.
     */
    private TextView tv_is_seven_days_no_reason_to_return_good;


    private RecyclerView recyclerView_notices; // 配送须知列表
    private WaitDialog waitDialog;
    /**
     * Read from the Intent extra "cartItemsBean" in getData; initData calls its getters with no
     * null check, so the screen expects that extra to be present.
     */
    private ShoppingCartNewBean.CartItemsBean cartItemsBean;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_need_know);


        // Order matters: getData must fill cartItemsBean before initData reads it, and initView
        // must bind the views before initData writes into them.
        getData();
        initView();
        initData();
        initListener();

    }


    private void getData() {
        cartItemsBean = (ShoppingCartNewBean.CartItemsBean) getIntent().getSerializableExtra("cartItemsBean");
    }


    private void initListener() {
        //返回
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initData() {
        Glide.with(this).load(cartItemsBean.getCover_image()).into(iv_goods_image);
        tv_goods_brand.setText(cartItemsBean.getBrand());
        tv_goods_name.setText(cartItemsBean.getName());
        tv_goods_size.setText("尺码:" + cartItemsBean.getSize_value());
        tv_goods_number.setText("数量:" + cartItemsBean.getTotal_quantity());

        // Equal selling and original prices show a single price, and the original-price view is
        // made INVISIBLE rather than GONE so it keeps its place in the layout; otherwise both are
        // shown with the original struck through. The activity block below may still overwrite
        // tv_goods_price.
        if (cartItemsBean.getSelling_price() == cartItemsBean.getOrigin_price()) {
            String sellingPrice = MathUtils.getMoneyWithComma(cartItemsBean.getOrigin_price()); //当前价格
            tv_goods_price.setText("¥" + sellingPrice);
            tv_goods_original_price.setVisibility(View.INVISIBLE); //只显示当前价格
        } else {
            tv_goods_price.setText("¥" + MathUtils.getMoneyWithComma(cartItemsBean.getSelling_price()));
            tv_goods_original_price.setText("¥" + MathUtils.getMoney(cartItemsBean.getOrigin_price()));  // 原价
            tv_goods_original_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); // 添加删除线
            tv_goods_original_price.setVisibility(View.VISIBLE); //显示当前价格和原价
        }

        // 根据活动时间设置价格
        if (cartItemsBean.getActivity_end_time() > DateUtils.getTime_Now()) {

            // Reached only while the activity has not ended. A start still in the future keeps the
            // ordinary selling price; otherwise the activity price replaces the text set above.
            // Example with now = 150: start 100 and end 200 show activity_selling_price, start 160
            // shows selling_price, and end 140 skips this block so the price from above stands.
            if (cartItemsBean.getActivity_start_time() > DateUtils.getTime_Now()) {
                //商品活动未开始
                tv_goods_price.setText("¥" + MathUtils.getMoneyWithComma(cartItemsBean.getSelling_price()));
            } else {
                if (cartItemsBean.getActivity_end_time() > DateUtils.getTime_Now()) {
                    //商品活动进行中，显示活动价格
                    tv_goods_price.setText("¥" + MathUtils.getMoneyWithComma(cartItemsBean.getActivity_selling_price()));
                } else {
                    //商品活动已结束
                    tv_goods_price.setText("¥" + MathUtils.getMoneyWithComma(cartItemsBean.getSelling_price()));
                }
            }
        }

        // The note's visibility is the inverse of the flag: hidden when seven-day returns apply,
        // shown when they do not.
        if (cartItemsBean.isIs_seven_days_no_reason_to_return_good()) {
            tv_is_seven_days_no_reason_to_return_good.setVisibility(View.GONE);
        } else {
            tv_is_seven_days_no_reason_to_return_good.setVisibility(View.VISIBLE);
        }


        // Cleared because the tags below are added with append; visibility is not reset here, so
        // with no VIP tag and no running activity the view keeps whatever visibility it already
        // has.
        tv_discount_type.setText(""); //设置为空

        //设置VIP标签
        if (cartItemsBean.getVip_price_tag() != null) {
            tv_discount_type.setVisibility(View.VISIBLE);
            tv_discount_type.append(cartItemsBean.getVip_price_tag());
        }

        //活动进行中时追加价格标签
        if (cartItemsBean.getActivity_start_time() <= DateUtils.getTime_Now() && cartItemsBean.getActivity_end_time() > DateUtils.getTime_Now()) {
            // Price tags are added only while the activity runs (start ≤ now < end). They are
            // joined with two spaces, and the first tag gets a leading separator only when a VIP
            // tag already precedes it: VIP "V" with tags [A, B] gives "V  A  B", and with no VIP
            // tag the result is "A  B".
            if (cartItemsBean.getPrice_tag() != null) {
                tv_discount_type.setVisibility(View.VISIBLE);
                if (cartItemsBean.getPrice_tag().size() > 0) {
                    for (int i = 0; i < cartItemsBean.getPrice_tag().size(); i++) {
                        if (i == 0) {
                            if (cartItemsBean.getVip_price_tag() != null) {
                                tv_discount_type.append("  " + cartItemsBean.getPrice_tag().get(0));
                            } else {
                                tv_discount_type.append(cartItemsBean.getPrice_tag().get(0));
                            }
                        } else {
                            tv_discount_type.append("  " + cartItemsBean.getPrice_tag().get(i));
                        }
                    }
                } else {
                    //没有标签
                    if (cartItemsBean.getVip_price_tag() == null) {
                        // With neither a VIP tag nor price tags the label is hidden but keeps its
                        // space.
                        tv_discount_type.setVisibility(View.INVISIBLE); //隐藏标签
                    }
                }
            } else {
                //没有标签
                if (cartItemsBean.getVip_price_tag() == null) {
                    tv_discount_type.setVisibility(View.INVISIBLE); //隐藏标签
                }
            }
        }


        //访问后台获取配送须知列表
        waitDialog = new WaitDialog(this);
        waitDialog.show();
        // With no inventory id the notices URL cannot be built, so the dialog shown just above is
        // closed and the list stays empty.
        if (cartItemsBean.getInventory_id() == null) {
            waitDialog.dismiss();
            return;
        }
        RequestQueue requestQueue = SingleRequestQueue.getRequestQueue(this);
        StringRequest stringRequest = new StringRequest(Request.Method.GET, API.Shipping_notices(cartItemsBean.getInventory_id()) + "?source=checkout", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (waitDialog != null) {
                    waitDialog.dismiss();
                }
                Gson gson = new Gson();
                SelectSizeShippingNoticesBean selectSizeShippingNoticesBean = gson.fromJson(response, SelectSizeShippingNoticesBean.class);

                List<SelectSizeShippingNoticesBean.ShippingNoticesBean> shipping_notices = selectSizeShippingNoticesBean.getShipping_notices();
                // The adapter is built from the parsed list and attached to the RecyclerView whose
                // layout manager initView already set.
                ConfirmOrderShippingNoticesRecyclerViewAdapter shippingNoticesRecyclerViewAdapter = new ConfirmOrderShippingNoticesRecyclerViewAdapter(SendNeedKnowActivity.this, shipping_notices, false);
                recyclerView_notices.setAdapter(shippingNoticesRecyclerViewAdapter);


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (waitDialog != null) {
                    waitDialog.dismiss();
                }
                // On failure only a generic toast is shown and the notices list remains empty.
                ToastUtils.showToast(SendNeedKnowActivity.this, "网络错误");
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return VolleyHelper.getHeaders(SendNeedKnowActivity.this);
            }
        };
        requestQueue.add(stringRequest);

    }

    private void initView() {
        ll_back = findViewById(R.id.ll_back);
        iv_goods_image = findViewById(R.id.iv_goods_image);
        tv_discount_type = findViewById(R.id.tv_discount_type);
        tv_goods_brand = findViewById(R.id.tv_goods_brand);
        tv_goods_name = findViewById(R.id.tv_goods_name);
        tv_goods_price = findViewById(R.id.tv_goods_price);
        tv_goods_original_price = findViewById(R.id.tv_goods_original_price);
        tv_goods_size = findViewById(R.id.tv_goods_size);
        tv_goods_number = findViewById(R.id.tv_goods_number);
        tv_is_seven_days_no_reason_to_return_good = findViewById(R.id.tv_is_seven_days_no_reason_to_return_good);
        recyclerView_notices = findViewById(R.id.recyclerView_notices);
        // RecyclerView lays out no items without a layout manager, so it is set here before
        // initData attaches the adapter.
        recyclerView_notices.setLayoutManager(new LinearLayoutManager(this));

    }


}
