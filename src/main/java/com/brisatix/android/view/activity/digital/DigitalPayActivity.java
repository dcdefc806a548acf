/*
 * Shows the checkout for a digital-art order named by the transaction_id intent extra, and lets
 * the buyer pay through WeChat or Alipay or cancel. initData loads the checkout with Volley and
 * Gson, fills the views, starts a one-second countdown that reports through the main-thread
 * handler, and picks the default payment channel from the first listed payment. The buy button is
 * gated by the read-notice checkbox; it posts to the pay endpoint and hands the returned data to
 * the chosen SDK. It also sets is_click_pay, so the next onResume asks the server for the result
 * and, on any success response, opens the success screen. Cancelling stops the countdown and posts
 * a cancel request, and onDestroy stops the timer and drops pending handler messages.
 */
package com.brisatix.android.view.activity.digital;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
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
import com.brisatix.android.adapter.DigitalArtPayRecyclerViewAdapter;
import com.brisatix.android.adapter.PayTypeRecyclerViewAdapter;
import com.brisatix.android.api.API;
import com.brisatix.android.bean.DigitalPaymentCheckOutBean;
import com.brisatix.android.bean.PayInfoBean;
import com.brisatix.android.bean.PaymentCheckoutBean;
import com.brisatix.android.bean.WechatPayBean;
import com.brisatix.android.custom.ConfirmDeleteDialog;
import com.brisatix.android.custom.DigitalArtPayDialog;
import com.brisatix.android.custom.LinkTextView.LinkTextView;
import com.brisatix.android.custom.WaitDialog;
import com.brisatix.android.utils.DateUtils;
import com.brisatix.android.utils.ErrorUtils;
import com.brisatix.android.utils.MathUtils;
import com.brisatix.android.utils.SingleRequestQueue;
import com.brisatix.android.utils.ToastUtils;
import com.brisatix.android.utils.VolleyHelper;
import com.brisatix.android.view.activity.WebActivity;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class DigitalPayActivity extends AppCompatActivity {

    private LinearLayout ll_back;
    private WaitDialog waitDialog;
    /**
     * Filled only by the checkout response in initData; the pay requests, the payment-type setup
     * and openDialog read it, so they rely on that response having arrived.
     */
    private DigitalPaymentCheckOutBean digitalPaymentCheckOutBean;
    /**
     * Default WeChat payment_type and app id, overwritten by toCheckPaymentType or the adapter
     * callback when a "wechat" payment is chosen.
     */
    private String wechat_payment_type = "mainland_wechat";
    private String wechat_appid = "YOUR_WECHAT_APP_ID";
    private String alipay_payment_type = "mainland_alipay";
    /**
     * Read from the intent in getData; used in the checkout URL, the result query and the cancel
     * request.
     */
    private String transaction_id;
    private LinearLayout ll_notice;
    private TextView tv_notice;
    private TextView tv_wait_pay_status;
    private TextView tv_cancel;
    private RecyclerView recycler_pay;
    private RecyclerView recycler_products;//支付信息 商品集合
    private Timer mTimer;
    private TimerTask timerTask;
    private TextView tv_wait_pay_time;
    /**
     * Lets onResume skip the result query on the activity's first resume.
     */
    private boolean isFirstOpen = true;
    /**
     * Set once a pay response arrives, so a later onResume queries the payment result.
     */
    private boolean is_click_pay = false;
    /**
     * Guards toPaySuccess so the success screen is started at most once, even across repeated
     * resumes.
     */
    private boolean is_pay_success = false;
    private boolean isAlipayOpen = false;
    private LinkTextView tl_read_notice;
    private ImageView iv_select_read_notice;
    private TextView tv_buy_bottom;
    private PayInfoBean payInfoBean;
    private static final int SDK_PAY_FLAG = 1;
    /**
     * Runs on the main thread and receives the countdown messages posted from the Timer thread:
     * what 100 carries the remaining time as an Integer in obj, and what 101 marks expiry.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 100) {
                Integer times = (Integer) msg.obj;
                // DateUtils formats the remaining value; for example, an obj of 60 is passed
                // straight to changeSpace1 and its text is shown.
                String s = DateUtils.changeSpace1(times);
                tv_wait_pay_time.setText(s + "");
            } else if (msg.what == 101) {
                // Expiry shows the cancelled status label and hides the countdown.
                tv_wait_pay_status.setText("已取消");
                tv_wait_pay_time.setVisibility(View.GONE);
            }

        }
    };
    private TextView tv_bottom_all_price;
    private TextView tv_goods_number;
    /**
     * Chosen by toCheckPaymentType and the adapter callback, and read by the buy button: 0 sends
     * to toWeChatPay, 1 to toPay.
     */
    private int pay_type = 0; //支付方式：0-微信支付，1-支付宝支付
    /**
     * Must be true for the buy button to start a payment; initData turns it on after the checkout
     * loads.
     */
    private boolean isSelectReadNotice = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // getData must run before initData, which builds the request URL from transaction_id, and
        // initView before initData, whose callbacks write to the views.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_digital_pay);
        getData();
        initView();
        initData();
        initListener();
    }

    private void initData() {
        // This local dialog shadows the waitDialog field, so only these two callbacks dismiss it.
        WaitDialog waitDialog = new WaitDialog(this);
        waitDialog.show();
        SingleRequestQueue.getRequestQueue(this).add(new StringRequest(Request.Method.GET, API.Digital_Art_Checkout + "?transaction_id=" + transaction_id, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (waitDialog.isShowing()) {
                    waitDialog.dismiss();
                }
                Gson gson = new Gson();
                digitalPaymentCheckOutBean = gson.fromJson(response,DigitalPaymentCheckOutBean.class);
                // Expiry instant from the server, compared each tick with DateUtils.getTime_Now in
                // whatever unit both share.
                int time = digitalPaymentCheckOutBean.getExpired_at();
                mTimer = new Timer();
                // The task runs on the Timer's own thread, so it only posts messages and leaves
                // the views to the handler.
                timerTask = new TimerTask() {
                    @Override
                    public void run() {

                        final Message msg = Message.obtain();
                        msg.what = 100;
                        // Example: with expired_at 1000 and a current time of 940, obj is 60 and
                        // what stays 100; once the difference reaches 0 or less, what becomes 101
                        // and the timer stops itself.
                        msg.obj = (time - DateUtils.getTime_Now());
                        if (time - DateUtils.getTime_Now() > 0) {
                            handler.sendMessage(msg);
                        } else {
                            msg.what = 101;
                            handler.sendMessage(msg);
                            mTimer.cancel();
                            timerTask.cancel();
                        }

                    }
                };

                // No delay and a period of 1000 ms, so the first tick shows the countdown at once.
                mTimer.schedule(timerTask, 0, 1000);
                String checkout_notice = digitalPaymentCheckOutBean.getCheckout_notice();
                // A null notice hides the notice bar; an empty string still shows it.
                if (checkout_notice!=null){
                    ll_notice.setVisibility(View.VISIBLE);
                    tv_notice.setText(digitalPaymentCheckOutBean.getCheckout_notice());
                }else {
                    ll_notice.setVisibility(View.GONE);
                }
                List<DigitalPaymentCheckOutBean.DigitalArtsBean> digitalArts = digitalPaymentCheckOutBean.getDigital_arts();
                DigitalArtPayRecyclerViewAdapter digitalArtPayRecyclerViewAdapter = new DigitalArtPayRecyclerViewAdapter(DigitalPayActivity.this, digitalArts);
                recycler_products.setAdapter(digitalArtPayRecyclerViewAdapter);

                // The shown total is pay_amount minus worth before formatting; for example, 5000
                // and 1000 pass 4000 to getTrueMoney.
                tv_bottom_all_price.setText("¥" + MathUtils.getTrueMoney(digitalPaymentCheckOutBean.getPay_amount()-digitalPaymentCheckOutBean.getWorth()));

                // Adds up item quantities rather than counting items: two arts with quantities 2
                // and 3 show as 5.
                int number = 0;
                for (int i = 0; i< digitalPaymentCheckOutBean.getDigital_arts().size(); i++){
                    number = number + digitalPaymentCheckOutBean.getDigital_arts().get(i).getQuantity();
                }

                tv_goods_number.setText("共 "+number+" 件");
                // Links inside the read notice open in WebActivity with the link passed as the
                // "url" extra.
                if (digitalPaymentCheckOutBean.getRead_notice()!=null){
                    tl_read_notice.setText(digitalPaymentCheckOutBean.getRead_notice());
                    tl_read_notice.setLinkColor(getResources().getColor(R.color.colorBlack));
                    tl_read_notice.setLinkBold(true);
                    tl_read_notice.setOnLinkClickListener(new LinkTextView.OnLinkClickListener() {
                        @Override
                        public void onClick(String link) {
                            Intent intent = new Intent(DigitalPayActivity.this,WebActivity.class);
                            intent.putExtra("url",link);
                            startActivity(intent);
                        }
                    });
                }
                // The agreement checkbox starts checked once the checkout has loaded.
                iv_select_read_notice.setImageResource(R.mipmap.shopping_cart_goods_select);
                isSelectReadNotice = true;
                // Runs last, because it needs the payments list from the bean set above.
                toCheckPaymentType();

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (waitDialog.isShowing()) {
                    waitDialog.dismiss();
                }
                // A failed checkout load shows the error and closes the screen, so none of the
                // later steps run without a bean.
                ToastUtils.showToast(DigitalPayActivity.this, ErrorUtils.getErrorMessage(error));
                finish();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return VolleyHelper.getHeaders(DigitalPayActivity.this);
            }
        });
    }

    private void toCheckPaymentType() {
        List<PaymentCheckoutBean.PaymentBean> payments = digitalPaymentCheckOutBean.getPayments();
        // With a null or empty payments list, no adapter is set and pay_type stays at its default
        // of 0.
        if (payments!=null && payments.size()>0){
            //根据判断必须有一个默认选中的支付方式
            switch (payments.get(0).getName_en()){
                case "wechat":
                    wechat_payment_type = payments.get(0).getPayment_type();
                    wechat_appid = payments.get(0).getApp_id();
                    pay_type = 0;
                    break;
                case "alipay":
                    alipay_payment_type = payments.get(0).getPayment_type();
                    pay_type = 1;
                    break;
            }
            PayTypeRecyclerViewAdapter adapter = new PayTypeRecyclerViewAdapter(DigitalPayActivity.this, payments);
            adapter.setOnSelectPayTypeListener(new PayTypeRecyclerViewAdapter.OnSelectPayTypeListener() {
                @Override
                public void selectPayType(PaymentCheckoutBean.PaymentBean paymentBean) {
                    // Same mapping as the default above, applied to whichever payment the user
                    // taps in the list.
                    switch (paymentBean.getName_en()){
                        case "wechat":
                            wechat_payment_type = paymentBean.getPayment_type();
                            wechat_appid = paymentBean.getApp_id();
                            pay_type = 0;
                            break;
                        case "alipay":
                            alipay_payment_type = paymentBean.getPayment_type();
                            pay_type = 1;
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


    private void toWeChatPay() {
        waitDialog = new WaitDialog(this);
        waitDialog.show();

        SingleRequestQueue.getRequestQueue(DigitalPayActivity.this).add((new StringRequest(Request.Method.POST, API.Digital_Art_Pay, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                waitDialog.dismiss();
                // Marks that the payment was handed to the SDK, so onResume queries the result
                // when the user comes back.
                is_click_pay = true;
                Gson gson = new Gson();
                WechatPayBean wechatPayBean  = gson.fromJson(s,WechatPayBean.class);
                // Uses the app id taken from the chosen payment, and registers it before sending
                // the request.
                IWXAPI api = WXAPIFactory.createWXAPI(DigitalPayActivity.this, wechat_appid, true);
                api.registerApp(wechat_appid);
                PayReq req = new PayReq();
                // Every PayReq field is copied from pay_info in the server response, except appId,
                // which comes from the selected payment.
                req.appId = wechat_appid;
                req.partnerId = wechatPayBean.getPay_info().getPartnerid();
                req.prepayId = wechatPayBean.getPay_info().getPrepayid();
                req.packageValue = wechatPayBean.getPay_info().getPackageX();
                req.nonceStr = wechatPayBean.getPay_info().getNoncestr();
                req.timeStamp = wechatPayBean.getPay_info().getTimestamp();
                req.sign = wechatPayBean.getPay_info().getSign();
                api.sendReq(req);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                waitDialog.dismiss();
                String errorMessage = ErrorUtils.getErrorMessage(error);
                Toast.makeText(DigitalPayActivity.this,""+errorMessage,Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> params = new HashMap<>();
                // The order id here comes from the checkout response, while the result query and
                // the cancel request use the intent's transaction_id.
                params.put("transaction_id", digitalPaymentCheckOutBean.getTransaction_id());
                params.put("current_platform","android");
                params.put("payment_type", wechat_payment_type);
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return VolleyHelper.getHeaders(DigitalPayActivity.this);
            }
        }));
    }

    private void toPay() {

        waitDialog = new WaitDialog(this);
        waitDialog.show();
        SingleRequestQueue.getRequestQueue(DigitalPayActivity.this).add((new StringRequest(Request.Method.POST, API.Digital_Art_Pay, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (waitDialog != null) {
                    waitDialog.dismiss();
                }

                is_click_pay = true;
                // The data string from the server is passed unchanged to the Alipay SDK.
                payInfoBean = new Gson().fromJson(response, PayInfoBean.class);
                String data = payInfoBean.getData();
                // PayTask.pay blocks until the Alipay flow ends, so it runs on a new thread and
                // the result goes back through the handler.
                Runnable payRunnable = new Runnable() {

                    @Override
                    public void run() {
                        PayTask alipay = new PayTask(DigitalPayActivity.this);
                        String result = alipay.pay(data, true);
                        Message msg = new Message();
                        msg.obj = result;
                        // The result reaches the handler with what = SDK_PAY_FLAG, which the handler
                        // does not match.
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
                waitDialog.dismiss();
                String errorMessage = ErrorUtils.getErrorMessage(error);
                Toast.makeText(DigitalPayActivity.this, "" + errorMessage, Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> params = new HashMap<>();
                params.put("transaction_id", digitalPaymentCheckOutBean.getTransaction_id());
                params.put("current_platform", "android");
                // Same body as the WeChat request, except payment_type carries the Alipay value.
                params.put("payment_type", alipay_payment_type);
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return VolleyHelper.getHeaders(DigitalPayActivity.this);
            }
        }));

    }
    private void toQueryResults() {

        // Reuses the dialog left by the pay request when there is one, and creates one otherwise.
        if (waitDialog == null) {
            waitDialog = new WaitDialog(this);
        }
        waitDialog.show();
        SingleRequestQueue.getRequestQueue(DigitalPayActivity.this).add(new StringRequest(Request.Method.POST, API.Digital_Art_Pay_Result, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                if (waitDialog != null && waitDialog.isShowing()) {
                    waitDialog.dismiss();
                }
                // The response body is not parsed; any success response counts as a paid order.
                toPaySuccess();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On error the dialog is closed with no message, and a later resume will query
                // again.
                if (waitDialog != null && waitDialog.isShowing()) {
                    waitDialog.dismiss();
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> params = new HashMap<>();
                params.put("transaction_id", transaction_id);
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return VolleyHelper.getHeaders(DigitalPayActivity.this);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // The single & evaluates both operands. The first resume only clears isFirstOpen, and each
        // later resume queries the result only after a pay response has set is_click_pay.
        if (!isFirstOpen & is_click_pay) {
            toQueryResults();
        }else {
            isFirstOpen = false;
        }
    }
    private void toPaySuccess() {
        if (!is_pay_success){
            is_pay_success = true;
            // Request code 101 is matched in onActivityResult, which closes this screen when the
            // success screen returns.
            Intent intent = new Intent(DigitalPayActivity.this,DigitalPaySuccessActivity.class);
            startActivityForResult(intent,101);
            Toast.makeText(DigitalPayActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
        }

    }

    private void getData() {
        transaction_id = getIntent().getStringExtra("transaction_id");
    }

    private void initView() {
        ll_back = findViewById(R.id.ll_back);
        tl_read_notice = findViewById(R.id.tl_read_notice);
        iv_select_read_notice = findViewById(R.id.iv_select_read_notice);
        tv_cancel = findViewById(R.id.tv_cancel);
        tv_buy_bottom = findViewById(R.id.tv_buy_bottom);
        ll_notice = findViewById(R.id.ll_notice);
        tv_notice = findViewById(R.id.tv_notice);
        tv_wait_pay_status = findViewById(R.id.tv_wait_pay_status);
        tv_wait_pay_time = findViewById(R.id.tv_wait_pay_time);
        tv_bottom_all_price = findViewById(R.id.tv_bottom_all_price);
        tv_goods_number = findViewById(R.id.tv_goods_number);
        recycler_pay = findViewById(R.id.recycler_pay);
        recycler_products = findViewById(R.id.recycler_products);
        recycler_pay.setLayoutManager(new LinearLayoutManager(this));
        recycler_products.setLayoutManager(new LinearLayoutManager(this));
    }

    /**
     * url_type must not be null, since equals is called on it. Only "protect_interest" and
     * "purchase_description" open a dialog, and both build DigitalArtPayDialog from a
     * ProtectInterestBean. It needs the checkout bean to be loaded.
     */
    public void openDialog(String url_type) {
        if (url_type.equals("protect_interest")){
            DigitalPaymentCheckOutBean.ProtectInterestBean protectInterest = digitalPaymentCheckOutBean.getProtect_interest();
            DigitalArtPayDialog digitalArtPayDialog = new DigitalArtPayDialog(protectInterest);
            digitalArtPayDialog.show(getSupportFragmentManager());
        }else if (url_type.equals("purchase_description")){
            DigitalPaymentCheckOutBean.ProtectInterestBean protectInterest = digitalPaymentCheckOutBean.getPurchase_description();
            DigitalArtPayDialog digitalArtPayDialog = new DigitalArtPayDialog(protectInterest);
            digitalArtPayDialog.show(getSupportFragmentManager());
        }
    }

    private void initListener() {
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toCancelOrder();
            }
        });
        tv_buy_bottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without the checkbox ticked, the buy button only shows the agreement toast.
                if (isSelectReadNotice){
                    switch (pay_type){
                        case 0: //微信支付
                            // isAlipayOpen records which channel the last buy tap used.
                            isAlipayOpen = false;
                            toWeChatPay();
                            break;
                        case 1: //支付宝支付
                            isAlipayOpen = true;
                            toPay();
                            break;
                    }
                }else {
                    ToastUtils.showToast(DigitalPayActivity.this,"请滑动至页面最底部，确认已阅读并同意《2ccm数字藏品服务协议》后再完成购买");
                }
            }
        });
        
        iv_select_read_notice.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){
                checkBuyerNeedKnow();
            }
        });

    }
    
    private void toCancelOrder() {
        // The dialog shows a confirm prompt with cancel and confirm buttons; confirmDelete
        // receives whether the user confirmed.
        new ConfirmDeleteDialog(DigitalPayActivity.this, "您是否确认取消支付", "取消", "确认") {
            @Override
            public void confirmDelete(boolean isMakeSure) {
                if (isMakeSure) {
                    dismiss();
                    // The screen switches to cancelled and the countdown stops before the server
                    // replies, so a failed request leaves that state in place with only an error
                    // toast.
                    toChangeOrderStatus();
                    SingleRequestQueue.getRequestQueue(DigitalPayActivity.this).add(new StringRequest(Request.Method.POST, API.Digital_Art_Cancel_Purchase,  new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {

                            // The screen closes only after the server accepts the cancellation.
                            DigitalPayActivity.this.finish();

                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            ToastUtils.showToast(DigitalPayActivity.this,ErrorUtils.getErrorMessage(error));
                        }
                    }) {
                        @Override
                        public Map<String, String> getHeaders() throws AuthFailureError {
                            return VolleyHelper.getHeaders(DigitalPayActivity.this);
                        }

                        @Override
                        protected Map<String, String> getParams() throws AuthFailureError {
                            HashMap<String, String> params = new HashMap<>();
                            params.put("transaction_id",transaction_id);
                            return params;
                        }
                    });
                } else {
                    dismiss();
                }
            }
        }.show();
    }

    private void toChangeOrderStatus() {
        tv_wait_pay_status.setText("已取消");
        tv_wait_pay_time.setVisibility(View.GONE);
        // Both checks are needed because the timer exists only after the checkout response has
        // arrived.
        if (mTimer!=null){
            mTimer.cancel();
        }
        if (timerTask!=null){
            timerTask.cancel();
        }
    }

    /**
     * Toggles the agreement flag and swaps the checkbox image to match.
     */
    private void checkBuyerNeedKnow() {
        if (isSelectReadNotice){
            iv_select_read_notice.setImageResource(R.mipmap.shopping_cart_goods_normal);
            isSelectReadNotice = false;
        }else {
            iv_select_read_notice.setImageResource(R.mipmap.shopping_cart_goods_select);
            isSelectReadNotice = true;
        }
    }

    @Override
    protected void onDestroy() {
        // Stopping the timer first keeps the task from posting new ticks, and
        // removeCallbacksAndMessages then drops any 100 or 101 messages already queued, so the
        // handler does not write to views after destroy.
        if (mTimer!=null){
            mTimer.cancel();
        }
        if (timerTask!=null){
            timerTask.cancel();
        }
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result from the success screen, whatever its resultCode, closes the payment screen
        // too.
        if (requestCode==101){
            finish();
        }
    }
}
