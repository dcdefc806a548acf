/*
 * Shows one ordered item's image, brand, name, size, quantity and price together with its shipping
 * notices, all driven by an order-item bean passed in the launching Intent. onCreate reads the
 * extras first, then binds the views, then fills them, then wires the back button, because
 * initData needs both the bean and the bound views. The is_wait_pay_cancel_order extra picks which
 * getters are read from the bean. When it is true, the notices already held by the bean are
 * listed. Otherwise the notices and service tags are fetched with a Volley GET behind a wait
 * dialog.
 */
package com.brisatix.android.view.activity.productOrder;

import android.os.Bundle;
import android.view.LayoutInflater;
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
import com.brisatix.android.adapter.OrderDetailShippingNoticesRecyclerViewAdapter;
import com.brisatix.android.api.API;
import com.brisatix.android.bean.OrderDetailBean;
import com.brisatix.android.bean.SelectSizeShippingNoticesBean;
import com.brisatix.android.custom.WaitDialog;
import com.brisatix.android.utils.MathUtils;
import com.brisatix.android.utils.SingleRequestQueue;
import com.brisatix.android.utils.ToastUtils;
import com.brisatix.android.utils.VolleyHelper;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.List;
import java.util.Map;

public class OrderNeedKnowActivity extends AppCompatActivity {

