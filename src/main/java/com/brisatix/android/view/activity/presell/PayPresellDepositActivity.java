/*
 * Lets the user pay a presale deposit whose amount, transaction id and shipping address come in
 * the launching intent. onCreate reads the intent and binds the views. It then asks the checkout
 * endpoint which payment methods exist. The first method, or whichever one the adapter reports as
 * selected, decides whether the pay button starts the Alipay flow or the WeChat flow, and both
 * flows POST the same order-pay endpoint before handing its reply to that SDK. When the user
 * returns after tapping pay, or a "PaySuccess" string event arrives, a delayed handler message
 * runs a payment-status query, and its response opens the presale order list and closes this
 * screen.
 */
package com.brisatix.android.view.activity.presell;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alipay.sdk.app.PayTask;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.brisatix.android.R;
import com.brisatix.android.adapter.PayTypeRecyclerViewAdapter;
import com.brisatix.android.api.API;
import com.brisatix.android.bean.AuctionPayDepositBean;
import com.brisatix.android.bean.PayInfoBean;
import com.brisatix.android.bean.PayResult;
import com.brisatix.android.bean.PaymentCheckoutBean;
import com.brisatix.android.bean.WechatPayBean;
import com.brisatix.android.custom.WaitDialog;
import com.brisatix.android.utils.AliLogUtils;
import com.brisatix.android.utils.ErrorUtils;
import com.brisatix.android.utils.MathUtils;
import com.brisatix.android.utils.OkHttpUtilHelper;
import com.brisatix.android.utils.SingleRequestQueue;
import com.brisatix.android.utils.ToastUtils;
import com.brisatix.android.utils.UpdateUI;
import com.brisatix.android.utils.VolleyHelper;
import com.brisatix.android.view.activity.productOrder.OrderActivity;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PayPresellDepositActivity extends AppCompatActivity {

    /**
     * Message code the Alipay worker thread uses to post the SDK result back to handler; 101 is
     * the other code handled there, used for the delayed status query.
     */
    private static final int SDK_PAY_FLAG = 0x0001;
    private LinearLayout ll_back;
    private LinearLayout ll_notice; // 其他有关信息
    private TextView tv_buy_bottom;
    private TextView tv_total; // 总计
    private RecyclerView recycler_pay; // 选择支付方式
    private TextView tv_notice; // 关税信息提示
    private WaitDialog waitDialog;

    // 拍卖相关
    private String transaction_id; // 交易id
    /**
     * Read as an int extra, where -1 means absent. It is sent unchanged in the checkout query
     * string and the pay POST, and formatted through MathUtils for tv_total.
     */
    private int amount; // 拍卖缴纳的总价格
    private String shipping_address_id; // 收货地址

    /**
     * Read only by withService, which maps 2, 3 and 4 to a payment_type parameter; for any other
     * value, including the initial 1, no payment_type is added.
     */
    private int PayType = 1; // 1.总金 2 支付宝 3 微信 4 人民币国内微信

    /**
     * Request code matched in onActivityResult together with result code 2.
     */
    private static final int ToPaySuccess = 2;

    private boolean is_domestic; // 是否为国内
    /**
     * Built by a field initializer, which runs while the activity is constructed on the main
     * thread, so both the Alipay thread's message and the delayed 101 message are handled on the
     * UI thread, where toasts and dialogs may be touched.
     */
    private Handler handler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

                case SDK_PAY_FLAG:
                    // PayResult splits the raw string returned by PayTask.pay into its status and
                    // result parts.
                    PayResult payResult = new PayResult((String) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 成功时此处不做处理
                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        Toast.makeText(PayPresellDepositActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();
                    }
                    break;

                // Posted by toLoadForQueryResults 500 ms after it shows the wait dialog.
                case 101: // 查询支付结果

                    toQueryResults();
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Overwritten by whichever pay response arrives last; withService sends it as out_trade_no.
     */
    private String pay_transaction_id; // 支付完成后返回的交易单号
    /**
     * Replaced by the app_id of the WeChat checkout entry. That happens before toWeChatPay can
     * run, because the pay button only gets a WeChat listener at the same moment.
     */
    private String wechat_appid = "YOUR_WECHAT_APP_ID";
    /**
     * Both payment types are defaults that checkout's payment_type values overwrite; the matching
     * one goes out as payment_type in the pay POST.
     */
    private String wechat_payment_type = "mainland_wechat";
    private String alipay_payment_type = "mainland_alipay";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_presell_deposit);
        UpdateUI.setMiuiStatusBarDarkMode(this, true);

        // Registered before any request starts so a "PaySuccess" event cannot be missed; onDestroy
        // unregisters it.
        EventBus.getDefault().register(this);


        // Must run before initView and initData, since initView formats amount into tv_total and
        // initData puts amount in its query string.
        getData();


        initView();

        // Runs after initView because its callbacks write to tv_notice, ll_notice, recycler_pay
        // and tv_buy_bottom.
        initData();


        initListener();


    }


    /**
     * Reports a completed payment to the presell callback endpoint, with pay_transaction_id as
     * out_trade_no. Any response then toasts success, opens OrderActivity and closes this screen;
     * a network error only dismisses the dialog and leaves the user here.
     */
    private void withService() {

        // Reuses the field dialog when it exists rather than stacking a second one.
        if (waitDialog != null) {
            waitDialog.show();
        } else {
            waitDialog = new WaitDialog(this);
            waitDialog.show();
        }

        PostFormBuilder builder = OkHttpUtilHelper.postOkHttpNeedToken(this, API.Presell_Order_Callback_Success)
                .addParams("out_trade_no", pay_transaction_id);

        if (PayType == 2) {                     //支付宝国内支付
            builder.addParams("payment_type", "alipay");
        } else if (PayType == 3) {              // 人民币国际支付-微信
            builder.addParams("payment_type", "wechat");
        } else if (PayType == 4) {             // 人民币国内支付-微信
            builder.addParams("payment_type", "mainland_wechat");
        }

        builder.addHeader("Platform", "android")
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                if (waitDialog != null && waitDialog.isShowing()) {
                    waitDialog.dismiss();
                }
            }

            @Override
            public void onResponse(String response, int id) {

                if (waitDialog != null && waitDialog.isShowing()) {
                    waitDialog.dismiss();
                }
                Toast.makeText(PayPresellDepositActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(PayPresellDepositActivity.this, OrderActivity.class);
                startActivity(intent);

                finish();
            }
        });
    }


    /**
     * Makes toPaySuccess act once. Both onResume and the PaySuccess event can start a status
     * query, so two responses may arrive.
     */
    private boolean is_pay_success = false;

    /**
     * Fetches the payment methods for this amount with is_domestic=true and type=pre_order. On
     * error the screen toasts and closes, because no payment can start without a method list.
     */
    private void initData() {

        // This local dialog shadows the field of the same name; only this request's callbacks
        // dismiss it, separately from the field dialog used by the pay flows.
        WaitDialog waitDialog = new WaitDialog(this);
        waitDialog.show();

        RequestQueue queue = SingleRequestQueue.getRequestQueue(this);
        StringRequest request = new StringRequest(Request.Method.GET, API.Payment_Checkout + "?is_domestic=true&amount=" + amount + "&type=pre_order", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {


                if (waitDialog.isShowing()) {
                    waitDialog.dismiss();
                }

                PaymentCheckoutBean paymentCheckoutBean = new Gson().fromJson(response, PaymentCheckoutBean.class);


                // The customs notice is written to tv_notice here, and its container ll_notice is
                // shown or hidden further down.
                if (paymentCheckoutBean.getMall_customs_pay_notice() != null && !paymentCheckoutBean.getMall_customs_pay_notice().equals("")) {

                    tv_notice.setVisibility(View.VISIBLE);
                    tv_notice.setText(paymentCheckoutBean.getMall_customs_pay_notice());
                }

                final List<PaymentCheckoutBean.PaymentBean> paymentBeans = paymentCheckoutBean.getPayments();
                // With a null or empty list the pay button gets no listener and the list stays
                // empty, so tapping pay does nothing.
                if (paymentBeans != null && paymentBeans.size() > 0) {

                    /**
                     * 首先看外面的第一个
                     */
                    switch (paymentBeans.get(0).getName_en()) {
                        case "wechat": // 微信国际支持   人民币微信国际支付


                            // The first entry wires the pay button by default. A first entry named
                            // anything other than wechat or alipay leaves the button without a
                            // listener until the user selects a method.
                            wechat_payment_type = paymentBeans.get(0).getPayment_type();
                            wechat_appid = paymentBeans.get(0).getApp_id();

                            tv_buy_bottom.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    is_click_pay = true;
                                    toWeChatPay();
                                }
                            });

                            break;
                        case "alipay": // 支付宝支付 人民币国内支付

                            alipay_payment_type = paymentBeans.get(0).getPayment_type();
                            tv_buy_bottom.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    is_click_pay = true;
                                    toPay();
                                }
                            });

                            break;
                    }

                    // Each selection calls setOnClickListener again; a view holds one click
                    // listener, so the newest choice replaces the previous flow.
                    PayTypeRecyclerViewAdapter payTypeRecyclerViewAdapter = new PayTypeRecyclerViewAdapter(PayPresellDepositActivity.this, paymentBeans);
                    payTypeRecyclerViewAdapter.setOnSelectPayTypeListener(new PayTypeRecyclerViewAdapter.OnSelectPayTypeListener() {
                        @Override
                        public void selectPayType(PaymentCheckoutBean.PaymentBean data) {
                            switch (data.getName_en()) {
                                case "wechat": // 微信国际支持   人民币微信国际支付

                                    wechat_payment_type = data.getPayment_type();
                                    wechat_appid = data.getApp_id();

                                    tv_buy_bottom.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            is_click_pay = true;
                                            toWeChatPay();
                                        }
                                    });

                                    break;
                                case "alipay": // 支付宝支付 人民币国内支付

                                    alipay_payment_type = data.getPayment_type();
                                    tv_buy_bottom.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            is_click_pay = true;
                                            toPay();
                                        }
                                    });

                                    break;
                            }

                        }

                        @Override
                        public void selectHBStages(int type) {

                        }
                    });

                    recycler_pay.setAdapter(payTypeRecyclerViewAdapter);


                    // ll_notice becomes visible only for a non-null, non-empty notice, and its
                    // visibility is only set when at least one payment method came back.
                    if (paymentCheckoutBean.getMall_customs_pay_notice() != null) {
                        if (!paymentCheckoutBean.getMall_customs_pay_notice().equals("")) {
                            ll_notice.setVisibility(View.VISIBLE);
                            tv_notice.setText(paymentCheckoutBean.getMall_customs_pay_notice());
                        } else {
                            ll_notice.setVisibility(View.GONE);
                        }
                    } else {
                        ll_notice.setVisibility(View.GONE);
                    }

                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (waitDialog.isShowing()) {
                    waitDialog.dismiss();
                }

                // Closing on failure returns the user to the previous screen instead of leaving a
                // pay button with no method.
                ToastUtils.showToast(PayPresellDepositActivity.this, ErrorUtils.getErrorMessage(error));
                finish();

            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Every request on this screen takes its headers from VolleyHelper.
                return VolleyHelper.getHeaders(PayPresellDepositActivity.this);
            }
        };
        queue.add(request);
    }

    private void initListener() {
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }


    /**
     * 支付宝支付
     * 竞拍支付保证金
     */
    private void toPay() {


        // Shows the field dialog created in initView. The POST sends alipay_payment_type with the
        // deposit details, and the response's data string is passed to the Alipay SDK unchanged.
        waitDialog.show();
        RequestQueue queue = SingleRequestQueue.getRequestQueue(this);
        StringRequest request = new StringRequest(Request.Method.POST, API.Presell_Order_Pay, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                // Skips all UI work if the activity finished while the request was in flight, so
                // nothing is shown on a window that is going away.
                if (isDestroyed() || isFinishing()) {
                    return;
                }
                if (waitDialog != null && waitDialog.isShowing()) {
                    waitDialog.dismiss();
                }
                PayInfoBean payInfoBean = new Gson().fromJson(response, PayInfoBean.class);
                final String data = payInfoBean.getData();


                // Stored for withService; the status query itself uses transaction_id.
                pay_transaction_id = payInfoBean.getTransaction_id();

                AliLogUtils.asyncUploadLog(PayPresellDepositActivity.this, "拍卖保证金唤起支付宝", "拍卖保证金唤起支付宝,支付data:" + data);

                // PayTask.pay blocks until the Alipay screen returns, so it runs on its own
                // thread, and the result reaches the UI thread through handler with SDK_PAY_FLAG.
                Runnable payRunnable = new Runnable() {

                    @Override
                    public void run() {
                        PayTask alipay = new PayTask(PayPresellDepositActivity.this);
                        String result = alipay.pay(data, true);

                        Message msg = new Message();
                        msg.obj = result;
                        msg.what = SDK_PAY_FLAG;
                        handler.sendMessage(msg);
                    }
                };
                Thread payThread = new Thread(payRunnable);
                payThread.start();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (isDestroyed() || isFinishing()) {
                    return;
                }
                if (waitDialog != null && waitDialog.isShowing()) {
                    waitDialog.dismiss();
                }

                String message = ErrorUtils.getErrorMessage(error);


                Toast.makeText(PayPresellDepositActivity.this, "" + message, Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                map.put("payment_type", alipay_payment_type);
                map.put("shipping_address_id", shipping_address_id);
                map.put("transaction_id", transaction_id);
                map.put("amount", String.valueOf(amount));
                return map;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return VolleyHelper.getHeaders(PayPresellDepositActivity.this);
            }
        };
        queue.add(request);


    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void userEventBus(String evenBusType) {
        switch (evenBusType) {

            case "PaySuccess": // 订单支付成功


                // 查询支付结果
                toLoadForQueryResults();


                break;
        }

    }


    /**
     * 微信支付
     * 竞拍支付保证金
     */
    private void toWeChatPay() {

        // Same order-pay POST as toPay, but it sends wechat_payment_type, and the reply is parsed
        // as a WeChat prepay bundle.
        waitDialog.show();
        RequestQueue queue = SingleRequestQueue.getRequestQueue(this);
        StringRequest request = new StringRequest(Request.Method.POST, API.Presell_Order_Pay, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                if (isDestroyed() || isFinishing()) {
                    return;
                }
                if (waitDialog != null && waitDialog.isShowing()) {
                    waitDialog.dismiss();
                }

                WechatPayBean wechatPayBean = new Gson().fromJson(response, WechatPayBean.class);

                // The API is created and registered with the app id taken from checkout, and
                // registerApp runs before sendReq so the request is accepted under that id.
                final IWXAPI api = WXAPIFactory.createWXAPI(PayPresellDepositActivity.this, wechat_appid, true);
                api.registerApp(wechat_appid);

                // Each PayReq field is copied from pay_info. sendReq hands the payment to the
                // WeChat app, and the outcome is checked later by the status query when this
                // screen resumes.
                PayReq request = new PayReq();
                request.appId = wechat_appid;
                request.partnerId = wechatPayBean.getPay_info().getPartnerid();
                request.prepayId = wechatPayBean.getPay_info().getPrepayid();
                request.packageValue = wechatPayBean.getPay_info().getPackageX();
                request.nonceStr = wechatPayBean.getPay_info().getNoncestr();
                request.timeStamp = wechatPayBean.getPay_info().getTimestamp();
                request.sign = wechatPayBean.getPay_info().getSign();

                pay_transaction_id = wechatPayBean.getPay_info().getTransaction_id();

                api.sendReq(request);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (isDestroyed() || isFinishing()) {
                    return;
                }
                if (waitDialog != null && waitDialog.isShowing()) {
                    waitDialog.dismiss();
                }

                String message = ErrorUtils.getErrorMessage(error);


                Toast.makeText(PayPresellDepositActivity.this, "" + message, Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                map.put("payment_type", wechat_payment_type);
                map.put("shipping_address_id", shipping_address_id);
                map.put("transaction_id", transaction_id);
                map.put("amount", String.valueOf(amount));
                return map;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return VolleyHelper.getHeaders(PayPresellDepositActivity.this);
            }
        };
        queue.add(request);
    }


    /**
     * 获取上一页的活动传递过来的信息
     */
    private void getData() {
        Intent intent = getIntent();
        transaction_id = intent.getStringExtra("transaction_id");
        // Without an "amount" extra the default -1 triggers finish. finish only schedules closing,
        // so onCreate still goes on to run initView and initData with -1.
        amount = intent.getIntExtra("amount", -1);
        shipping_address_id = intent.getStringExtra("shipping_address_id");
        // Defaults to true when the caller passes nothing.
        is_domestic = intent.getBooleanExtra("is_domestic", true);

        if (amount == -1) {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);


        // A result of 2 for request ToPaySuccess is passed up as result 4, and this screen closes.
        if (requestCode == ToPaySuccess && resultCode == 2) {

            // Result code 4 with an empty intent tells this screen's caller that the child screen
            // reported success.
            setResult(4, new Intent());
            finish();
        }


    }

    /**
     * Lets onResume tell the first resume after onCreate apart from a return from the payment app.
     */
    private boolean isFirstOpen = true;
    /**
     * Set only by the pay button listeners, so resuming before any pay tap never queries.
     */
    private boolean is_click_pay = false;

    private void initView() {
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        ll_notice = (LinearLayout) findViewById(R.id.ll_notice);
        tv_buy_bottom = (TextView) findViewById(R.id.tv_buy_bottom);
        tv_total = (TextView) findViewById(R.id.tv_total);
        // Depends on getData having set amount already; with the -1 default it still formats
        // whatever MathUtils returns.
        tv_total.setText(MathUtils.getMonetWithComma(MathUtils.getMoney(amount))); // 拍卖的支付保证金

        // Field dialog shared by toPay, toWeChatPay and the status query; the query's callbacks
        // dismiss it.
        waitDialog = new WaitDialog(this);

        tv_notice = (TextView) findViewById(R.id.tv_notice);

        recycler_pay = (RecyclerView) findViewById(R.id.recycler_pay);
        recycler_pay.setLayoutManager(new LinearLayoutManager(this));

    }


    /**
     * Shows the dialog at once, then runs toQueryResults 500 ms later through handler message 101,
     * so the query runs on the UI thread after a short pause.
     */
    private void toLoadForQueryResults() {
        if (waitDialog == null) {
            waitDialog = new WaitDialog(PayPresellDepositActivity.this);
        }
        waitDialog.show();
        handler.sendEmptyMessageDelayed(101, 500);
    }

    /**
     * Opens PresellOrderActivity, sets result 401 for the caller and closes; is_pay_success turns
     * any later call into a no-op.
     */
    private void toPaySuccess() {

        if (is_pay_success == false) {
            is_pay_success = true;
            Toast.makeText(this, "支付成功", Toast.LENGTH_SHORT).show();

            Intent intent = new Intent(this, PresellOrderActivity.class);
            startActivity(intent);

            setResult(401);
            finish();
        }

    }

    /**
     * 查询支付结果
     * 用于第三方支付之后的查询
     */
    private void toQueryResults() {

        // Without a transaction id there is nothing to query, so no request is sent.
        if (transaction_id == null) {
            return;
        }

        RequestQueue queue = SingleRequestQueue.getRequestQueue(this);
        // POSTs transaction_id with type pre_order_deposit to the shared pay-result endpoint.
        StringRequest request = new StringRequest(Request.Method.POST, API.QueryPayResult, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (waitDialog != null && waitDialog.isShowing()) {
                    waitDialog.dismiss();
                }


                // Any response body that Gson can parse leads to toPaySuccess; the fields of
                // auctionPayDepositBean are not read.
                AuctionPayDepositBean auctionPayDepositBean = new Gson().fromJson(response, AuctionPayDepositBean.class);

                toPaySuccess();

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // An error only removes the dialog; the next resume after a pay tap queries again.
                if (waitDialog != null && waitDialog.isShowing()) {
                    waitDialog.dismiss();
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                map.put("transaction_id", transaction_id);
                map.put("type","pre_order_deposit");
                return map;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return VolleyHelper.getHeaders(PayPresellDepositActivity.this);
            }
        };
        queue.add(request);
    }


    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // 点击支付后返回页面时查询支付结果
        if (isFirstOpen == false & is_click_pay) {
            toLoadForQueryResults();
        } else {
            isFirstOpen = false;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        // removeAllStickyEvents clears sticky events for the whole default bus, not only this
        // subscriber's.
        EventBus.getDefault().removeAllStickyEvents();
        EventBus.getDefault().unregister(this);
        // Drops a pending 101 message so toQueryResults cannot run after the activity is
        // destroyed.
        handler.removeCallbacksAndMessages(null);

    }


}
