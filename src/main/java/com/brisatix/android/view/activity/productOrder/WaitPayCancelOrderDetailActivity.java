/*
 * Shows one order that was cancelled while still waiting for payment. It loads the order from the
 * server by a transaction id taken from the launching intent and fills four areas: the header, the
 * receiver, the product list and the price summary. onCreate reads the id first, then binds the
 * views, starts the first request and only after that attaches the listeners. Each successful
 * response replaces the shared order bean and then repaints every area from it. The bean is also
 * read by the copy and customer-service actions, and both pull-to-refresh and a 401 result from
 * customer service run the same request again.
 */
package com.brisatix.android.view.activity.productOrder;

import android.content.ClipboardManager;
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

import com.brisatix.android.R;
import com.brisatix.android.adapter.WaitPayCancelOrderDetailProductRecyclerViewAdapter;
import com.brisatix.android.api.API;
import com.brisatix.android.bean.OrderDetailBean;
import com.brisatix.android.bean.WaitPayCancelOrderDetailBean;
import com.brisatix.android.custom.WaitDialog;
import com.brisatix.android.utils.DateUtils;
import com.brisatix.android.utils.MathUtils;
import com.brisatix.android.utils.OkHttpUtilHelper;
import com.brisatix.android.utils.UpdateUI;
import com.brisatix.android.view.activity.CustomerServiceActivity;
import com.brisatix.android.view.activity.customer.CustomerNeedKnowActivity;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

/**
 * Read-only detail screen whose data lives in waitPayCancelOrderDetailBean; every view field is
 * bound once in initView and repainted on each load.
 */
public class WaitPayCancelOrderDetailActivity extends AppCompatActivity {

    /**
     * Pull-to-refresh container; its listener re-runs initData, and both request callbacks check
     * its state to stop the spinner.
     */
    private SmartRefreshLayout refreshLayout;
    private ScrollView scrollView;
    /**
     * Copied from the intent extra and appended to the request URL as it is; a missing extra
     * concatenates as the text "null".
     */
    private String transaction_id;
    private LinearLayout ll_back;
    private TextView tv_delete_order;
    private RelativeLayout rl_pay_price;
    private RelativeLayout rl_presell_deposit;
    private TextView tv_presell_deposit_price;
    private RecyclerView ad_recyclerView;
    private ImageView iv_customer;
    private ImageView iv_order_code_copy;
    private RecyclerView recycler_product;
    /**
     * Starts true, is not reassigned in this class, and is passed to the customer-service screen
     * as an extra.
     */
    private boolean isShowTax = true;
    private TextView tv_should_pay_text;
    private TextView tv_should_pay_price;
    private TextView tv_actual_pay_price;
    private TextView tv_actual_pay_text;
    private TextView tv_deposit_text;
    private TextView tv_deposit_price;
    private RelativeLayout rl_deposit;
    private RelativeLayout rl_activity_worth;
    private TextView tv_activity_worth_price;
    private RelativeLayout rl_coupon_price;
    private TextView tv_order_code;
    private TextView tv_create_time;
    private TextView tv_pay_mode;
    private RelativeLayout rl_tax_refund_status;
    private TextView tv_product_number;
    private TextView tv_distribution_price;
    private TextView tv_coupon_price;
    private TextView tv_tax_refund_status;
    private TextView tv_customer_service;

    /**
     * Request codes compared in onActivityResult to decide whether a returning screen should
     * trigger a reload.
     */
    private int TO_CUSTOMER_SERVICE = 101;
    private int TO_CUSTOMER_SERVICE_DETAIL = 102;
    /**
     * Null until the first successful response, then replaced by a freshly parsed object on every
     * reload.
     */
    private WaitPayCancelOrderDetailBean waitPayCancelOrderDetailBean;
    private TextView tv_order_code_top;
    private TextView tv_order_create_time;
    private TextView tv_receive_name;
    private TextView tv_receive_phone;
    private TextView tv_receive_address;


