/*
 * Takes payment of an auction deposit. onCreate reads the intent extras and binds the views, then
 * initData fetches the payment methods for the deposit amount and ties the pay button to the
 * Alipay flow (toPay) or the WeChat flow (toWeChatPay), rebinding it whenever another method is
 * picked. Both flows POST to the deposit endpoint and keep the returned transaction_id. When the
 * screen resumes after a pay tap, toLoadForQueryResults schedules toQueryResults through handler.
 * Any successful reply to that query ends the screen with result code 401 and the auction token.
 */
package com.brisatix.android.view.activity;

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
import com.brisatix.android.utils.SingleRequestQueue;
import com.brisatix.android.utils.ToastUtils;
import com.brisatix.android.utils.UpdateUI;
import com.brisatix.android.utils.VolleyHelper;
import com.google.gson.Gson;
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

public class PayDepositActivity extends AppCompatActivity {
    private LinearLayout ll_back;
    private LinearLayout ll_deposit_need_know;
    private TextView tv_product_total;//商品总金额
    private TextView tv_freight;//运费
    private TextView tv_notice;//关税等说明
    private RecyclerView recycler_pay;//支付方式
    private TextView tv_buy_bottom;//立即支付
    private TextView tv_total;
    private WaitDialog waitDialog;
    /**
     * Required extra: getData finishes the activity when it is missing.
     */
    private String auction_id;
    /**
     * Deposit amount, used both in the checkout URL and in tv_total; -1 is the sentinel for a
     * missing extra.
     */
    private int deposit;
    /**
     * Defaults to true when the extra is absent, and goes into the checkout query string as "true"
     * or "false".
     */
    private boolean is_domestic;
    /**
     * May stay null, and is sent unchanged as shipping_address_id in both pay requests.
     */
    private String shipping_address_id;
    /**
     * The what value for a message that carries the Alipay result string from the pay thread to
     * handler.
     */
    private static final int SDK_PAY_FLAG = 1;
    /**
     * Serves as both request code and result code in onActivityResult, matching the setResult(2)
     * in PaySuccessActivity.
     */
    private static final int ToPaySuccess = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_deposit);
        UpdateUI.setMiuiStatusBarDarkMode(this, true);//设置沉浸模式
        // Paired with unregister in onDestroy, so userEventBus receives String events only while
        // this screen exists.
        EventBus.getDefault().register(this);
        // getData must run first: initView formats deposit into tv_total, and initData puts
        // deposit and is_domestic into the URL. A finish() inside getData does not stop onCreate,
        // so the later steps still run.
        getData();
        initView();
        initData();
        initListener();
    }

    private void initData() {
        // This local dialog is separate from the field waitDialog, and the two listeners below
        // dismiss only this one.
        WaitDialog waitDialog = new WaitDialog(this);
        waitDialog.show();
        // Example: deposit 50000 and is_domestic true give
        // "?is_domestic=true&amount=50000&type=auction_deposit" appended to the checkout URL. The
        // int is sent as is.
        String url = API.Payment_Checkout + "?is_domestic=" + is_domestic + "&amount=" + deposit + "&type=auction_deposit";
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (waitDialog.isShowing()) {
                    waitDialog.dismiss();
                }
                PaymentCheckoutBean paymentCheckoutBean = new Gson().fromJson(response,
                        PaymentCheckoutBean.class);
                //提示
                if (paymentCheckoutBean.getMall_customs_pay_notice() != null && !paymentCheckoutBean.getMall_customs_pay_notice().equals("")) {
                    // The notice is shown only when the reply has non-empty text. Otherwise
                    // tv_notice keeps its layout visibility.
                    tv_notice.setVisibility(View.VISIBLE);
                    tv_notice.setText(paymentCheckoutBean.getMall_customs_pay_notice());
                }
                List<PaymentCheckoutBean.PaymentBean> paymentBeanList =
                        paymentCheckoutBean.getPayments();
                // With a null or empty payment list, the button gets no click listener and no
                // adapter is set, so tapping pay does nothing.
                if (paymentBeanList != null && paymentBeanList.size() > 0) {
                    // The first entry is the default choice. Only "wechat" and "alipay" bind the
                    // button; any other name leaves it unbound.
                    switch (paymentBeanList.get(0).getName_en()) {
                        case "wechat":
                            // These values overwrite the field defaults, and toWeChatPay reads
                            // them when it builds the request.
                            wechat_payment_type = paymentBeanList.get(0).getPayment_type();
                            wechat_appid = paymentBeanList.get(0).getApp_id();
                            tv_buy_bottom.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Set before the payment starts so that onResume, on return
                                    // from the payment app, runs the result query.
                                    is_click_pay = true;
                                    toWeChatPay();
                                }
                            });
                            break;
                        case "alipay":
                            alipay_payment_type = paymentBeanList.get(0).getPayment_type();
                            tv_buy_bottom.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    is_click_pay = true;
                                    toPay();
                                }
                            });
                            break;
                    }
                    // The adapter's selection callback repeats the default binding. Each pick
                    // replaces the button's single click listener, so the method chosen last is
                    // the one that runs.
                    PayTypeRecyclerViewAdapter payTypeRecyclerViewAdapter =
                            new PayTypeRecyclerViewAdapter(PayDepositActivity.this,
                                    paymentBeanList);
                    payTypeRecyclerViewAdapter.setOnSelectPayTypeListener(new PayTypeRecyclerViewAdapter.OnSelectPayTypeListener() {
                        @Override
                        public void selectPayType(PaymentCheckoutBean.PaymentBean paymentBean) {
                            switch (paymentBean.getName_en()) {
                                case "wechat":
                                    wechat_payment_type = paymentBean.getPayment_type();
                                    wechat_appid = paymentBean.getApp_id();
                                    tv_buy_bottom.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            is_click_pay = true;
                                            toWeChatPay();
                                        }
                                    });
                                    break;
                                case "alipay":
                                    alipay_payment_type = paymentBean.getPayment_type();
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
                        public void selectHBStages(int hb_stage) {

                        }
                    });
                    recycler_pay.setAdapter(payTypeRecyclerViewAdapter);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (waitDialog.isShowing()) {
                    waitDialog.dismiss();
                }
                ToastUtils.showToast(PayDepositActivity.this, ErrorUtils.getErrorMessage(error));
                // A failed checkout fetch closes the screen, because no payment method could be
                // bound.
                finish();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Every request here takes its headers from VolleyHelper for this activity.
                return VolleyHelper.getHeaders(PayDepositActivity.this);
            }
        };
        SingleRequestQueue.getRequestQueue(this).add(stringRequest);
    }

    private void initListener() {
        // Back closes the screen without setting a result.
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ll_deposit_need_know.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(PayDepositActivity.this, WebActivity.class);
                // Opens the deposit guide page in WebActivity through the "url" extra.
                intent.putExtra("url", API.Web_Page("toc/05.html"));
                startActivity(intent);
            }
        });
    }

    //***************************************************************
    //****************************支付宝********************************
    private String auction_token;
    /**
     * Used until a checkout reply supplies the payment_type for Alipay.
     */
    private String alipay_payment_type = "mainland_alipay";
    private String alipay_installment_payment_type = "mainland_alipay_installment";
    /**
     * Set by whichever pay request answered last, and null until then. toQueryResults does nothing
     * while it is null.
     */
    private String transaction_id;//交易单号
    /**
     * Created during construction on the main thread, so both message kinds are handled there.
     * SDK_PAY_FLAG comes from the pay thread, and 101 comes delayed from toLoadForQueryResults.
     */
    private Handler handler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    PayResult payResult = new PayResult((String) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    payResult.getResult();
                    // Status codes other than the two checked show nothing. This result never
                    // changes state, because success is decided only by toQueryResults.
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔交易是否真实支付成功，需要依赖服务端的异步通知。
                        Toast.makeText(PayDepositActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        // 该笔交易是否真实支付成功，需要依赖服务端的异步通知。
                        Toast.makeText(PayDepositActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                case 101:
                    toQueryResults();
                    break;
            }
        }
    };

    //微信支付
    private String wechat_payment_type = "mainland_wechat";
    private String wechat_appid = "YOUR_WECHAT_APP_ID";

    /**
     * Receives String events on the main thread. "PaySuccess" takes no action, and other strings
     * fall through.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void userEventBus(String msg) {
        switch (msg) {
            case "PaySuccess":
                break;
        }
    }

    /**
     * Alipay flow: sends alipay_payment_type and shipping_address_id, reads the order string from
     * the reply's data, and passes it to PayTask.
     */
    private void toPay() {
        waitDialog.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                API.Auction_Pay_Deposit(auction_id),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(final String response) {
                        // A reply that arrives after the screen is closing is dropped, so the SDK
                        // is not launched for a finished activity.
                        if (!isDestroyed() && !isFinishing()) {
                            if (waitDialog != null) {
                                if (waitDialog.isShowing()) {
                                    waitDialog.dismiss();
                                }
                            }
                            PayInfoBean payInfoBean = new Gson().fromJson(response,
                                    PayInfoBean.class);
                            final String data = payInfoBean.getData();
                            // Stored before Alipay is launched, so that the later query can find
                            // the order even if the SDK's result is lost.
                            transaction_id = payInfoBean.getTransaction_id();
                            AliLogUtils.asyncUploadLog(PayDepositActivity.this, "拍卖保证金唤起支付宝",
                                    "拍卖保证金唤起支付宝,支付data:"+data);
                            Runnable payRunnable = new Runnable() {
                                @Override
                                public void run() {
                                    PayTask alipay = new PayTask(PayDepositActivity.this);
                                    // pay blocks until the user leaves the cashier. Its result
                                    // string goes to handler's SDK_PAY_FLAG case on the main
                                    // thread.
                                    String result = alipay.pay(data, true);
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
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (!isDestroyed() && !isFinishing()) {
                    if (waitDialog != null) {
                        if (waitDialog.isShowing()) {
                            waitDialog.dismiss();
                        }
                    }
                    String errorMessage = ErrorUtils.getErrorMessage(error);
                    // The empty-string prefix turns a null message into the text "null" rather
                    // than passing null to the toast.
                    Toast.makeText(PayDepositActivity.this, "" + errorMessage, Toast.LENGTH_SHORT).show();
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("payment_type", alipay_payment_type);
                params.put("shipping_address_id", shipping_address_id);
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return VolleyHelper.getHeaders(PayDepositActivity.this);
            }
        };
        SingleRequestQueue.getRequestQueue(this).add(stringRequest);
    }


    /**
     * WeChat flow: uses the same endpoint and parameters with wechat_payment_type, but parses the
     * reply as WechatPayBean and copies its pay_info into a PayReq.
     */
    private void toWeChatPay() {
        waitDialog.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                API.Auction_Pay_Deposit(auction_id),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (!isDestroyed() && !isFinishing()) {
                            if (waitDialog != null) {
                                if (waitDialog.isShowing()) {
                                    waitDialog.dismiss();
                                }
                            }
                            WechatPayBean wechatPayBean = new Gson().fromJson(response, WechatPayBean.class);
                            AliLogUtils.asyncUploadLog(PayDepositActivity.this, "拍卖保证金唤起支付宝",
                                    "拍卖保证金唤起支付宝,支付data:"+response);
                            //调起微信支付
                            IWXAPI api = WXAPIFactory.createWXAPI(PayDepositActivity.this, wechat_appid, true);
                            // The app id is registered before sendReq, and req.appId below uses
                            // the same wechat_appid taken from the selected payment method.
                            api.registerApp(wechat_appid);
                            final PayReq req = new PayReq();
                            req.appId = wechat_appid;
                            req.partnerId = wechatPayBean.getPay_info().getPartnerid();
                            req.prepayId = wechatPayBean.getPay_info().getPrepayid();
                            req.packageValue = wechatPayBean.getPay_info().getPackageX();
                            req.nonceStr = wechatPayBean.getPay_info().getNoncestr();
                            req.timeStamp = wechatPayBean.getPay_info().getTimestamp();
                            req.sign = wechatPayBean.getPay_info().getSign();
                            // Unlike the Alipay reply, the transaction id here is read from inside
                            // pay_info.
                            transaction_id = wechatPayBean.getPay_info().getTransaction_id();
                            // The outcome does not come back through this call. The result query
                            // starts from onResume once the user returns.
                            api.sendReq(req);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (!isDestroyed() && !isFinishing()) {
                    if (waitDialog != null) {
                        if (waitDialog.isShowing()) {
                            waitDialog.dismiss();
                        }
                    }
                    String errorMessage = ErrorUtils.getErrorMessage(error);
                    Toast.makeText(PayDepositActivity.this, "" + errorMessage, Toast.LENGTH_SHORT).show();
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("payment_type", wechat_payment_type);
                params.put("shipping_address_id", shipping_address_id);
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return VolleyHelper.getHeaders(PayDepositActivity.this);
            }
        };

        SingleRequestQueue.getRequestQueue(this).add(stringRequest);
    }

    /**
     * Reads the launch extras. A missing auction_id or deposit finishes the screen, while a
     * missing shipping_address_id stays null.
     */
    private void getData() {
        Intent intent = getIntent();
        auction_id = intent.getStringExtra("auction_id");
        deposit = intent.getIntExtra("deposit", -1);
        is_domestic = intent.getBooleanExtra("is_domestic", true);
        shipping_address_id = intent.getStringExtra("shipping_address_id");
        if (auction_id == null) {
            finish();
        }
        if (deposit == -1) {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case ToPaySuccess:
                switch (resultCode) {
                    case ToPaySuccess:
                        // Result code ToPaySuccess (2), which PaySuccessActivity sets on back, is
                        // passed on as 401 like toPaySuccess, but without auction_token. Only
                        // requestCode ToPaySuccess is handled.
                        setResult(401, new Intent());
                        finish();
                        break;
                }
                break;
        }
    }

    private void initView() {
        ll_back = findViewById(R.id.ll_back);
        ll_deposit_need_know = findViewById(R.id.ll_deposit_need_know);
        tv_product_total = findViewById(R.id.tv_product_total);
        tv_freight = findViewById(R.id.tv_freight);
        tv_notice = findViewById(R.id.tv_notice);
        recycler_pay = findViewById(R.id.recycler_pay);
        recycler_pay.setLayoutManager(new LinearLayoutManager(this));
        tv_buy_bottom = findViewById(R.id.tv_buy_bottom);
        tv_total = findViewById(R.id.tv_total);
        tv_total.setText(MathUtils.getMonetWithComma(MathUtils.getMoney(deposit)));
        // The field dialog used by the pay flows and the result query is created here, so those
        // flows rely on initView having run.
        waitDialog = new WaitDialog(this);
    }

    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any pending SDK_PAY_FLAG or delayed 101 message, so handler does not call back
        // into a destroyed activity. removeAllStickyEvents clears sticky events from the shared
        // default bus, not only this screen's.
        handler.removeCallbacksAndMessages(null);
        EventBus.getDefault().removeAllStickyEvents();
        EventBus.getDefault().unregister(this);
    }

    /**
     * The first onResume after onCreate only clears this flag, so no query runs before any pay
     * tap.
     */
    private boolean isFirstOpen = true;
    private boolean is_click_pay = false;

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // Both operands are boolean, so & gives the same result as &&. For example, the first
        // resume takes the else branch; a later resume after a pay tap queries. is_click_pay is
        // never reset, so every later resume queries again.
        if (!isFirstOpen & is_click_pay) {
            toLoadForQueryResults();
        } else {
            isFirstOpen = false;
        }
    }


    private void toLoadForQueryResults() {
        if (waitDialog == null) {
            waitDialog = new WaitDialog(this);
        }
        waitDialog.show();
        // Message 101 reaches handler, which calls toQueryResults on the main thread 1000 ms
        // later. The wait dialog shown here is dismissed in that query's listeners, or at once
        // when no pay order exists yet.
        handler.sendEmptyMessageDelayed(101, 1000);
    }

    /**
     * Makes toPaySuccess act once, even if several queries answer.
     */
    private boolean is_pay_success = false;

    /**
     * Returns result code 401 with auction_token to the caller and closes the screen.
     */
    private void toPaySuccess() {
        if (!is_pay_success) {
            is_pay_success = true;
            Toast.makeText(PayDepositActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
            Intent intent = new Intent();
            intent.putExtra("auction_token", auction_token);
            setResult(401, intent);
            finish();
        }
    }

    private void toQueryResults() {
        // No pay request has answered yet, so the dialog opened by toLoadForQueryResults is closed
        // and nothing is sent.
        if (transaction_id == null) {
            if (waitDialog != null && waitDialog.isShowing()) {
                waitDialog.dismiss();
            }
            return;
        }
        StringRequest stringRequest = new StringRequest(Request.Method.POST, API.QueryPayResult,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (waitDialog != null) {
                            if (waitDialog.isShowing()) {
                                waitDialog.dismiss();
                            }
                        }
                        // Any non-error reply leads to toPaySuccess. The token is whatever the
                        // reply holds and may be null.
                        AuctionPayDepositBean auctionPayDepositBean = new Gson().fromJson(response,
                                AuctionPayDepositBean.class);
                        auction_token = auctionPayDepositBean.getAuction_token();
                        toPaySuccess();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure the dialog closes with no message and the screen stays open. The next
                // resume retries, because is_click_pay stays true.
                if (waitDialog != null) {
                    if (waitDialog.isShowing()) {
                        waitDialog.dismiss();
                    }
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("transaction_id", transaction_id);
                // Same type value as in the checkout URL built by initData.
                params.put("type", "auction_deposit");
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return VolleyHelper.getHeaders(PayDepositActivity.this);
            }
        };
        SingleRequestQueue.getRequestQueue(this).add(stringRequest);
    }


    private void withService() {
    }

}
