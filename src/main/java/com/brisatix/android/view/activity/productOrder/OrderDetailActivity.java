/*
 * Shows the detail screen for one product order. getData reads the order id from the launching
 * Intent, and initData fetches the order JSON through OkHttpUtilHelper.getOkHttpNeedToken and
 * parses it with Gson into orderDetailBean. The setters then fill the header, product list, price
 * breakdown, tax-refund and deposit rows, and an optional share list from that bean. getData must
 * run before initData because the request URL is built from order_id. Pull-to-refresh, product
 * adapter changes and some customer-service results all reload through the refresh layout, and
 * deletion is a Volley POST behind a confirm dialog.
 */
package com.brisatix.android.view.activity.productOrder;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.brisatix.android.R;
import com.brisatix.android.adapter.OrderDetailAdRecyclerViewAdapter;
import com.brisatix.android.adapter.OrderDetailProductRecyclerViewAdapter;
import com.brisatix.android.api.API;
import com.brisatix.android.bean.NotificationMessagesBean;
import com.brisatix.android.bean.OrderDetailBean;
import com.brisatix.android.custom.ConfirmDialog;
import com.brisatix.android.custom.WaitDialog;
import com.brisatix.android.utils.DateUtils;
import com.brisatix.android.utils.ErrorUtils;
import com.brisatix.android.utils.MathUtils;
import com.brisatix.android.utils.OkHttpUtilHelper;
import com.brisatix.android.utils.SingleRequestQueue;
import com.brisatix.android.utils.ToastUtils;
import com.brisatix.android.utils.UpdateUI;
import com.brisatix.android.utils.VolleyHelper;
import com.brisatix.android.view.activity.CustomerServiceActivity;
import com.brisatix.android.view.activity.ShowImageActivity;
import com.brisatix.android.view.activity.customer.CustomerNeedKnowActivity;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

