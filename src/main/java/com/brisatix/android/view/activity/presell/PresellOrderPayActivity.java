/*
 * Shows the final payment step for a presale order, starts Alipay or WeChat payment through the
 * backend, and confirms the outcome with a server query before opening the success screen.
 * onCreate runs getData, which reads the intent extras and computes total. It then runs initView,
 * which renders the amounts, and initData, which loads the payment methods and binds the buy
 * button to toPay or toWeChatPay. Alipay results come back to the handler from a background
 * thread. WeChat outcomes arrive through the "PaySuccess" event or the onResume check. Both paths
 * end in toQueryResults, and its success callback opens PaySuccessActivity at most once, guarded
 * by is_pay_success.
 */
package com.brisatix.android.view.activity.presell;

import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alipay.sdk.app.PayTask;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.brisatix.android.R;
import com.brisatix.android.adapter.PayTypeRecyclerViewAdapter;
import com.brisatix.android.api.API;
import com.brisatix.android.bean.PayInfoBean;
import com.brisatix.android.bean.PayResult;
import com.brisatix.android.bean.PaymentCheckoutBean;
import com.brisatix.android.bean.WechatPayBean;
import com.brisatix.android.custom.WaitDialog;
import com.brisatix.android.utils.AliLogUtils;
import com.brisatix.android.utils.ErrorUtils;
import com.brisatix.android.utils.MathUtils;
import com.brisatix.android.utils.SingleRequestQueue;
import com.brisatix.android.utils.ToastUtils;
import com.brisatix.android.utils.UpdateUI;
import com.brisatix.android.utils.VolleyHelper;
import com.brisatix.android.view.activity.PaySuccessActivity;
import com.google.gson.Gson;
import com.robinhood.ticker.TickerUtils;
import com.robinhood.ticker.TickerView;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The payment state lives in fields shared by the Volley callbacks, the Alipay handler, the
 * EventBus subscriber and the lifecycle methods. All of these run on the main thread except the
 * PayTask call in toPay.
 */
public class PresellOrderPayActivity extends AppCompatActivity {

    /**
     * The what value that toPay's pay thread puts on its message and the handler matches; the
     * handler ignores messages with any other what.
     */
    private static final int SDK_PAY_FLAG = 1;
    private RecyclerView recycler_pay;
    private LinearLayout ll_back, ll_notice;
    private TextView tv_product_total, tv_freight, tv_notice;
    private TextView tv_promo;
    private TextView tv_buy_bottom;

    private TickerView tv_total;

    /**
     * getData replaces this with the intent extra, which may be null. The pay requests send it
     * only when it is non-null and isUseCoupon is true.
     */
    private String promo_code = "";
    private String receiver_address, receiver_name;

    /**
     * Decides only whether initView shows the discount and whether promo_code is sent. getData
     * subtracts promo_worth from total whether or not this is set.
     */
    private boolean isUseCoupon;
    private int promo_worth;
    /**
     * Lets onResume skip the result query on the first resume after onCreate, so the query runs
     * only on later returns to this screen.
     */
    private boolean isFirstOpen = true;

    /**
     * Integer amount derived in getData. It is sent as amount to the checkout and pay endpoints
     * and passed on to the success screen.
     */
    private int total;
    /**
     * Defaults to 0 when the intent carries no last_price extra.
     */
    private int last_price;
    /**
     * Kept as a string because it may be text that initView shows as it is. Only a numeric value
     * counts toward total and is formatted as money.
     */
    private String freight;
    private String leave_message;

    //控制手机重复支付或者支付未完成弹出窗口
    private boolean is_pay_success = false;
    //控制支付是否点击
    private boolean is_click_pay = false;

    private String pay_transaction_id;
    /**
     * Starts as the intent extra and is sent with every pay request and result query. A WeChat pay
     * response replaces it with the id from pay_info. While it is null, toQueryResults returns
     * without querying.
     */
    private String transaction_id;

    private String shipping_address_id;

    /**
     * initView always hides this row.
     */
    private RelativeLayout rl_full_reduction_amount;
    /**
     * Created in initView and shown by the pay requests and the result query. toQueryResults
     * creates it itself if it is still null.
     */
    private WaitDialog waitDialog;

