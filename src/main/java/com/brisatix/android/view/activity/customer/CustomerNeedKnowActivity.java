/*
 * Shows a customer-service help screen: a question list loaded from the server, an optional
 * product, auction or order card built from the launching intent's extras, and entry points to
 * chat, work orders and complaints. onCreate binds the views, checks for a cached session-exchange
 * response (posting for one if absent), fills the card according to the "type" extra, then
 * requests the question list behind a wait dialog. Click listeners are attached only when that
 * list request ends. The session flag gates the work-order and complaint taps, and the stored type
 * picks which extras the chat tap forwards.
 */
package com.brisatix.android.view.activity.customer;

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
import com.brisatix.android.adapter.customerRecyclerViewAdapter.CustomerNeedKnowRecyclerViewAdapter;
import com.brisatix.android.api.API;
import com.brisatix.android.bean.CustomerNeedKnowBean;
import com.brisatix.android.bean.LoginToken;
import com.brisatix.android.bean.UserCustomerBean;
import com.brisatix.android.custom.WaitDialog;
import com.brisatix.android.utils.DateUtils;
import com.brisatix.android.utils.ErrorUtils;
import com.brisatix.android.utils.MathUtils;
import com.brisatix.android.utils.SPCacheUtils;
import com.brisatix.android.utils.SingleRequestQueue;
import com.brisatix.android.utils.ToastUtils;
import com.brisatix.android.utils.VolleyHelper;
import com.brisatix.android.view.activity.LoginActivity;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;

import java.util.List;
import java.util.Map;

public class CustomerNeedKnowActivity extends AppCompatActivity {
    private LinearLayout ll_back;
    private RecyclerView recyclerView;
    private CustomerNeedKnowRecyclerViewAdapter customerNeedKnowRecyclerViewAdapter;
    private WaitDialog waitDialog;

    private TextView tv_top_title;
    private TextView tv_to_customer;

    private LinearLayout ll_customer_work_order;
    private LinearLayout ll_complaint;

    /**
     * Set to true when a non-empty "SessionExchangeBean" string is already cached or when the
     * exchange POST succeeds. It is read only by the work-order and complaint click handlers, so
     * those taps do nothing while the exchange is still in flight or after it failed.
     */
    private boolean hasCustomerToken = false;

    //商品信息
    private LinearLayout ll_product_information;
    private TextView tv_user_name;
    private ImageView iv_goods_image;
    private TextView tv_goods_brand;
    private TextView tv_goods_name;
    private TextView tv_goods_size;
    private TextView tv_goods_number;
    private TextView tv_goods_price;
    private TextView tv_goods_original_price;
    private TextView tv_consultation_title;
    private TextView tv_price_title;
    private TextView tv_customer_time;
    private LinearLayout ll_content;

    //订单信息
    private LinearLayout ll_order_information;
    private TextView tv_order_code;
    private TextView tv_order_create_time;
    private TextView tv_order_status;
    private TextView tv_order_pay_count;

