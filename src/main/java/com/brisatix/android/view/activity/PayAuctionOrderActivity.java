/*
 * Takes payment for a won auction order. It reads the amounts and delivery details from the
 * launching Intent, shows the price breakdown, fetches the allowed payment methods from the server
 * and binds the pay button to the flow for the chosen method. Each flow posts to the auction pay
 * endpoint to get a transaction id and a provider payload, then hands off to the Alipay PayTask on
 * a worker thread, the WeChat SDK or the unified pay plugin. Success is picked up three ways: the
 * Alipay result through the Handler, a "PaySuccess" EventBus string, or a server query when the
 * page resumes after a pay attempt. All three end in toPaySuccess, and transaction_id,
 * is_click_pay and is_pay_success are the state that links these steps.
 */
package com.brisatix.android.view.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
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
import com.brisatix.android.utils.ErrorUtils;
import com.brisatix.android.utils.MathUtils;
import com.brisatix.android.utils.OkHttpUtilHelper;
import com.brisatix.android.utils.SingleRequestQueue;
import com.brisatix.android.utils.ToastUtils;
import com.brisatix.android.utils.UpdateUI;
import com.brisatix.android.utils.VolleyHelper;
import com.chinaums.pppay.unify.UnifyPayPlugin;
import com.chinaums.pppay.unify.UnifyPayRequest;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.robinhood.ticker.TickerUtils;
import com.robinhood.ticker.TickerView;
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

/**
 * 拍卖订单支付
 */
public class PayAuctionOrderActivity extends AppCompatActivity {

    private LinearLayout ll_back;
    private TextView tv_product_total;                  //商品总价
    private TextView tv_freight;                        //运费
    private TextView tv_deposit;                        //保证金
    private TextView tv_deposit_text;                   //保证金文字
    private TextView tv_notice;                         //支付提示
    private RecyclerView recycler_pay;                  //支付列表
    private TextView tv_buy_bottom;                     //去支付
    private TickerView tv_total;                        //总价
    /**
     * Created in initView and shared by the pay flows; withService and toQueryResults create it
     * again if it is null.
     */
    private WaitDialog waitDialog;                      //进度条

    private static final int SDK_PAY_FLAG = 1;          //支付宝支付
    private String auction_id;                          //拍卖id
    /**
     * The money fields are whole integers read from the Intent (0 when absent); MathUtils.getMoney
     * turns them into display values and toPaySuccess sums them.
     */
    private int deposit;                                //保证金
    private int amount;                                 //商品总价
    private int pay_amount;                             //支付金额
    private int freight;                                //运费
    private int tax;                                    //关税
    private String receiver_address;                    //地址
    /**
     * Defaults to true when the extra is missing; it is sent as a query parameter so the server
     * can choose which payment methods to list.
     */
    private boolean is_domestic;                        //是否国内
    /**
     * Only the value "full_payment_pattern" is tested; it changes the deposit label in initView
     * and the total passed on in toPaySuccess.
     */
    private String pattern;                             //付款模式
    private String id_number;                           //身份证号码
    private String shipping_address_id;                 //地址id
    private String receiver_name;                       //收货人名称
    private String leave_message;                       //买家留言

    /**
     * withService maps 2, 3 and 4 to a payment_type parameter; with the initial value 1 none of
     * those branches match and no payment_type is sent.
     */
    private int PayType = 1;                            //支付类型 2：支付宝 3：微信 4：大陆微信
    /**
     * These defaults hold until initData or a selection in the adapter replaces them with the
     * server's payment_type and app_id for the chosen method.
     */
    private String wechat_payment_type = "mainland_wechat";             //微信支付类型
    private String wechat_appid = "YOUR_WECHAT_APP_ID";                 //微信id
    private String alipay_payment_type = "mainland_alipay";             //支付宝支付类型
    private String alipay_installment_payment_type = "mainland_alipay_installment";   //支付宝分期支付类型
    private PayInfoBean payInfoBean;                    //支付信息
    /**
     * Null until a pay response arrives; toQueryResults returns early while it is null, and
     * withService sends it as out_trade_no.
     */
    private String transaction_id;                      //交易id