    /**
     * The WeChat type and app id are replaced by the checkout response's values whenever a
     * "wechat" method is listed first or selected. The Alipay type is replaced the same way for
     * "alipay".
     */
    private String wechat_payment_type = "mainland_wechat";
    private String wechat_appid = "YOUR_WECHAT_APP_ID";
    private String alipay_payment_type = "mainland_alipay";
    private String alipay_installment_payment_type = "mainland_alipay_installment";
    private String unionpay_payment_type = "unionpay_alipay";

    /**
     * A Handler built with no argument binds to the Looper of the thread that creates it. This
     * field initializer runs on the main thread, so the Alipay result from the pay thread is
     * handled there and the toasts can be shown.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SDK_PAY_FLAG:
                    PayResult payResult = new PayResult((String) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    // Status "9000" starts the server query and "8000" only shows a toast. Any
                    // other status gives no feedback, and the user stays on this screen.
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        withService();

                        // The toast appears while the query is still in flight. The success screen
                        // opens only after the query's response arrives.
                        Toast.makeText(PresellOrderPayActivity.this, "支付成功", Toast.LENGTH_SHORT).show();

                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        Toast.makeText(PresellOrderPayActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay);
        UpdateUI.setMiuiStatusBarDarkMode(this, true);
        // Registered before any payment can start, so the "PaySuccess" event cannot arrive before
        // this subscriber exists.
        EventBus.getDefault().register(this);
        // getData must run first: initView formats total, freight and promo_worth, and initData
        // puts total in the checkout URL.
        getData();
        initView();
        initData();
    }

    /**
     * The single confirmation step shared by the Alipay handler and the EventBus event. It
     * delegates to toQueryResults.
     */
    private void withService() {
        toQueryResults();
    }

    private void toPaySuccess() {
        if (!is_pay_success) {
            // The flag is set before the launch and is never cleared in this class. A repeated
            // confirmation, such as an onResume query followed by the event, therefore opens
            // PaySuccessActivity only once.
            is_pay_success = true;
            // 跳转到支付成功界面
            Intent intent = new Intent(this, PaySuccessActivity.class);
            intent.putExtra("receiver_name", receiver_name);
            intent.putExtra("receiver_address", receiver_address);
            intent.putExtra("total", total);
            intent.putExtra("transaction_id", transaction_id);
            // Request code 2 is the one onActivityResult checks for.
            startActivityForResult(intent, 2);

            AliLogUtils.asyncUploadLog(this, "支付成功", "支付成功");
        }
    }