    /**
     * Holds the "type" extra, normalised to "" when absent. getData writes it and the chat click
     * handler reads it later, so getData must run before any listener can fire.
     */
    private String type;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must come first because getData writes straight into the bound views. Volley
        // delivers its callbacks on the main thread after onCreate returns, so by the time the
        // exchange error handler checks waitDialog, initData has already created it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_need_know);
        initView();
        initToken();
        getData();
        initData();
    }

    /**
     * Any non-empty cached value counts as a session. Its contents are not parsed or checked here,
     * so a stale cached response still sets the flag.
     */
    private void initToken() {
        String sessionExchangeBean = SPCacheUtils.getString(this, "SessionExchangeBean", "");
        if (sessionExchangeBean.equals("")) {
            hasCustomerToken = false;
            getCustomerToken();
        } else {
            hasCustomerToken = true;
        }
    }

    /**
     * With no login, this opens LoginActivity and finishes without sending a request. finish()
     * only schedules the close, so onCreate still goes on to getData and initData.
     */
    private void getCustomerToken() {
        boolean isLogin = SPCacheUtils.getIsLogin(this);
        if (!isLogin) {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
            finish();
            return;
        }
        // The body is the Gson form of a UserCustomerBean wrapping the stored login id and token.
        // It is captured as a final string so the anonymous request's getBody can return it later.
        LoginToken loginToken = SPCacheUtils.getLoginToken(this);
        final UserCustomerBean bean = new UserCustomerBean();
        UserCustomerBean.UserBean userBean = new UserCustomerBean.UserBean();
        userBean.setId(loginToken.getId());
        userBean.setToken(loginToken.getToken());
        bean.setUser(userBean);
        Gson gson = new Gson();
        final String jsonBody = gson.toJson(bean);

        RequestQueue queue = SingleRequestQueue.getRequestQueue(this);
        StringRequest request = new StringRequest(Request.Method.POST, API.SessionExchange, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Stores the raw response body as the cached session. On the next launch initToken
                // sees a non-empty value and skips this request.
                SPCacheUtils.putString(CustomerNeedKnowActivity.this, "SessionExchangeBean", response);
                hasCustomerToken = true;
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // waitDialog belongs to the question-list request started in initData. A failed
                // exchange closes that dialog and then the whole screen, even if the list request
                // is still running.
                if (waitDialog != null) {
                    waitDialog.dismiss();
                }
                ToastUtils.showToast(CustomerNeedKnowActivity.this, ErrorUtils.getErrorMessage(error));
                finish();
            }
        }) {
            @Override
            public byte[] getBody() throws AuthFailureError {
                // String.getBytes() uses the platform default charset, which on Android is UTF-8,
                // so it matches the charset declared in getBodyContentType.
                return jsonBody.getBytes();
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return VolleyHelper.getHeaders(CustomerNeedKnowActivity.this);
            }

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }
        };
        queue.add(request);
    }

    /**
     * Each recognised type shows exactly one card (product or order) and relabels the chat button.
     * A missing or unknown type leaves both cards and the button text as the layout defines them.
     */
    private void getData() {
        Intent intent = getIntent();
        type = intent.getStringExtra("type");
        type = type==null?"":type;
        switch (type){
            case "auction_detail":
                tv_to_customer.setText("发送拍卖链接，咨询人工客服");
                String image_url = intent.getStringExtra("image_url");
                String product_brand = intent.getStringExtra("product_brand");
                String product_name = intent.getStringExtra("product_name");
                String product_size = intent.getStringExtra("product_size");
                String auction_status = intent.getStringExtra("auction_status");
                intent.getIntExtra("product_price", -1);
                ll_product_information.setVisibility(View.VISIBLE);
                Glide.with(this).load(image_url).into(iv_goods_image);
                tv_goods_brand.setText(product_brand);
                tv_goods_name.setText(product_name);
                // An empty size gets the placeholder label, and any other value is shown after the
                // size prefix. The quantity is always shown as one for auctions.
                if(product_size.equals("")){
                    tv_goods_size.setText("尺码：未选择");
                }else {
                    tv_goods_size.setText("尺码：" + product_size);
                }
                tv_goods_number.setText("数量：1");
                // The price line shows the auction phase instead of a price. Statuses other than
                // these four leave the price text as the layout has it.
                switch (auction_status){
                    case "presale":
                        tv_goods_price.setText("即将开始竞拍");
                        break;
                    case "starting":
                        tv_goods_price.setText("正在竞拍中");
                        break;
                    case "finish":
                        tv_goods_price.setText("竞拍已结束");
                        break;
                    case "pre_finish":
                        tv_goods_price.setText("延时确认中");
                        break;
                }
                tv_goods_original_price.setText("");
                tv_consultation_title.setText("正在咨询的拍卖商品");
                break;
            case "product_detail":
                tv_to_customer.setText("发送商品链接，咨询人工客服");
                String url = intent.getStringExtra("image_url");
                String brand = intent.getStringExtra("product_brand");
                String name = intent.getStringExtra("product_name");
                intent.getStringExtra("product_size");
                // The price is read as an int with -1 as the default and shown after a yen sign,
                // as formatted by MathUtils.getMoneyWithComma. The size extra is read but not
                // displayed for products.
                int price = intent.getIntExtra("product_price", -1);
                ll_product_information.setVisibility(View.VISIBLE);
                Glide.with(this).load(url).into(iv_goods_image);
                tv_goods_brand.setText(brand);
                tv_goods_name.setText(name);
                tv_goods_size.setText("");
                tv_goods_number.setText("");
                tv_goods_price.setText("¥" + MathUtils.getMoneyWithComma(price));
                tv_goods_original_price.setText("");
                break;
            case "order_detail":

                tv_to_customer.setText("发送订单链接，咨询人工客服");
                String order_code = intent.getStringExtra("order_code");
                // The time and amount must be put into the intent as ints. Bundle returns the -1
                // default when the stored value has another type, such as a long.
                int order_create_time = intent.getIntExtra("order_create_time", -1);
                String order_status = intent.getStringExtra("order_status");
                int order_count = intent.getIntExtra("order_count", -1);
                ll_order_information.setVisibility(View.VISIBLE);

                tv_order_code.setText(order_code);
                tv_order_create_time.setText(DateUtils.getTimeWithMonthDayHourMinuteSecond(order_create_time) + "");
                // Each known order status maps to a fixed label, and an unknown status blanks the
                // field instead of leaving the previous text.
                switch (order_status) {
                    case "paid":
                        tv_order_status.setText("待发货");
                        break;
                    case "shipped":
                        tv_order_status.setText("待收货");
                        break;
                    case "wait_evaluate":
                        tv_order_status.setText("待评价");
                        break;
                    case "signed":
                        tv_order_status.setText("交易完成");
                        break;
                    case "closed":
                        tv_order_status.setText("交易关闭");
                        break;
                    case "customer_service":
                        tv_order_status.setText("售后处理");
                        break;
                    case "cancel":
                        tv_order_status.setText("已取消");
                        break;
                    default:
                        tv_order_status.setText("");
                        break;
                }
                tv_order_pay_count.setTextColor(getResources().getColor(R.color.colorRed));
                tv_order_pay_count.setText("¥" + MathUtils.getMoneyWithComma(order_count));
                break;
            // Uses the same extras, status labels and red amount as order_detail. Apart from the
            // order of its cases, it differs only in what the chat tap forwards.
            case "discard_order_detail":
                tv_to_customer.setText("发送订单链接，咨询人工客服");
                String order_code3 = intent.getStringExtra("order_code");
                int order_create_time2 = intent.getIntExtra("order_create_time", -1);
                String order_status2 = intent.getStringExtra("order_status");
                int order_count2 = intent.getIntExtra("order_count", -1);
                ll_order_information.setVisibility(View.VISIBLE);
                tv_order_code.setText(order_code3);
                tv_order_create_time.setText(DateUtils.getTimeWithMonthDayHourMinuteSecond(order_create_time2) + "");
                switch (order_status2) {
                    case "cancel":
                        tv_order_status.setText("已取消");
                        break;
                    case "paid":
                        tv_order_status.setText("待发货");
                        break;
                    case "shipped":
                        tv_order_status.setText("待收货");
                        break;
                    case "wait_evaluate":
                        tv_order_status.setText("待评价");
                        break;
                    case "signed":
                        tv_order_status.setText("交易完成");
                        break;
                    case "closed":
                        tv_order_status.setText("交易关闭");
                        break;
                    case "customer_service":
                        tv_order_status.setText("售后处理");
                        break;
                    default:
                        tv_order_status.setText("");
                        break;
                }
                tv_order_pay_count.setTextColor(getResources().getColor(R.color.colorRed));
                tv_order_pay_count.setText("¥" + MathUtils.getMoneyWithComma(order_count2));
                break;
            case "preOrderLink":
                tv_to_customer.setText("发送订单链接，咨询人工客服");
                String pre_order_code = intent.getStringExtra("order_code");
                int pre_order_create_time = intent.getIntExtra("order_create_time", -1);
                String pre_order_status = intent.getStringExtra("order_status");
                int pre_order_count = intent.getIntExtra("order_count", -1);
                ll_order_information.setVisibility(View.VISIBLE);

                tv_order_code.setText(pre_order_code);
                tv_order_create_time.setText(DateUtils.getTimeWithMonthDayHourMinuteSecond(pre_order_create_time) + "");
                // Pre-order statuses have their own labels, for example "paid" reads as a deposit
                // paid rather than awaiting shipment. This case also renames the amount title to
                // the amount actually paid.
                switch (pre_order_status) {
                    case "paid":
                        tv_order_status.setText("已支付定金");
                        break;
                    case "shipped":
                        tv_order_status.setText("商品已到货，请支付尾款");
                        break;
                    case "complete":
                        tv_order_status.setText("预定已完成");
                        break;
                    case "cancel":
                        tv_order_status.setText("预定已取消");
                        break;
                    default:
                        tv_order_status.setText("");
                        break;
                }
                tv_price_title.setText("实付金额");
                tv_order_pay_count.setTextColor(getResources().getColor(R.color.colorRed));
                tv_order_pay_count.setText("¥" + MathUtils.getMoneyWithComma(pre_order_count));
                break;
        }

    }

    /**
     * Called from both FAQ callbacks. Until the FAQ request has ended, taps on back, work order,
     * complaint and the chat entry have no effect.
     */
    private void initListener() {
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ll_customer_work_order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(hasCustomerToken){
                    Intent intent = new Intent(CustomerNeedKnowActivity.this, WorkOrderActivity.class);
                    startActivity(intent);
                }
            }
        });
        ll_complaint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(hasCustomerToken){
                    Intent intent = new Intent(CustomerNeedKnowActivity.this, ComplaintActivity.class);
                    startActivity(intent);
                }
            }
        });
        tv_to_customer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds the chat intent from the launching intent's extras, adding the matching
                // id. For an unknown type, CustomerActivity opens with no extras at all.
                Intent intent = new Intent(CustomerNeedKnowActivity.this, CustomerActivity.class);
                Intent intent1 = getIntent();
                switch (type){
                    // Auction and product chats forward the card fields plus the id. They do not
                    // forward a type extra.
                    case "auction_detail":
                        intent.putExtra("auction_id", intent1.getStringExtra("auction_id"));
                        intent.putExtra("image_url", intent1.getStringExtra("image_url"));
                        intent.putExtra("product_brand", intent1.getStringExtra("product_brand"));
                        intent.putExtra("product_name", intent1.getStringExtra("product_name"));
                        intent.putExtra("product_size", intent1.getStringExtra("product_size"));
                        intent.putExtra("auction_status", intent1.getStringExtra("auction_status"));
                        intent.putExtra("product_price", intent1.getIntExtra("product_price", -1));
                        break;
                    case "product_detail":
                        intent.putExtra("product_id", intent1.getStringExtra("product_id"));
                        intent.putExtra("image_url", intent1.getStringExtra("image_url"));
                        intent.putExtra("product_brand", intent1.getStringExtra("product_brand"));
                        intent.putExtra("product_name", intent1.getStringExtra("product_name"));
                        intent.putExtra("product_size", intent1.getStringExtra("product_size"));
                        intent.putExtra("product_price", intent1.getIntExtra("product_price", -1));
                        break;
                    // The order amount is not forwarded for any order case. Only
                    // discard_order_detail and preOrderLink pass a type extra on to
                    // CustomerActivity.
                    case "order_detail":
                        intent.putExtra("order_id", intent1.getStringExtra("order_id"));
                        intent.putExtra("order_code", intent1.getStringExtra("order_code"));
                        intent.putExtra("order_create_time", intent1.getIntExtra("order_create_time", -1));
                        intent.putExtra("order_status", intent1.getStringExtra("order_status"));
                        break;
                    case "discard_order_detail":
                        intent.putExtra("type", "discard_order_detail");
                        intent.putExtra("order_id", intent1.getStringExtra("order_id"));
                        intent.putExtra("order_code", intent1.getStringExtra("order_code"));
                        intent.putExtra("order_create_time", intent1.getIntExtra("order_create_time", -1));
                        intent.putExtra("order_status", intent1.getStringExtra("order_status"));
                        break;
                    case "preOrderLink":
                        intent.putExtra("type", "preOrderLink");
                        intent.putExtra("order_id", intent1.getStringExtra("order_id"));
                        intent.putExtra("order_code", intent1.getStringExtra("order_code"));
                        intent.putExtra("order_create_time", intent1.getIntExtra("order_create_time", -1));
                        intent.putExtra("order_status", intent1.getStringExtra("order_status"));
                        break;
                }
                startActivity(intent);
            }
        });
    }

    /**
     * Loads the FAQ behind a wait dialog. Both callbacks dismiss it and attach the listeners; the
     * error path keeps the screen open with a toast.
     */
    private void initData() {
        // The dialog is kept in a field so that both this request's callbacks and the exchange
        // error handler can dismiss it.
        waitDialog = new WaitDialog(this);
        waitDialog.show();
        RequestQueue queue = SingleRequestQueue.getRequestQueue(this);
        StringRequest request = new StringRequest(Request.Method.GET, API.FAQ, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The isShowing check avoids dismissing a dialog that the exchange error handler
                // has already closed.
                if (waitDialog != null && waitDialog.isShowing()) {
                    waitDialog.dismiss();
                }
                // The content container is revealed only on success, so after an error the screen
                // shows just the header and any card filled by getData.
                ll_content.setVisibility(View.VISIBLE);
                Gson gson = new Gson();
                CustomerNeedKnowBean customerNeedKnowBean = gson.fromJson(response, CustomerNeedKnowBean.class);
                tv_customer_time.setText(customerNeedKnowBean.getIntro_t());
                // The greeting combines the stored username with the response's greeting and
                // prompt text. When logged out, tv_user_name keeps its layout text.
                boolean isLogin = SPCacheUtils.getIsLogin(CustomerNeedKnowActivity.this);
                if (isLogin) {
                    LoginToken loginToken = SPCacheUtils.getLoginToken(CustomerNeedKnowActivity.this);
                    tv_user_name.setText(loginToken.getUsername() + " " + customerNeedKnowBean.getIntro_h() + "\n" + customerNeedKnowBean.getIntro_p());
                }
                List<CustomerNeedKnowBean.ListBean> list = customerNeedKnowBean.getList();

                // A fresh adapter is created on each response, and it is handed the parsed list as
                // received.
                customerNeedKnowRecyclerViewAdapter = new CustomerNeedKnowRecyclerViewAdapter(CustomerNeedKnowActivity.this, list);
                recyclerView.setAdapter(customerNeedKnowRecyclerViewAdapter);

                // Listeners are attached only after the list and greeting are in place, so the
                // first tap sees the final screen state.
                initListener();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (waitDialog != null && waitDialog.isShowing()) {
                    waitDialog.dismiss();
                }
                ToastUtils.showToast(CustomerNeedKnowActivity.this, ErrorUtils.getErrorMessage(error));
                // The error path also attaches the listeners, so back, chat, and (with a session)
                // work-order and complaint taps still work once the toast has shown.
                initListener();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return VolleyHelper.getHeaders(CustomerNeedKnowActivity.this);
            }
        };
        queue.add(request);
    }

    /**
     * Binds every view field used elsewhere. It has to run before getData and initData, which
     * write to these views without null checks.
     */
    private void initView() {
        ll_back = findViewById(R.id.ll_back);
        recyclerView = findViewById(R.id.recyclerView);
        tv_top_title = findViewById(R.id.tv_top_title);
        tv_to_customer = findViewById(R.id.tv_to_customer);
        // The RecyclerView needs a layout manager before the adapter set in initData can lay out
        // its rows, and a vertical LinearLayoutManager gives a plain list.
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        tv_price_title = findViewById(R.id.tv_price_title);
        tv_user_name = findViewById(R.id.tv_user_name);
        tv_goods_brand = findViewById(R.id.tv_goods_brand);
        tv_goods_name = findViewById(R.id.tv_goods_name);
        tv_goods_size = findViewById(R.id.tv_goods_size);
        tv_goods_number = findViewById(R.id.tv_goods_number);
        tv_goods_price = findViewById(R.id.tv_goods_price);
        tv_goods_original_price = findViewById(R.id.tv_goods_original_price);
        tv_consultation_title = findViewById(R.id.tv_consultation_title);
        tv_customer_time = findViewById(R.id.tv_customer_time);
        ll_product_information = findViewById(R.id.ll_product_information);
        ll_order_information = findViewById(R.id.ll_order_information);
        ll_content = findViewById(R.id.ll_content);

        ll_customer_work_order = findViewById(R.id.ll_customer_work_order);
        ll_complaint = findViewById(R.id.ll_complaint);

        tv_order_code = findViewById(R.id.tv_order_code);
        tv_order_create_time = findViewById(R.id.tv_order_create_time);
        tv_order_status = findViewById(R.id.tv_order_status);
        tv_order_pay_count = findViewById(R.id.tv_order_pay_count);
        iv_goods_image = findViewById(R.id.iv_goods_image);
    }
}