    /**
     * Request code for the success screen, matched in onActivityResult.
     */
    private static final int ToPaySuccess = 2;
    /**
     * Built with no Looper argument during construction on the main thread, so messages sent from
     * the Alipay worker thread are handled on the UI thread, where toasts and dialogs are allowed.
     */
    private Handler handler = new Handler() {
        @SuppressWarnings({"unchecked", "deprecation"})
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // PayResult parses the raw result string that PayTask.pay returned on the
                    // worker thread.
                    PayResult payResult = new PayResult((String) msg.obj);
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        //验证支付
                        withService();
                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        // “8000”代表支付结果还在等待确认
                        Toast.makeText(PayAuctionOrderActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();
                    }
                    // Any other status shows nothing and leaves the page open, so the user can pay
                    // again.
                    break;
                }
                default:
                    break;
            }
        }
    };

    //验证支付
    private void withService(){
        // Lazily recreated because this can be reached from the Handler or from EventBus,
        // independently of the normal start-up path.
        if (waitDialog == null) {
            waitDialog = new WaitDialog(PayAuctionOrderActivity.this);
        }
        waitDialog.show();

        // Tells the server that the trade identified by transaction_id is paid; the request
        // carries the login token added by the helper.
        PostFormBuilder builder = OkHttpUtilHelper.postOkHttpNeedToken(PayAuctionOrderActivity.this, API.Auction_Alipay_Success)
                .addParams("out_trade_no",transaction_id);

        if (PayType == 2){
            builder.addParams("payment_type","alipay");
        }else if (PayType == 3){
            builder.addParams("payment_type","wechat");
        }else if(PayType == 4){
            builder.addParams("payment_type","mainland_wechat");
        }

        // Both callbacks hide the dialog. Only a response goes on to toPaySuccess, and it does so
        // without reading the body; an error just leaves the page open.
        builder.build().execute(new StringCallback() {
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

                toPaySuccess();
            }
        });
    }

    /**
     * isFirstOpen lets the first onResume after onCreate pass without a query; is_click_pay
     * becomes true once a pay request has returned a payload.
     */
    private boolean isFirstOpen = true;                  //是否第一次打开
    private boolean is_click_pay = false;                //是否已发起支付

    /**
     * 生命周期
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_auction_order);
        UpdateUI.setMiuiStatusBarDarkMode(this, true);
        // Registered here so userEventBus can receive "PaySuccess"; it is unregistered in
        // onDestroy.
        EventBus.getDefault().register(this);

        // getData must run first because initView and initData both read the fields it fills from
        // the Intent.
        getData();
        initView();
        initData();
        initListener();
    }

    /**
     * 初始化监听事件
     */
    private void initListener() {
        //返回
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // This local dialog shadows the field, so the checkout request shows and dismisses its own
        // dialog without touching the one the pay flows use.
        final WaitDialog waitDialog = new WaitDialog(PayAuctionOrderActivity.this);
        waitDialog.show();

        // Example: with is_domestic true and pay_amount 12000, the query is
        // "?is_domestic=true&amount=12000&type=auction".
        StringRequest request = new StringRequest(Request.Method.GET, API.Payment_Checkout+"?is_domestic="+is_domestic+"&amount="+pay_amount+"&type=auction", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (waitDialog.isShowing()){
                    waitDialog.dismiss();
                }

                PaymentCheckoutBean paymentCheckoutBean = new Gson().fromJson(response,PaymentCheckoutBean.class);
                //支付提示
                if (paymentCheckoutBean.getMall_customs_pay_notice()!=null && !paymentCheckoutBean.getMall_customs_pay_notice().equals("")) {
                    tv_notice.setVisibility(View.VISIBLE);
                    tv_notice.setText(paymentCheckoutBean.getMall_customs_pay_notice());
                }

                //支付方式列表
                List<PaymentCheckoutBean.PaymentBean> beans = paymentCheckoutBean.getPayments();
                // The first method is bound to the button before the user taps anything. With a
                // null or empty list the button gets no listener and the list stays empty.
                if (beans!=null && beans.size()>0){
                    String payment_method = beans.get(0).getName_en();
                    // A name other than the three cases leaves the button with no click listener.
                    switch (payment_method) {
                        case "wechat":
                            wechat_payment_type = beans.get(0).getPayment_type();
                            wechat_appid = beans.get(0).getApp_id();
                            tv_buy_bottom.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    toWeChatPay();
                                }
                            });
                            break;
                        case "alipay":
                            alipay_payment_type = beans.get(0).getPayment_type();
                            tv_buy_bottom.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    toPay();
                                }
                            });
                            break;
                        case "unionpay":
                            alipay_installment_payment_type = beans.get(0).getPayment_type();
                            tv_buy_bottom.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    toYinLianPay();
                                }
                            });
                            break;
                    }

                    // Each selection in the adapter replaces the button's listener, so the most
                    // recent choice decides which flow a tap starts.
                    PayTypeRecyclerViewAdapter payTypeRecyclerViewAdapter = new PayTypeRecyclerViewAdapter(PayAuctionOrderActivity.this,beans);
                    payTypeRecyclerViewAdapter.setOnSelectPayTypeListener(new PayTypeRecyclerViewAdapter.OnSelectPayTypeListener() {
                        @Override
                        public void selectPayType(PaymentCheckoutBean.PaymentBean paymentBean) {
                            //选择支付类型
                            String payment_method = paymentBean.getName_en();
                            switch (payment_method) {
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
                                case "unionpay":
                                    alipay_installment_payment_type = paymentBean.getPayment_type();
                                    tv_buy_bottom.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            toYinLianPay();
                                        }
                                    });
                                    break;
                            }
                        }

                        //选择花呗分期金额
                        @Override
                        public void selectHBStages(int money) {

                        }
                    });
                    recycler_pay.setAdapter(payTypeRecyclerViewAdapter);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (waitDialog.isShowing()){
                    waitDialog.dismiss();
                }

                // Without the checkout data there are no methods to offer, so the page shows the
                // error and closes.
                String errorMessage = ErrorUtils.getErrorMessage(error);
                ToastUtils.showToast(PayAuctionOrderActivity.this,errorMessage);
                finish();
            }
        }){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // The same helper supplies the headers for every request in this class.
                Map<String,String> headers = VolleyHelper.getHeaders(PayAuctionOrderActivity.this);
                return headers;
            }
        };
        // All requests go through the one shared Volley queue.
        SingleRequestQueue.getRequestQueue(PayAuctionOrderActivity.this).add(request);
    }

    /**
     * 初始化视图
     */
    private void initView() {
        ll_back = findViewById(R.id.ll_back_pay_order);
        tv_product_total = findViewById(R.id.tv_product_total);
        tv_freight = findViewById(R.id.tv_freight);
        tv_deposit = findViewById(R.id.tv_deposit);
        tv_deposit_text = findViewById(R.id.tv_deposit_text);
        tv_notice = findViewById(R.id.tv_notice);
        recycler_pay = findViewById(R.id.recycler_pay);
        recycler_pay.setLayoutManager(new LinearLayoutManager(PayAuctionOrderActivity.this));
        tv_buy_bottom = findViewById(R.id.tv_buy_bottom);

        tv_total = findViewById(R.id.tv_total);
        // Gives the ticker the digit and separator characters it animates between when the total
        // text is set.
        tv_total.setCharacterList(TickerUtils.getDefaultListForUSCurrency());

        waitDialog = new WaitDialog(PayAuctionOrderActivity.this);

        // The product line includes tax. Example: amount 10000 and tax 500 give getMoney(10500)
        // with commas added.
        tv_product_total.setText("¥" + MathUtils.getMonetWithComma(MathUtils.getMoney(amount+tax)));
        tv_freight.setText("¥" + MathUtils.getMonetWithComma(MathUtils.getMoney(freight)));
        tv_total.setText(MathUtils.getMonetWithComma(MathUtils.getMoney(pay_amount)));
        tv_total.setTypeface(Typeface.DEFAULT);
        tv_total.setGravity(Gravity.START);
        // The deposit is shown as a deduction, prefixed with a minus sign.
        tv_deposit.setText("-¥" + MathUtils.getMonetWithComma(MathUtils.getMoney(deposit)));
        // In full payment mode the deposit is not deducted here; the label says it will be
        // refunded after payment instead.
        if ("full_payment_pattern".equals(pattern)){
            tv_deposit_text.setText("支付完成后将退回保证金金额");
        }else{
            tv_deposit_text.setText("保证金");
        }
    }

    /**
     * 支付宝小程序支付
     */
    private void handleAlipayMiniRequest(JsonObject jsonObject) {
        // Setting is_click_pay means that returning from the external payment app triggers
        // toQueryResults in onResume.
        is_click_pay = true;
        //字段改名为支付插件所需的名称
        JsonElement pkg = jsonObject.remove("pkg");
        JsonElement prepayId = jsonObject.remove("prepayId");
        JsonElement nonceStr = jsonObject.remove("nonceStr");
        JsonElement timeStamp = jsonObject.remove("timeStamp");
        jsonObject.remove("appScheme");

        jsonObject.add("package",pkg);
        jsonObject.add("prepayid",prepayId);
        jsonObject.add("noncestr",nonceStr);
        jsonObject.add("timestamp",timeStamp);
        // appScheme is always replaced by this fixed value, whatever the server sent.
        jsonObject.addProperty("appScheme","alipay_android2ccm");
        //调用小程序支付
        unifyPay("04",jsonObject.toString());
    }

    /**
     * Wraps the channel and payload in a UnifyPayRequest and sends it through the plugin's
     * singleton for this activity.
     */
    private void unifyPay(String channel,String payData) {
        UnifyPayRequest request = new UnifyPayRequest();
        request.payChannel = channel;
        request.payData = payData;
        UnifyPayPlugin.getInstance(this).sendPayRequest(request);
    }

    /**
     * 银联支付
     */
    private void toYinLianPay() {
        // Uses the field dialog created in initView, so it must run after initView, which the
        // click binding in initData guarantees.
        waitDialog.show();
        StringRequest request = new StringRequest(Request.Method.POST, API.Auction_Pay(auction_id), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (waitDialog != null) {
                    waitDialog.dismiss();
                }
                is_click_pay = true;
                payInfoBean = new Gson().fromJson(response, PayInfoBean.class);
                // The transaction id is saved before the handoff so that withService and
                // toQueryResults can refer to this trade later.
                transaction_id = payInfoBean.getTransaction_id();
                JsonObject jsonObject = new JsonParser().parse(response).getAsJsonObject();
                // Only the nested wcPayData object is passed on to be renamed and sent.
                jsonObject = jsonObject.getAsJsonObject("wcPayData");
                handleAlipayMiniRequest(jsonObject);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (waitDialog != null) {
                    waitDialog.dismiss();
                }
                String errorMessage = ErrorUtils.getErrorMessage(error);
                Toast.makeText(PayAuctionOrderActivity.this, "" + errorMessage, Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                map.put("shipping_address_id", "" + shipping_address_id);
                // Concatenation with an empty string turns the int amount into form text.
                map.put("pay_amount", "" + pay_amount);
                // This flow always sends this fixed payment_type; the Alipay and WeChat flows send
                // the type stored from the selected method.
                map.put("payment_type", "unionpay_alipay");
                // id_number and pattern are sent only when the Intent supplied them.
                if (id_number != null) {
                    map.put("id_number", id_number);
                }
                map.put("leave_message", leave_message);
                if (pattern != null) {
                    map.put("pattern", pattern);
                }
                return map;
            }
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = VolleyHelper.getHeaders(PayAuctionOrderActivity.this);
                return headers;
            }
        };
        SingleRequestQueue.getRequestQueue(PayAuctionOrderActivity.this).add(request);
    }

    /**
     * 支付宝支付
     */
    private void toPay() {
        // Same pay endpoint and form as the other flows. What differs is the payment_type sent and
        // how the response is handed to the provider.
        waitDialog.show();
        StringRequest request = new StringRequest(Request.Method.POST, API.Auction_Pay(auction_id), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (waitDialog != null) {
                    waitDialog.dismiss();
                }
                is_click_pay = true;
                payInfoBean = new Gson().fromJson(response, PayInfoBean.class);
                // p is the order string for PayTask; it is declared final because the Runnable
                // below captures it.
                final String p = payInfoBean.getData();
                transaction_id = payInfoBean.getTransaction_id();
                // PayTask.pay blocks until the user finishes in the Alipay UI, so it runs off the
                // main thread, and the result returns through the Handler.
                Runnable payRunnable = new Runnable() {
                    @Override
                    public void run() {
                        PayTask alipay = new PayTask(PayAuctionOrderActivity.this);
                        String result = alipay.pay(p, true);
                        // SDK_PAY_FLAG routes the raw result to the status check in handleMessage.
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
                waitDialog.dismiss();
                String errorMessage = ErrorUtils.getErrorMessage(error);
                Toast.makeText(PayAuctionOrderActivity.this, "" + errorMessage, Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                map.put("shipping_address_id", "" + shipping_address_id);
                map.put("pay_amount", "" + pay_amount);
                // Holds the default mainland_alipay unless the checkout data or the user's
                // selection replaced it.
                map.put("payment_type", alipay_payment_type);
                if (id_number != null) {
                    map.put("id_number", id_number);
                }
                map.put("leave_message", leave_message);
                if (pattern != null) {
                    map.put("pattern", pattern);
                }
                return map;
            }
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = VolleyHelper.getHeaders(PayAuctionOrderActivity.this);
                return headers;
            }
        };
        SingleRequestQueue.getRequestQueue(PayAuctionOrderActivity.this).add(request);
    }

    /**
     * Runs on the main thread for any String posted to the default bus; only "PaySuccess" is acted
     * on and other strings are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void userEventBus(String str) {
        switch (str) {
            case "PaySuccess":
                //支付成功
                withService();
                break;
        }
    }

    /**
     * 微信支付
     */
    private void toWeChatPay(){
        // The WeChat flow uses the app id stored from the selected method both to create the API
        // and in the request.
        waitDialog.show();
        StringRequest request = new StringRequest(Request.Method.POST, API.Auction_Pay(auction_id), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                waitDialog.dismiss();
                is_click_pay = true;
                //使用微信APP支付
                WechatPayBean wechatPayBean = new Gson().fromJson(response, WechatPayBean.class);
                // The app has to be registered with the WeChat API before sendReq can hand the
                // request to WeChat.
                final IWXAPI msgApi = WXAPIFactory.createWXAPI(PayAuctionOrderActivity.this, wechat_appid, true);
                msgApi.registerApp(wechat_appid);

                // Every PayReq field is copied from pay_info. Here transaction_id is read from
                // pay_info, while the other flows read it from the top level of the response.
                PayReq payReq = new PayReq();
                payReq.appId = wechat_appid;
                payReq.partnerId = wechatPayBean.getPay_info().getPartnerid();
                payReq.prepayId = wechatPayBean.getPay_info().getPrepayid();
                payReq.packageValue = wechatPayBean.getPay_info().getPackageX();
                payReq.nonceStr = wechatPayBean.getPay_info().getNoncestr();
                payReq.timeStamp = wechatPayBean.getPay_info().getTimestamp();
                payReq.sign = wechatPayBean.getPay_info().getSign();
                transaction_id = wechatPayBean.getPay_info().getTransaction_id();

                // This opens WeChat. The outcome arrives later as the EventBus "PaySuccess" string
                // or through the onResume query.
                msgApi.sendReq(payReq);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                waitDialog.dismiss();
                String errorMessage = ErrorUtils.getErrorMessage(error);
                Toast.makeText(PayAuctionOrderActivity.this, "" + errorMessage, Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                map.put("shipping_address_id", "" + shipping_address_id);
                map.put("pay_amount", "" + pay_amount);
                map.put("payment_type", wechat_payment_type);
                if (id_number != null) {
                    map.put("id_number", id_number);
                }
                map.put("leave_message", leave_message);
                if (pattern != null) {
                    map.put("pattern", pattern);
                }
                return map;
            }
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = VolleyHelper.getHeaders(PayAuctionOrderActivity.this);
                return headers;
            }
        };
        SingleRequestQueue.getRequestQueue(PayAuctionOrderActivity.this).add(request);
    }

    /**
     * 获取数据
     */
    private void getData() {
        // Missing int extras become 0, a missing is_domestic becomes true, and missing strings
        // stay null.
        Intent intent = getIntent();
        auction_id = intent.getStringExtra("auction_id");
        deposit = intent.getIntExtra("deposit",0);
        amount = intent.getIntExtra("amount",0);
        pay_amount = intent.getIntExtra("pay_amount",0);
        freight = intent.getIntExtra("freight",0);
        tax = intent.getIntExtra("tax",0);
        is_domestic = intent.getBooleanExtra("is_domestic",true);
        pattern = intent.getStringExtra("pattern");
        id_number = intent.getStringExtra("id_number");
        shipping_address_id = intent.getStringExtra("shipping_address_id");
        receiver_name = intent.getStringExtra("receiver_name");
        leave_message = intent.getStringExtra("leave_message");
        receiver_address = intent.getStringExtra("receiver_address");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When the success screen finishes with result 2, this page reports result 4 to its own
        // caller and closes.
        if (requestCode == ToPaySuccess && resultCode == 2){
            Intent inten = new Intent();
            setResult(4,inten);
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with MobclickAgent.onResume so the analytics agent can measure time on this page.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes every sticky event on the default bus, not just the ones this activity handled.
        EventBus.getDefault().removeAllStickyEvents();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // Example: the resume right after onCreate only clears isFirstOpen. After a pay tap the
        // user leaves for the payment app, and when they return both flags pass, so the server is
        // queried.
        if (!isFirstOpen & is_click_pay) {
            //查询自己服务器的支付结果
            toQueryResults();
        } else {
            isFirstOpen = false;
        }
    }

    /**
     * Guards toPaySuccess so the Handler, EventBus and the onResume query together open the
     * success screen at most once.
     */
    private boolean is_pay_success = false;
    private void toPaySuccess(){

        if (!is_pay_success) {
            is_pay_success = true;
            Intent intent = new Intent(PayAuctionOrderActivity.this, PaySuccessActivity.class);
            intent.putExtra("receiver_name", receiver_name);
            intent.putExtra("receiver_address", receiver_address);

            // Example: with amount 10000, freight 800, tax 500 and deposit 2000, full payment
            // passes 11300 and any other pattern passes 9300.
            if ("full_payment_pattern".equals(pattern)) {
                intent.putExtra("total", amount+freight+tax);
            } else {
                intent.putExtra("total", (amount+freight+tax)-deposit);
            }

            // Started for a result so that onActivityResult can close this page once the success
            // screen reports back.
            startActivityForResult(intent, ToPaySuccess);
            Toast.makeText(PayAuctionOrderActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 查询支付结果
     */
    private void toQueryResults(){
        // Without a transaction from a pay response there is nothing to look up, so no request or
        // dialog is shown.
        if (transaction_id == null){
            return;
        }

        if (waitDialog == null) {
            waitDialog = new WaitDialog(PayAuctionOrderActivity.this);
        }

        waitDialog.show();
        // Any successful response leads to toPaySuccess without reading the body; an error only
        // hides the dialog, and the next resume queries again.
        StringRequest request = new StringRequest(Request.Method.POST, API.QueryPayResult, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (waitDialog != null && waitDialog.isShowing()) {
                    waitDialog.dismiss();
                }
                toPaySuccess();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (waitDialog != null && waitDialog.isShowing()) {
                    waitDialog.dismiss();
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                // The server looks up the payment by transaction_id, scoped to auction orders by
                // the type field.
                map.put("transaction_id",transaction_id);
                map.put("type","auction");
                return map;
            }
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = VolleyHelper.getHeaders(PayAuctionOrderActivity.this);
                return headers;
            }
        };
        SingleRequestQueue.getRequestQueue(PayAuctionOrderActivity.this).add(request);
    }
}