    private LinearLayout ll_drawback_voucher;
    private ImageView iv_drawback_voucher;
    /**
     * Makes the blocking wait dialog appear only for the first load; later loads show progress
     * through the refresh header instead.
     */
    private boolean isFirstRefresh = true;
    private WaitDialog waitDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail);
        UpdateUI.setMiuiStatusBarDarkMode(this, true);

        // getData must run before initData because the request URL is built from transaction_id;
        // initView also runs before initData so the callbacks find bound views.
        getData();
        initView();
        initData();
        initListener();
    }

    private void initView() {
        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setEnableOverScrollBounce(false);
        ll_back = findViewById(R.id.ll_back);
        tv_delete_order = findViewById(R.id.tv_delete_order);
        rl_pay_price = findViewById(R.id.rl_pay_price);
        rl_presell_deposit = findViewById(R.id.rl_presell_deposit);

        // The pay-price row is hidden before any data arrives, and no later step in this class
        // shows it.
        rl_pay_price.setVisibility(View.GONE);

        tv_presell_deposit_price = findViewById(R.id.tv_presell_deposit_price);
        ad_recyclerView = findViewById(R.id.ad_recyclerView);
        iv_customer = findViewById(R.id.iv_customer);
        iv_order_code_copy = findViewById(R.id.iv_order_code_copy);
        tv_order_code_top = findViewById(R.id.tv_order_code_top);
        tv_order_create_time = findViewById(R.id.tv_order_create_time);

        tv_receive_name = findViewById(R.id.tv_receive_name);
        tv_receive_phone = findViewById(R.id.tv_receive_phone);
        tv_receive_address = findViewById(R.id.tv_receive_address);

        tv_should_pay_text = findViewById(R.id.tv_should_pay_text);
        tv_actual_pay_text = findViewById(R.id.tv_actual_pay_text);
        tv_deposit_text = findViewById(R.id.tv_deposit_text);
        tv_deposit_price = findViewById(R.id.tv_deposit_price);
        tv_activity_worth_price = findViewById(R.id.tv_activity_worth_price);

        recycler_product = findViewById(R.id.recycler_product);
        // A layout manager is set here, once, so that setProductData only has to swap in a new
        // adapter on each load.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recycler_product.setLayoutManager(linearLayoutManager);

        tv_order_code = findViewById(R.id.tv_order_code);
        tv_create_time = findViewById(R.id.tv_create_time);
        tv_pay_mode = findViewById(R.id.tv_pay_mode);
        tv_product_number = findViewById(R.id.tv_product_number);
        tv_distribution_price = findViewById(R.id.tv_distribution_price);
        tv_coupon_price = findViewById(R.id.tv_coupon_price);
        tv_should_pay_price = findViewById(R.id.tv_should_pay_price);
        tv_actual_pay_price = findViewById(R.id.tv_actual_pay_price);
        tv_tax_refund_status = findViewById(R.id.tv_tax_refund_status);
        tv_customer_service = findViewById(R.id.tv_customer_service);
        rl_coupon_price = findViewById(R.id.rl_coupon_price);
        rl_tax_refund_status = findViewById(R.id.rl_tax_refund_status);
        rl_deposit = findViewById(R.id.rl_deposit);
        rl_activity_worth = findViewById(R.id.rl_activity_worth);

        scrollView = findViewById(R.id.scrollView);

        ll_drawback_voucher = findViewById(R.id.ll_drawback_voucher);
        iv_drawback_voucher = findViewById(R.id.iv_drawback_voucher);


    }

    private void initListener() {
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Re-fetches the whole order; the spinner is stopped inside the request callbacks,
                // not here.
                initData();

            }
        });

        tv_delete_order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });


        tv_customer_service.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before the first response the bean is null, so getCode throws and the catch
                // turns the click into a no-op.
                try {

                    Intent intent = new Intent(WaitPayCancelOrderDetailActivity.this, CustomerServiceActivity.class);
                    intent.putExtra("order_id", waitPayCancelOrderDetailBean.getCode());
                    intent.putExtra("isShowTax", isShowTax);
                    // The whole bean is serialized with Gson so the next screen receives the full
                    // order as a JSON string.
                    intent.putExtra("orderDetailBeanJson", new Gson().toJson(waitPayCancelOrderDetailBean));

                    startActivityForResult(intent, TO_CUSTOMER_SERVICE);
                } catch (Exception e) {
                }

            }
        });
        iv_customer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                    Intent intent = new Intent(WaitPayCancelOrderDetailActivity.this, CustomerNeedKnowActivity.class);
                    // Type and status are fixed strings and the count is 0; order_id and
                    // order_code both carry the same order code.
                    intent.putExtra("type", "discard_order_detail");
                    intent.putExtra("order_id", waitPayCancelOrderDetailBean.getCode());
                    intent.putExtra("order_code", waitPayCancelOrderDetailBean.getCode());
                    intent.putExtra("order_create_time", waitPayCancelOrderDetailBean.getCreated_at());
                    intent.putExtra("order_status", "cancel");
                    intent.putExtra("order_count", 0);
                    startActivity(intent);
                } catch (Exception e) {
                }

            }
        });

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
     * Copies the order code only once the bean is loaded and the clipboard service is available,
     * then shows a short confirmation toast.
     */
    private void copyOrderCode() {
        ClipboardManager myClipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        if (waitPayCancelOrderDetailBean != null)
            if (myClipboard != null) {
                myClipboard.setText(waitPayCancelOrderDetailBean.getCode());
                Toast.makeText(WaitPayCancelOrderDetailActivity.this, "订单编号已复制", Toast.LENGTH_SHORT).show();
            }
    }


    private void initData() {
        // The flag is cleared right after the dialog is shown, so a second call, such as a
        // pull-to-refresh, never creates another dialog.
        if (isFirstRefresh) {
            waitDialog = new WaitDialog(this);
            waitDialog.show();
            isFirstRefresh = false;
        }

        // Builds a GET URL with one query parameter; for an id T1 the URL is the API constant
        // followed by ?transaction_id=T1, sent with the user's token.
        OkHttpUtilHelper.getOkHttpNeedToken(this, API.Order_Wait_Pay_Cancel_Detail + "?transaction_id=" + transaction_id)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A response can arrive after the screen has closed, so the callback
                        // returns before touching dialogs or views.
                        if (isDestroyed() || isFinishing()) return;
                        if (waitDialog != null && waitDialog.isShowing())
                            waitDialog.dismiss();
                        // INVISIBLE rather than GONE hides stale or empty content but keeps its
                        // layout space.
                        scrollView.setVisibility(View.INVISIBLE);
                        // Only a refresh started by a pull or by autoRefresh leaves the layout in
                        // the Refreshing state; the first load uses the dialog instead.
                        if (refreshLayout.getState() == RefreshState.Refreshing) {
                            // Ends the refresh animation after a 100 ms delay.
                            refreshLayout.finishRefresh(100);
                        }
                        Toast.makeText(WaitPayCancelOrderDetailActivity.this, "没有网络连接", Toast.LENGTH_SHORT).show();

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        if (isDestroyed() || isFinishing()) return;
                        if (waitDialog != null && waitDialog.isShowing())
                            waitDialog.dismiss();
                        scrollView.setVisibility(View.VISIBLE);
                        if (refreshLayout.getState() == RefreshState.Refreshing) {
                            refreshLayout.finishRefresh(100);
                        }

                        scrollView.setVisibility(View.VISIBLE);
                        // All three fill methods read this field, so parsing must come before
                        // them; a reply without a shipping address or cart items would make them
                        // throw here.
                        waitPayCancelOrderDetailBean = new Gson().fromJson(response, WaitPayCancelOrderDetailBean.class);
                        setOrderStatus();
                        setProductData();
                        setOrderDetailData();

                        notifyMessages();

                    }
                });


    }

    /**
     * Fills the price summary. Rows whose amount does not apply are hidden rather than shown with
     * a zero.
     */
    private void setOrderDetailData() {
        tv_order_code.setText(waitPayCancelOrderDetailBean.getCode());
        tv_create_time.setText(DateUtils.times(waitPayCancelOrderDetailBean.getCreated_at()));
        tv_pay_mode.setText(waitPayCancelOrderDetailBean.getPayment_type());

        // Totals the quantities rather than the number of lines: cart items with quantities 2 and
        // 3 give 5.
        int product_count = 0;
        for (int i = 0; i < waitPayCancelOrderDetailBean.getCart_items().size(); i++) {
            OrderDetailBean.PartnerOrderItemsBean partnerOrderItemsBean = waitPayCancelOrderDetailBean.getCart_items().get(i);
            product_count += partnerOrderItemsBean.getQuantity();
        }

        tv_product_number.setText(product_count + "");
        tv_distribution_price.setText("¥" + MathUtils.getMoneyWithComma(waitPayCancelOrderDetailBean.getFreight()));
        // The coupon row appears only for a positive amount, so both the -1 marker and 0 hide it;
        // for an amount of 12.5 the row reads -¥ followed by the comma-formatted value.
        if (waitPayCancelOrderDetailBean.getPromo_worth() != -1 && waitPayCancelOrderDetailBean.getPromo_worth() > 0) {
            tv_coupon_price.setText("-¥" + MathUtils.getMoneyWithComma(waitPayCancelOrderDetailBean.getPromo_worth()));
            rl_coupon_price.setVisibility(View.VISIBLE);
        } else {
            rl_coupon_price.setVisibility(View.GONE);
        }

        // Unlike the coupon row, any non-zero value shows this row, negatives included.
        if (waitPayCancelOrderDetailBean.getActivity_worth() != 0) {
            rl_activity_worth.setVisibility(View.VISIBLE);
            tv_activity_worth_price.setText("-¥" + MathUtils.getMoneyWithComma(waitPayCancelOrderDetailBean.getActivity_worth()));
        } else {
            rl_activity_worth.setVisibility(View.GONE);
        }

        tv_should_pay_price.setText("¥" + MathUtils.getMoneyWithComma(waitPayCancelOrderDetailBean.getShould_pay()));
        // Actual paid is always shown as a formatted zero. The refund-voucher and tax-refund rows
        // are always hidden for this order type.
        tv_actual_pay_price.setText("¥" + MathUtils.getMoneyWithComma(0));
        ll_drawback_voucher.setVisibility(View.GONE);
        rl_tax_refund_status.setVisibility(View.GONE);


    }

    /**
     * Builds a new adapter on each load, so a refresh replaces the whole product list instead of
     * updating it in place.
     */
    private void setProductData() {
        WaitPayCancelOrderDetailProductRecyclerViewAdapter productRecyclerViewAdapter =
                new WaitPayCancelOrderDetailProductRecyclerViewAdapter(this, waitPayCancelOrderDetailBean.getCart_items());
        recycler_product.setAdapter(productRecyclerViewAdapter);
    }

    /**
     * Fills the top header and the receiver block. Both use the same created_at value but format
     * it with different DateUtils methods.
     */
    private void setOrderStatus() {
        tv_order_code_top.setText("订单号码:" + waitPayCancelOrderDetailBean.getCode());
        tv_order_create_time.setText("日期: " + DateUtils.timeslashData(waitPayCancelOrderDetailBean.getCreated_at()));

        tv_receive_name.setText(waitPayCancelOrderDetailBean.getShipping_address().getReceiver_name());
        // Appending an empty string turns the phone value into a String before it reaches setText.
        tv_receive_phone.setText(waitPayCancelOrderDetailBean.getShipping_address().getPhone() + "");
        // Joins five address parts with single spaces in the order country, province, city,
        // district, street; country A and city B with the other parts empty give "A  B  ".
        tv_receive_address.setText(waitPayCancelOrderDetailBean.getShipping_address().getCountry()
                + " " + waitPayCancelOrderDetailBean.getShipping_address().getProvince()
                + " " + waitPayCancelOrderDetailBean.getShipping_address().getCity()
                + " " + waitPayCancelOrderDetailBean.getShipping_address().getDistrict()
                + " " + waitPayCancelOrderDetailBean.getShipping_address().getAddress());
    }

    private void getData() {
        // Runs before any request; the id is not re-read later, so a reload always fetches the
        // same order.
        transaction_id = getIntent().getStringExtra("transaction_id");
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Pairs with onPause so the analytics library can measure the time this screen stays in
        // the foreground.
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
        // A 401 result from the customer-service screen scrolls back to the top and starts an
        // animated refresh after 100 ms, which reaches initData through the refresh listener.
        if (requestCode == TO_CUSTOMER_SERVICE && resultCode == 401) {
            scrollView.scrollTo(0, 0);
            refreshLayout.autoRefresh(100);
        }
        // Same reload as above for the detail request code; other codes and results leave the
        // screen as it was.
        if (requestCode == TO_CUSTOMER_SERVICE_DETAIL && resultCode == 401) {
            scrollView.scrollTo(0, 0);
            refreshLayout.autoRefresh(100);
        }


    }

    private void notifyMessages() {
    }

    private void toConfirmDeleteOrder() {
    }

    private void setAdRecyclerViewAdapter() {


    }


}