    private LinearLayout ll_back;
    private ImageView iv_goods_image;
    private TextView tv_discount_type;
    private TextView tv_goods_brand;
    private TextView tv_goods_name;
    private TextView tv_goods_price;
    private TextView tv_goods_original_price;
    private TextView tv_goods_size;
    private TextView tv_goods_number;
    /**
     * Bound in initView but not written anywhere in this class.
     */
    private TextView tv_is_seven_days_no_reason_to_return_good;
    private RecyclerView recyclerView_notices;
    private TagFlowLayout tagFlowLayout_tag;
    /**
     * Created only in the network branch of initData. Both Volley callbacks null-check it before
     * dismissing.
     */
    private WaitDialog waitDialog;
    /**
     * Must be present in the Intent, because initData calls its getters without a null check.
     */
    private OrderDetailBean.PartnerOrderItemsBean partnerOrderItemsBean;
    /**
     * Defaults to false when the extra is absent, which sends initData down the network branch.
     */
    private boolean is_wait_pay_cancel_order;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_send_need_know);

        // The extras must be read before initData, and initView must run before it, since initData
        // writes into the views.
        getData();
        initView();
        initData();
        initListener();
    }

    private void getData() {
        // Cast from the serialized extra. An extra of another type fails here with a
        // ClassCastException.
        partnerOrderItemsBean = (OrderDetailBean.PartnerOrderItemsBean) getIntent().getSerializableExtra("partner_order_items_info");
        is_wait_pay_cancel_order = getIntent().getBooleanExtra("is_wait_pay_cancel_order",false);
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
        //如果是未支付订单取消，因为数据的不同，要单独写
        if(is_wait_pay_cancel_order){
            Glide.with(this).load(partnerOrderItemsBean.getProduct_image()).into(iv_goods_image);
            tv_goods_brand.setText(partnerOrderItemsBean.getBrand_name());
            tv_goods_name.setText(partnerOrderItemsBean.getProduct_name());
            tv_goods_size.setText("尺码:" + partnerOrderItemsBean.getSize_value());
            tv_goods_number.setText("数量:" + partnerOrderItemsBean.getQuantity());

            // The price is prefixed with ¥ and formatted by MathUtils.getMoneyWithComma. This
            // branch reads getSelling_price, while the other branch reads getProduct_price.
            tv_goods_price.setText("¥"+ MathUtils.getMoneyWithComma(partnerOrderItemsBean.getSelling_price()));
            // Both branches clear the discount label instead of filling it.
            tv_discount_type.setText("");

            partnerOrderItemsBean.getShipping_notice();

            OrderDetailShippingNoticesRecyclerViewAdapter shippingNoticesRecyclerViewAdapter = new OrderDetailShippingNoticesRecyclerViewAdapter(this, partnerOrderItemsBean.getShipping_notice(), false);
            recyclerView_notices.setAdapter(shippingNoticesRecyclerViewAdapter);
        }
        else{
            Glide.with(this).load(partnerOrderItemsBean.getProduct_cover_image()).into(iv_goods_image);
            tv_goods_brand.setText(partnerOrderItemsBean.getProduct_brand());
            tv_goods_name.setText(partnerOrderItemsBean.getProduct_name());
            // getProduct_size() must be non-null here, because getValue() is called on its result
            // directly.
            tv_goods_size.setText("尺码:" + partnerOrderItemsBean.getProduct_size().getValue());
            tv_goods_number.setText("数量:" + partnerOrderItemsBean.getProduct_quantity());

            tv_goods_price.setText("¥"+ MathUtils.getMoneyWithComma(partnerOrderItemsBean.getProduct_price()));
            tv_discount_type.setText("");


            //获取商品注意事项
            waitDialog = new WaitDialog(OrderNeedKnowActivity.this);
            waitDialog.show();
            // The request URL is built from the item id, with the query source=checkout appended.
            StringRequest stringRequest = new StringRequest(Request.Method.GET, API.Order_Shipping_notices(partnerOrderItemsBean.getId()) + "?source=checkout",
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            // The dialog is dismissed first, so it closes even if the parsing
                            // below throws.
                            if (waitDialog != null) {
                                waitDialog.dismiss();
                            }
                            // Gson maps the whole response body onto the bean. A body that is not
                            // valid JSON makes fromJson throw, and this listener does not catch
                            // it.
                            SelectSizeShippingNoticesBean selectSizeShippingNoticesBean = new Gson().fromJson(response, SelectSizeShippingNoticesBean.class);

                            List<SelectSizeShippingNoticesBean.ShippingNoticesBean> shipping_notices = selectSizeShippingNoticesBean.getShipping_notices();

                            ConfirmOrderShippingNoticesRecyclerViewAdapter confirmOrderShippingNoticesRecyclerViewAdapter = new ConfirmOrderShippingNoticesRecyclerViewAdapter(OrderNeedKnowActivity.this, shipping_notices, false);
                            recyclerView_notices.setAdapter(confirmOrderShippingNoticesRecyclerViewAdapter);

                            List<String> service_tags = selectSizeShippingNoticesBean.getService_tags();
                            // The tag layout is made visible only after a successful fetch.
                            tagFlowLayout_tag.setVisibility(View.VISIBLE);
                            tagFlowLayout_tag.setAdapter(new TagAdapter(service_tags) {
                                @Override
                                public View getView(FlowLayout parent, int position, Object o) {
                                    // One TextView is inflated per tag, with no parent. The cast
                                    // needs the root view of item_recycler_search_history to be a
                                    // TextView.
                                    TextView tv = (TextView) LayoutInflater.from(OrderNeedKnowActivity.this).inflate(R.layout.item_recycler_search_history,
                                            null);
                                    // Text comes from the captured service_tags list by position,
                                    // which gives the same element TagAdapter passes in as o.
                                    tv.setText(service_tags.get(position));
                                    return tv;
                                }
                            });

                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (waitDialog != null) {
                        waitDialog.dismiss();
                    }
                    // Every Volley failure shows the same fixed toast, whatever its cause. The
                    // screen stays open with the product fields already filled.
                    ToastUtils.showToast(OrderNeedKnowActivity.this, "网络错误");
                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    // Headers come from VolleyHelper each time the request is sent.
                    return VolleyHelper.getHeaders(OrderNeedKnowActivity.this);
                }
            };
            // The request goes on the app-wide queue from SingleRequestQueue, not on a
            // per-activity queue.
            RequestQueue requestQueue = SingleRequestQueue.getRequestQueue(OrderNeedKnowActivity.this);
            requestQueue.add(stringRequest);
        }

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
        // The layout manager is set here, before initData attaches any adapter, and gives a
        // vertical list.
        LinearLayoutManager layoutManager_notices = new LinearLayoutManager(this);
        recyclerView_notices.setLayoutManager(layoutManager_notices);

        tagFlowLayout_tag = findViewById(R.id.tagFlowLayout_tag);

    }
}