public class OrderDetailActivity extends AppCompatActivity {
    private LinearLayout ll_back;
    private RecyclerView recycler_product;
    private SmartRefreshLayout refreshLayout;
    /**
     * Null until the first successful response and replaced by each later one; click handlers that
     * read it before a load either check for null or rely on a surrounding try/catch.
     */
    private OrderDetailBean orderDetailBean;
    private TextView tv_order_code_top, tv_order_create_time, tv_receive_name, tv_receive_phone, tv_receive_address;
    private TextView tv_order_code, tv_create_time, tv_pay_mode, tv_product_number, tv_distribution_price, tv_coupon_price,
            tv_should_pay_price, tv_actual_pay_price, tv_customer_service,
            tv_should_pay_text, tv_actual_pay_text, tv_deposit_price,
            tv_delete_order, tv_presell_deposit_price,
            tv_tax_refund_status;
    private RelativeLayout rl_coupon_price, rl_deposit, rl_presell_deposit, rl_tax_refund_status,
            rl_activity_worth;
    private TextView tv_activity_worth_price;
    private RecyclerView ad_recyclerView;
    private ImageView iv_customer, iv_order_code_copy;
    private TextView tv_deposit_text;//已支付保证金/未支付保证金
    /**
     * Read once in getData and reused for the detail URL, the delete URL and the extras passed to
     * the customer screens.
     */
    private String order_id;
    private WaitDialog waitDialog;
    private ScrollView scrollView;
    /**
     * Starts true and is set false only in setOrderDetailData when the loaded order has a tax
     * refund status; nothing in this class sets it back to true, and it is passed to
     * CustomerServiceActivity.
     */
    private boolean isShowTax = true;
    private LinearLayout ll_drawback_voucher;
    private ImageView iv_drawback_voucher;
    /**
     * Request code for CustomerServiceActivity; onActivityResult reloads the order when this code
     * comes back with result code 401.
     */
    private int TO_CUSTOMER_SERVICE = 101;
    private int TO_CUSTOMER_SERVICE_DETAIL = 102;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters here: getData fills order_id before initData builds the detail URL,
        // and initView binds the views before initListener attaches handlers to them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail);
        UpdateUI.setMiuiStatusBarDarkMode(this, true);
        getData();
        initView();
        initData();
        initListener();
    }


    private void initView() {
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        refreshLayout.setEnableOverScrollBounce(false);//true 是否开启越界回弹功能
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        tv_delete_order = (TextView) findViewById(R.id.tv_delete_order);
        rl_presell_deposit = (RelativeLayout) findViewById(R.id.rl_presell_deposit);
        tv_presell_deposit_price = (TextView) findViewById(R.id.tv_presell_deposit_price);
        ad_recyclerView = (RecyclerView) findViewById(R.id.ad_recyclerView);
        iv_customer = (ImageView) findViewById(R.id.iv_customer);
        iv_order_code_copy = (ImageView) findViewById(R.id.iv_order_code_copy);
        tv_order_code_top = (TextView) findViewById(R.id.tv_order_code_top);
        tv_order_create_time = (TextView) findViewById(R.id.tv_order_create_time);
        tv_receive_name = (TextView) findViewById(R.id.tv_receive_name);
        tv_receive_phone = (TextView) findViewById(R.id.tv_receive_phone);
        tv_receive_address = (TextView) findViewById(R.id.tv_receive_address);
        tv_should_pay_text = (TextView) findViewById(R.id.tv_should_pay_text);
        tv_actual_pay_text = (TextView) findViewById(R.id.tv_actual_pay_text);
        tv_deposit_text = (TextView) findViewById(R.id.tv_deposit_text);
        tv_deposit_price = (TextView) findViewById(R.id.tv_deposit_price);
        tv_activity_worth_price = (TextView) findViewById(R.id.tv_activity_worth_price);
        recycler_product = (RecyclerView) findViewById(R.id.recycler_product);
        // The product list gets its layout manager once here, while the share list gets a new one
        // on every load in setAdRecyclerViewAdapter.
        recycler_product.setLayoutManager(new LinearLayoutManager(this));
        tv_order_code = (TextView) findViewById(R.id.tv_order_code);
        tv_create_time = (TextView) findViewById(R.id.tv_create_time);
        tv_pay_mode = (TextView) findViewById(R.id.tv_pay_mode);
        tv_product_number = (TextView) findViewById(R.id.tv_product_number);
        tv_distribution_price = (TextView) findViewById(R.id.tv_distribution_price);
        tv_coupon_price = (TextView) findViewById(R.id.tv_coupon_price);
        tv_should_pay_price = (TextView) findViewById(R.id.tv_should_pay_price);
        tv_actual_pay_price = (TextView) findViewById(R.id.tv_actual_pay_price);
        tv_tax_refund_status = (TextView) findViewById(R.id.tv_tax_refund_status);
        tv_customer_service = (TextView) findViewById(R.id.tv_customer_service);
        rl_coupon_price = (RelativeLayout) findViewById(R.id.rl_coupon_price);
        rl_tax_refund_status = (RelativeLayout) findViewById(R.id.rl_tax_refund_status);
        rl_deposit = (RelativeLayout) findViewById(R.id.rl_deposit);
        rl_activity_worth = (RelativeLayout) findViewById(R.id.rl_activity_worth);
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        ll_drawback_voucher = (LinearLayout) findViewById(R.id.ll_drawback_voucher);
        iv_drawback_voucher = (ImageView) findViewById(R.id.iv_drawback_voucher);
    }

    private void initListener() {
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Reuses the first-load path; isFirstRefresh is already false by now, so no wait
                // dialog appears, and the response callbacks end the refresh animation.
                initData();
            }
        });
        tv_delete_order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toConfirmDeleteOrder();
            }
        });
        iv_customer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before the first load, orderDetailBean is null and getOrder throws; an empty
                // partner item list makes get(0) throw. Either way the catch swallows it and the
                // click does nothing.
                try {
                    Intent intent = new Intent(OrderDetailActivity.this, CustomerNeedKnowActivity.class);
                    intent.putExtra("type", "order_detail");
                    intent.putExtra("order_id", order_id);
                    intent.putExtra("order_code", orderDetailBean.getOrder().getCode());
                    intent.putExtra("order_create_time", orderDetailBean.getOrder().getCreated_at());
                    // Only the first partner item's status is sent, even when the order holds
                    // several items.
                    intent.putExtra("order_status", orderDetailBean.getPartner_order_items().get(0).getStatus());
                    intent.putExtra("order_count", orderDetailBean.getOrder().getShould_pay());
                    startActivity(intent);
                } catch (Exception e) {

                }
            }
        });
        tv_customer_service.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intent = new Intent(OrderDetailActivity.this, CustomerServiceActivity.class);
                    intent.putExtra("order_id", order_id);
                    intent.putExtra("isShowTax", isShowTax);
                    // The whole bean travels as a JSON string. Gson serializes a null bean as the
                    // text "null", so the other screen must cope with that before the first load.
                    intent.putExtra("orderDetailBeanJson", new Gson().toJson(orderDetailBean));
                    // The result comes back in onActivityResult, which reloads the order when the
                    // result code is 401.
                    startActivityForResult(intent, TO_CUSTOMER_SERVICE);
                } catch (Exception e) {

                }
            }
        });
        // All three views go to copyOrderCode, so the code can be copied from the header, the
        // detail row or the copy icon.
        tv_order_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                copyOrderCode();
            }
        });
        tv_order_code_top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                copyOrderCode();
            }
        });
        iv_order_code_copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                copyOrderCode();
            }
        });
    }

    /**
     * The delete request is sent only from toConfirm. Cancelling does nothing and leaves the
     * screen as it is.
     */
    private void toConfirmDeleteOrder() {
        new ConfirmDialog(OrderDetailActivity.this).setTitle("确认删除订单")
                .setContent("确认删除此订单?")
                .setConfirmText("确认")
                .setCancelText("取消")
                .setOnConfirmOrCancelListener(new ConfirmDialog.OnConfirmOrCancelListener() {
                    @Override
                    public void toConfirm() {
                        RequestQueue requestQueue = SingleRequestQueue.getRequestQueue(OrderDetailActivity.this);
                        // Any successful response counts as a deletion; the body is not inspected
                        // before the toast and finish.
                        StringRequest stringRequest = new StringRequest(StringRequest.Method.POST, API.Order_Delete(order_id),
                                new Response.Listener<String>() {
                                    @Override
                                    public void onResponse(String response) {
                                        ToastUtils.showToast(OrderDetailActivity.this, "删除成功");
                                        // Finishes without setting a result, so the launching
                                        // screen gets no signal that the order was deleted.
                                        finish();
                                    }
                                },
                                new Response.ErrorListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError error) {
                                        ToastUtils.showToast(OrderDetailActivity.this, ErrorUtils.getErrorMessage(error));
                                    }
                                }) {
                            @Override
                            public Map<String, String> getHeaders() throws AuthFailureError {
                                // Each request builds its headers through VolleyHelper at send
                                // time rather than storing them when the request is created.
                                return VolleyHelper.getHeaders(OrderDetailActivity.this);
                            }
                        };
                        requestQueue.add(stringRequest);
                    }

                    @Override
                    public void toCancel() {

                    }
                }).show();
    }

    private void copyOrderCode() {
        ClipboardManager cmb = (ClipboardManager) this.getSystemService(Context.CLIPBOARD_SERVICE);
        // Before the first load orderDetailBean is null, so the tap is ignored with no toast. The
        // clipboard check guards against getSystemService returning null.
        if (orderDetailBean != null && cmb != null) {
            cmb.setText(orderDetailBean.getOrder().getCode());
            Toast.makeText(OrderDetailActivity.this, "订单编号已复制", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Makes the blocking wait dialog appear only for the very first fetch; later refreshes rely on
     * the refresh layout's own indicator.
     */
    private boolean isFirstRefresh = true;

    /**
     * Sends the GET for the current order_id and handles the result on the callback. Error and
     * success both dismiss the wait dialog and end a running pull-to-refresh. The error path hides
     * the content, and the success path rebuilds every section from the new bean.
     */
    private void initData() {
        if (isFirstRefresh) {
            waitDialog = new WaitDialog(OrderDetailActivity.this);
            waitDialog.show();
            isFirstRefresh = false;
        }
        OkHttpUtilHelper.getOkHttpNeedToken(OrderDetailActivity.this, API.OrderDetail(order_id))
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // The reply can arrive after the user has left the screen; touching views or
                // showing toasts then would act on a dead activity, so the callback stops here.
                if (isDestroyed() || isFinishing()) {
                    return;
                }
                if (waitDialog != null) {
                    if (waitDialog.isShowing()) {
                        waitDialog.dismiss();
                    }
                }
                // INVISIBLE keeps the layout's space while hiding stale or empty content. The
                // toast text is the same for every kind of failure, not only a lost connection.
                scrollView.setVisibility(View.INVISIBLE);
                // The first load is not started by the refresh layout, so finishRefresh is called
                // only when a pull or autoRefresh actually set the Refreshing state.
                if (refreshLayout.getState() == RefreshState.Refreshing) {
                    refreshLayout.finishRefresh(100);
                }
                Toast.makeText(OrderDetailActivity.this, "没有网络连接", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response, int id) {
                if (isDestroyed() || isFinishing()) {
                    return;
                }
                if (waitDialog != null) {
                    if (waitDialog.isShowing()) {
                        waitDialog.dismiss();
                    }
                }
                scrollView.setVisibility(View.VISIBLE);
                if (refreshLayout.getState() == RefreshState.Refreshing) {
                    refreshLayout.finishRefresh(100);
                }
                scrollView.setVisibility(View.VISIBLE);
                // The setters below all call getOrder on the new bean, so they assume the response
                // holds an order object.
                orderDetailBean = new Gson().fromJson(response, OrderDetailBean.class);
                setOrderStatus();
                setProductData();
                setOrderDetailData();

                // With no share list the ad adapter is not touched, so after a refresh an adapter
                // from an earlier load stays on screen.
                if (orderDetailBean.getOrder().getShare() != null) {
                    setAdRecyclerViewAdapter();
                }
                // Runs after every successful load. The Intent extra is never cleared, so each
                // refresh sends the mark-read POST again and reposts the sticky event.
                notifyMessages();
            }
        });
    }

    /**
     * Applies only when the screen was opened from a notification, in which case the Intent
     * carries the notification under "notify_data". A null item or a null ukey skips both the
     * server call and the event.
     */
    private void notifyMessages() {
        Intent intent = getIntent();
        NotificationMessagesBean.DataBean.ListBean notify_data = (NotificationMessagesBean.DataBean.ListBean) intent.
                getSerializableExtra("notify_data");

        if (notify_data != null) {
            //标记为已读
            String notify_id = notify_data.getUkey();
            if (notify_id != null) {
                RequestQueue requestQueue = SingleRequestQueue.getRequestQueue(this);
                // Marks the message read with form fields msg_ukey and msg_type "order"; the
                // success and error listeners are empty, so the outcome is ignored.
                StringRequest stringRequest = new StringRequest(StringRequest.Method.POST,
                        API.Notification_Confirm_Messages,
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                            }
                        }) {
                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {
                        return VolleyHelper.getHeaders(OrderDetailActivity.this);
                    }

                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {
                        Map<String, String> map = new HashMap<>();
                        map.put("msg_ukey", notify_id);
                        map.put("msg_type", "order");
                        return map;
                    }
                };
                // A sticky post keeps this item as the latest event of its type, so subscribers
                // that register later still receive it. It is posted before the request is queued,
                // whatever the server later answers.
                EventBus.getDefault().postSticky(notify_data);
                requestQueue.add(stringRequest);
            }
        }

    }

    /**
     * Builds a fresh layout manager and adapter on every call instead of updating an existing
     * adapter.
     */
    private void setAdRecyclerViewAdapter() {
        ad_recyclerView.setLayoutManager(new LinearLayoutManager(OrderDetailActivity.this));
        List<OrderDetailBean.ShareItemsBean> shareItemBeans = orderDetailBean.getOrder().getShare();
        OrderDetailAdRecyclerViewAdapter orderDetailAdRecyclerViewAdapter = new
                OrderDetailAdRecyclerViewAdapter(this, shareItemBeans);
        ad_recyclerView.setAdapter(orderDetailAdRecyclerViewAdapter);
    }

    /**
     * Fills the price and status section. Rows for coupon, activity discount, tax refund, deposit
     * and presale deposit are shown or hidden from the order's fields, and for deposit-paid or
     * preorder orders the pay-label texts are rewritten.
     */
    private void setOrderDetailData() {
        tv_order_code.setText(orderDetailBean.getOrder().getCode());
        tv_create_time.setText(DateUtils.times(orderDetailBean.getOrder().getCreated_at()));
        tv_pay_mode.setText(orderDetailBean.getOrder().getPayment_type());
        // Sums product_quantity across all partner items; items with quantities 2 and 3 display
        // "5", and an empty list displays "0".
        int num = 0;
        for (int i = 0; i < orderDetailBean.getPartner_order_items().size(); i++) {
            num = num + orderDetailBean.getPartner_order_items().get(i).getProduct_quantity();
        }
        tv_product_number.setText("" + num);
        tv_distribution_price.setText("¥" + MathUtils.getMoneyWithComma(orderDetailBean.getOrder().getFreight()));
        // The coupon row appears only for a positive promo worth; -1, 0 and negative values hide
        // it. A worth of 12.5 shows as "-¥" followed by MathUtils' comma-formatted amount.
        if (orderDetailBean.getOrder().getPromo_worth() != -1 && orderDetailBean.getOrder().getPromo_worth() > 0) {
            tv_coupon_price.setText("-¥" + MathUtils.getMoneyWithComma(orderDetailBean.getOrder().getPromo_worth()));
            rl_coupon_price.setVisibility(View.VISIBLE);
        } else {
            rl_coupon_price.setVisibility(View.GONE);
        }
        // Unlike the coupon check, any nonzero value shows this row, including negatives.
        if (orderDetailBean.getOrder().getActivity_worth() != 0) {
            rl_activity_worth.setVisibility(View.VISIBLE);
            tv_activity_worth_price.setText("-¥" + MathUtils.getMoneyWithComma(orderDetailBean.getOrder().getActivity_worth()));
        } else {
            rl_activity_worth.setVisibility(View.GONE);
        }
        tv_should_pay_price.setText("¥" + MathUtils.getMoneyWithComma(orderDetailBean.getOrder().getShould_pay()));
        tv_actual_pay_price.setText("¥" + MathUtils.getMoneyWithComma(orderDetailBean.getOrder().getActual_pay()));
        // Any non-null status shows the row and the voucher. Besides "down", "pending" and
        // "refused", an unrecognised value gets the same "in progress" text as "pending".
        if (orderDetailBean.getOrder().getTax_refund_status() != null) {
            rl_tax_refund_status.setVisibility(View.VISIBLE);
            isShowTax = false;
            switch (orderDetailBean.getOrder().getTax_refund_status()) {
                case "down":
                    tv_tax_refund_status.setText("处理完成");
                    break;
                case "pending":
                    tv_tax_refund_status.setText("正在处理");
                    break;

                case "refused":
                    tv_tax_refund_status.setText("已拒绝");
                    break;
                default:
                    tv_tax_refund_status.setText("正在处理");
                    break;
            }
            //显示凭证
            ll_drawback_voucher.setVisibility(View.VISIBLE);
            // The voucher image loads from the order's proof URL through Glide, and tapping it
            // opens that same URL full screen in ShowImageActivity.
            Glide.with(this).load(orderDetailBean.getOrder().getTax_refund_prover_url()).into(iv_drawback_voucher);
            // Each load replaces the click listener, so the tap always opens the URL from the
            // latest bean.
            iv_drawback_voucher.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(OrderDetailActivity.this, ShowImageActivity.class);
                    intent.putExtra("image_url", orderDetailBean.getOrder().getTax_refund_prover_url());
                    startActivity(intent);
                }
            });
        } else {
            ll_drawback_voucher.setVisibility(View.GONE);
            rl_tax_refund_status.setVisibility(View.GONE);
        }
        //显示保证金
        if (orderDetailBean.getOrder().getDeposit_status() != null) {
            if (orderDetailBean.getOrder().getDeposit_status().equals("paid")) {
                rl_deposit.setVisibility(View.VISIBLE);
                tv_actual_pay_text.setText("实际支付金额");
                tv_should_pay_text.setText("拍卖订单总价");
                tv_deposit_text.setText("已支付保证金");
                //已支付保证金
                rl_deposit.setVisibility(View.VISIBLE);
                tv_deposit_price.setText("-¥" + MathUtils.getMoneyWithComma(orderDetailBean.getOrder().getDeposit()));
            } else if (orderDetailBean.getOrder().getDeposit_status().equals("returned")) {
                rl_deposit.setVisibility(View.GONE);
            } else {
                rl_deposit.setVisibility(View.GONE);
            }
        }
        // This block runs after the deposit block, so for a preorder its labels overwrite the
        // auction wording on the two pay rows. The presale row shows the same getDeposit amount as
        // the auction deposit row, without the minus sign.
        if (orderDetailBean.getOrder().getGenerate_channel() != null) {
            if (orderDetailBean.getOrder().getGenerate_channel().equals("preorder")) {
                //预售订单
                rl_presell_deposit.setVisibility(View.VISIBLE);
                tv_presell_deposit_price.setText("¥" + MathUtils.getMoneyWithComma(orderDetailBean.getOrder().getDeposit()));
                tv_should_pay_text.setText("应付尾款金额");
                tv_actual_pay_text.setText("实付尾款金额");
            } else {
                rl_presell_deposit.setVisibility(View.GONE);
            }
        }
    }


    /**
     * A new adapter is built from the whole bean on each load. When it reports a data change, the
     * screen scrolls to the top and triggers autoRefresh, whose onRefresh listener calls initData
     * again.
     */
    private void setProductData() {
        OrderDetailProductRecyclerViewAdapter orderProductRecyclerViewAdapter = new
                OrderDetailProductRecyclerViewAdapter(this, orderDetailBean
        );
        orderProductRecyclerViewAdapter.setOnDataChangedListener(new OrderDetailProductRecyclerViewAdapter.OnDataChangedListener() {
            @Override
            public void onDataChanged() {
                scrollView.scrollTo(0, 0);
                // autoRefresh puts the layout into the Refreshing state, so the response
                // callbacks' finishRefresh closes this refresh too.
                refreshLayout.autoRefresh(100);
            }
        });
        recycler_product.setAdapter(orderProductRecyclerViewAdapter);
    }

    /**
     * Fills the header with the order code, slash-formatted date and receiver details. The address
     * joins country, province, city, district and street with single spaces; for example "CN",
     * "Zhejiang", "Hangzhou", "Xihu", "1 Road" becomes "CN Zhejiang Hangzhou Xihu 1 Road".
     */
    private void setOrderStatus() {
        tv_order_code_top.setText("订单号码:" + orderDetailBean.getOrder().getCode());
        tv_order_create_time.setText("日期: " + DateUtils.timeslashData(orderDetailBean.getOrder().getCreated_at()));
        tv_receive_name.setText(orderDetailBean.getOrder().getReceiver_name());
        // Concatenating with "" turns getPhone's result into text before setText.
        tv_receive_phone.setText("" + orderDetailBean.getOrder().getPhone());
        tv_receive_address.setText(orderDetailBean.getOrder().getCountry() + " " +
                orderDetailBean.getOrder().getProvince() + " " +
                orderDetailBean.getOrder().getCity() + " " +
                orderDetailBean.getOrder().getDistrict() + " " +
                orderDetailBean.getOrder().getAddress());
    }


    /**
     * Must run before initData; order_id stays null if the launching Intent lacks the "order_id"
     * extra.
     */
    private void getData() {
        Intent intent = getIntent();
        order_id = intent.getStringExtra("order_id");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The MobclickAgent resume and pause calls are paired across onResume and onPause so
        // analytics can record the time spent on this screen.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both request codes react only to result code 401. They scroll to the top and reload
        // through autoRefresh, the same path the product adapter uses.
        if (requestCode == TO_CUSTOMER_SERVICE && resultCode == 401) {
            scrollView.scrollTo(0, 0);
            refreshLayout.autoRefresh(100);
        }
        if (requestCode == TO_CUSTOMER_SERVICE_DETAIL && resultCode == 401) {
            scrollView.scrollTo(0, 0);
            refreshLayout.autoRefresh(100);
        }
    }
}