    /**
     * Receives String events on the main thread. Only "PaySuccess" acts; every other string is
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void userEventBus(String msg) {
        switch (msg) {
            case "PaySuccess":
                withService();
                break;
        }
    }

    /**
     * Fetches the payment methods for this amount with type=pre_order. A failure closes the
     * activity, because no payment can be chosen without the list.
     */
    private void initData() {
        //请求支付的接口
        WaitDialog waitDialog = new WaitDialog(PresellOrderPayActivity.this);
        waitDialog.show();
        StringRequest stringRequest = new StringRequest(Request.Method.GET, API.Payment_Checkout + "?is_domestic=true&amount=" + total + "&type=pre_order", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (waitDialog.isShowing()) {
                    waitDialog.dismiss();
                }
                Gson gson = new Gson();
                PaymentCheckoutBean paymentCheckoutBean = gson.fromJson(response, PaymentCheckoutBean.class);

                List<PaymentCheckoutBean.PaymentBean> payments = paymentCheckoutBean.getPayments();

                // The notice row is shown only for a non-null, non-empty notice; otherwise it
                // keeps its layout visibility.
                if(paymentCheckoutBean.getMall_customs_pay_notice() != null && !paymentCheckoutBean.getMall_customs_pay_notice().equals("")) {
                    ll_notice.setVisibility(View.VISIBLE);
                    tv_notice.setText(paymentCheckoutBean.getMall_customs_pay_notice());
                }

                // The first listed method is treated as preselected: its type is stored and the
                // buy button is bound before the user taps anything. For example, if the first
                // entry is "alipay", tapping buy calls toPay. A null or empty list leaves the
                // button unbound and sets no adapter.
                if (payments != null && payments.size() > 0) {

                    switch (payments.get(0).getName_en()) {
                        case "wechat":
                            wechat_payment_type = payments.get(0).getPayment_type();
                            wechat_appid = payments.get(0).getApp_id();
                            tv_buy_bottom.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    toWeChatPay();
                                }
                            });
                            break;
                        case "alipay":
                            alipay_payment_type = payments.get(0).getPayment_type();
                            tv_buy_bottom.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    toPay();
                                }
                            });
                            break;
                    }

                    PayTypeRecyclerViewAdapter adapter = new PayTypeRecyclerViewAdapter(PresellOrderPayActivity.this, payments);
                    // Each selection replaces the buy button's listener, so the last selection
                    // decides which pay flow runs. A name other than "wechat" or "alipay" keeps
                    // the previous binding.
                    adapter.setOnSelectPayTypeListener(new PayTypeRecyclerViewAdapter.OnSelectPayTypeListener() {
                        @Override
                        public void selectPayType(PaymentCheckoutBean.PaymentBean paymentBean) {
                            switch (paymentBean.getName_en()) {
                                case "wechat":
                                    wechat_payment_type = paymentBean.getPayment_type();
                                    wechat_appid = paymentBean.getApp_id();
                                    tv_buy_bottom.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            toWeChatPay();
                                        }
                                    });
                                    break;
                                case "alipay":
                                    alipay_payment_type = paymentBean.getPayment_type();
                                    tv_buy_bottom.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            toPay();
                                        }
                                    });
                                    break;
                            }
                        }

                        @Override
                        public void selectHBStages(int position) {
                        }
                    });

                    recycler_pay.setAdapter(adapter);

                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (waitDialog.isShowing()) {
                    waitDialog.dismiss();
                }
                ToastUtils.showToast(PresellOrderPayActivity.this, ErrorUtils.getErrorMessage(error));
                // Closing on error leaves the user on the previous screen, not on a pay screen
                // with no methods.
                finish();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Every request in this class takes its headers from VolleyHelper.
                return VolleyHelper.getHeaders(PresellOrderPayActivity.this);
            }
        };
        SingleRequestQueue.getRequestQueue(PresellOrderPayActivity.this).add(stringRequest);
    }

    /**
     * Looks up the views and renders the amounts that getData computed. It also creates the
     * waitDialog field used by the pay flows.
     */
    private void initView() {

        // 获得RecyclerView对象
        recycler_pay = (RecyclerView) findViewById(R.id.recycler_pay);
        // 创建一个线性布局管理器
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // 设置RecyclerView的布局管理器
        recycler_pay.setLayoutManager(layoutManager);

        rl_full_reduction_amount = (RelativeLayout)findViewById(R.id.rl_full_reduction_amount);
        rl_full_reduction_amount.setVisibility(View.GONE);


        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        ll_notice = (LinearLayout) findViewById(R.id.ll_notice);
        tv_notice = (TextView) findViewById(R.id.tv_notice);
        tv_product_total = (TextView) findViewById(R.id.tv_product_total);
        tv_freight = (TextView) findViewById(R.id.tv_freight);
        tv_promo = (TextView) findViewById(R.id.tv_promo);
        tv_buy_bottom = (TextView) findViewById(R.id.tv_buy_bottom);

        tv_total = (TickerView)findViewById(R.id.tv_total);
        tv_total.setCharacterList(TickerUtils.getDefaultListForUSCurrency());

        waitDialog = new WaitDialog(this);

        // The typeface, the 600 ms animation and the start gravity are set on the ticker only when
        // total is non-zero.
        if(total != 0){
            Typeface face = Typeface.DEFAULT;
            tv_total.setTypeface(face);
            tv_total.setAnimationDuration(600);
            tv_total.setGravity(Gravity.START);
        }

        tv_product_total.setText("¥" + MathUtils.getMonetWithComma(MathUtils.getMoney(total)));
        tv_product_total.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG);

        // The second argument asks the ticker to animate to the new text.
        tv_total.setText(MathUtils.getMonetNoComma(MathUtils.getMoneyWithZero(total)), true);

        // Uses the same numeric test as getData. Numeric freight is formatted as money, and any
        // other value is shown verbatim.
        if (MathUtils.isNumber(freight)) {
            tv_freight.setText("¥" + MathUtils.getMonetWithComma(MathUtils.getMoney(Integer.parseInt(freight))));
        } else {
            tv_freight.setText(freight);
        }

        tv_promo.setText("-¥" + MathUtils.getMonetWithComma(MathUtils.getMoney(promo_worth)));

        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Without a coupon this overwrites the discount set above with "¥0".
        if(!isUseCoupon){
            tv_promo.setText("¥" + 0);
        }
    }

    /**
     * Posts the order to the final-pay endpoint with the Alipay payment type. The returned data is
     * then passed to the Alipay SDK on a new thread, and the result reaches the handler as an
     * SDK_PAY_FLAG message.
     */
    private void toPay() {

        waitDialog.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, API.Presell_Final_Pay, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                if (waitDialog != null) {
                    waitDialog.dismiss();
                }
                // Set only after the backend accepts the order, so onResume queries the result
                // only once a payment has actually been started.
                is_click_pay = true;
                Gson gson = new Gson();
                PayInfoBean payInfoBean = gson.fromJson(response, PayInfoBean.class);

                pay_transaction_id = payInfoBean.getTransaction_id();

                final String data = payInfoBean.getData();

                AliLogUtils.asyncUploadLog(PresellOrderPayActivity.this, "支付", "商城订单唤起支付宝支付，支付data:" + payInfoBean.getData());

                Runnable payRunnable = new Runnable() {

                    @Override
                    public void run() {
                        // 构造PayTask 对象
                        PayTask alipay = new PayTask(PresellOrderPayActivity.this);
                        // 调用支付接口，获取支付结果
                        String result = alipay.pay(data, true);

                        // The pay thread cannot touch the UI, so it hands the raw result string to
                        // the main-thread handler.
                        Message msg = new Message();
                        msg.obj = result;
                        msg.what = SDK_PAY_FLAG;
                        handler.sendMessage(msg);
                    }
                };
                // 必须异步调用
                Thread payThread = new Thread(payRunnable);
                payThread.start();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (waitDialog != null) {
                    waitDialog.dismiss();
                }
                String errorMessage = ErrorUtils.getErrorMessage(error);
                Toast.makeText(PresellOrderPayActivity.this, "" + errorMessage, Toast.LENGTH_SHORT).show();

            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Sent as form fields. promo_code is added only when a coupon is used and the code
                // is non-null, and leave_message only when it is non-null.
                Map<String, String> params = new HashMap<String, String>();
                params.put("transaction_id", transaction_id);
                params.put("shipping_address_id", "" + shipping_address_id);
                params.put("payment_type", alipay_payment_type);
                params.put("amount", "" + total);
                if (promo_code != null && isUseCoupon) {
                    params.put("promo_code", promo_code);
                }
                if (leave_message != null) {
                    params.put("leave_message", leave_message);
                }

                return params;
            }

            public Map<String, String> getHeaders() throws AuthFailureError {
                return VolleyHelper.getHeaders(PresellOrderPayActivity.this);
            }
        };
        SingleRequestQueue.getRequestQueue(PresellOrderPayActivity.this).add(stringRequest);
    }

    /**
     * Sends the same final-pay request with the WeChat payment type. The pay_info fields of the
     * response are copied into a PayReq and handed to the WeChat SDK. After that, this activity
     * learns of the outcome only through the "PaySuccess" event or the onResume query.
     */
    private void toWeChatPay() {

        waitDialog.show();

        StringRequest stringRequest = new StringRequest(Request.Method.POST, API.Presell_Final_Pay, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                if (waitDialog != null) {
                    waitDialog.dismiss();
                }
                is_click_pay = true;
                Gson gson = new Gson();
                WechatPayBean wechatPayBean = gson.fromJson(response, WechatPayBean.class);

                AliLogUtils.asyncUploadLog(PresellOrderPayActivity.this, "支付", "商城订单唤起微信支付，支付data:" + response);

                // The API is created and registered with the app id from the current checkout
                // selection on every pay attempt.
                IWXAPI api = WXAPIFactory.createWXAPI(PresellOrderPayActivity.this, wechat_appid, true);
                api.registerApp(wechat_appid);
                PayReq request = new PayReq();
                request.appId = wechat_appid;
                request.partnerId = wechatPayBean.getPay_info().getPartnerid();
                request.prepayId = wechatPayBean.getPay_info().getPrepayid();
                request.packageValue = wechatPayBean.getPay_info().getPackageX();
                request.nonceStr = wechatPayBean.getPay_info().getNoncestr();
                request.timeStamp = wechatPayBean.getPay_info().getTimestamp();
                request.sign = wechatPayBean.getPay_info().getSign();
                // Replaced before sendReq, so every later result query uses the id the backend
                // returned for this payment.
                transaction_id = wechatPayBean.getPay_info().getTransaction_id();
                api.sendReq(request);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (waitDialog != null) {
                    waitDialog.dismiss();
                }
                String errorMessage = ErrorUtils.getErrorMessage(error);
                Toast.makeText(PresellOrderPayActivity.this, "" + errorMessage, Toast.LENGTH_SHORT).show();

            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("transaction_id", transaction_id);
                params.put("shipping_address_id", "" + shipping_address_id);
                params.put("payment_type", wechat_payment_type);
                params.put("amount", "" + total);
                if (promo_code != null && isUseCoupon) {
                    params.put("promo_code", promo_code);
                }
                if (leave_message != null) {
                    params.put("leave_message", leave_message);
                }

                return params;
            }

            public Map<String, String> getHeaders() throws AuthFailureError {
                return VolleyHelper.getHeaders(PresellOrderPayActivity.this);
            }
        };
        SingleRequestQueue.getRequestQueue(PresellOrderPayActivity.this).add(stringRequest);
    }


    /**
     * Reads the order from the intent extras. Missing int extras default to 0 and missing strings
     * to null.
     */
    private void getData() {
        Intent intent = getIntent();

        transaction_id = intent.getStringExtra("transaction_id");
        isUseCoupon = intent.getBooleanExtra("isUseCoupon", false);
        promo_code = intent.getStringExtra("promo_code");
        promo_worth = intent.getIntExtra("promo_worth", 0);
        shipping_address_id = intent.getStringExtra("shipping_address_id");
        receiver_name = intent.getStringExtra("receiver_name");
        receiver_address = intent.getStringExtra("receiver_address");
        last_price = intent.getIntExtra("last_price", 0);
        leave_message = intent.getStringExtra("leave_message");
        freight = intent.getStringExtra("freight");
        if (MathUtils.isNumber(freight)) {
            // A numeric freight string is added to the total and any other value is left out. For
            // example, last_price 10000, freight "1500" and promo_worth 2000 give total 9500.
            // With freight null or text, the same order gives 8000.
            total = last_price + Integer.parseInt(freight) - promo_worth;
        } else {
            total = last_price - promo_worth;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // removeAllStickyEvents clears sticky events for every subscriber on the default bus, not
        // only this one. Unregistering then stops events from reaching the destroyed activity.
        EventBus.getDefault().removeAllStickyEvents();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        MobclickAgent.onResume(this);   //统计时长
        // Once is_click_pay is true, every resume after the first runs the query. For example,
        // returning from the WeChat app after a pay request checks the result even if no event
        // arrived.
        if(!isFirstOpen & is_click_pay){
            toQueryResults();
        }else {
            isFirstOpen = false;
        }
    }

    /**
     * Posts transaction_id with type pre_order. A response in the success listener goes to
     * toPaySuccess without its body being read, and an error only dismisses the dialog.
     */
    private void toQueryResults() {
        if(transaction_id == null){
            return;
        }
        if (waitDialog == null) {
            waitDialog = new WaitDialog(this);
        }
        waitDialog.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, API.QueryPayResult, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                //隐藏等待框
                if (waitDialog != null) {
                    if (waitDialog.isShowing()) {
                        waitDialog.dismiss();
                    }
                }
                // 跳转到支付成功页面
                toPaySuccess();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (waitDialog != null) {
                    if (waitDialog.isShowing()) {
                        waitDialog.dismiss();
                    }
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> params = new HashMap<>();
                params.put("transaction_id", transaction_id);
                params.put("type", "pre_order");
                return params;
            }

            public Map<String, String> getHeaders() throws AuthFailureError {
                return VolleyHelper.getHeaders(PresellOrderPayActivity.this);
            }
        };
        SingleRequestQueue.getRequestQueue(this).add(stringRequest);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 2:
                // When the success screen returns result 2, this activity returns 401 to its own
                // caller and closes.
                if (resultCode == 2) {
                    Intent intent2 = new Intent();
                    setResult(401, intent2);
                    finish();
                }
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the MobclickAgent.onResume calls so the analytics can time this screen.
        MobclickAgent.onPause(this);
    }
}
