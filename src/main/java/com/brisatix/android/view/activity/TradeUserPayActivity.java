/*
 * Lets a buyer pay for one inventory item plus freight. Payment can come from the trade account
 * balance after an SMS check, or through the Alipay SDK; choosing WeChat only disables the pay
 * button. Order fields are read from the launching Intent in getData and sent again with each
 * order submission, and the amount is always product_price + freight. Balance payment takes two
 * steps: toBalancePay asks the server to check the balance and opens the SMS dialog, then
 * confirmBalancePay submits the order with the code. Alipay payment posts the order to get a
 * signed order string and a transaction_id, runs PayTask on a worker thread, and hands the result
 * back to the main thread through handler. On success, handler tells the server through
 * withService and opens the success screen, whose 401 result is passed on to this activity's
 * caller.
 */
package com.brisatix.android.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.alipay.sdk.app.PayTask;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.brisatix.android.R;
import com.brisatix.android.api.API;
import com.brisatix.android.bean.LoginToken;
import com.brisatix.android.bean.PayInfoBean;
import com.brisatix.android.bean.PayResult;
import com.brisatix.android.bean.ShoppingCartErrorBean;
import com.brisatix.android.custom.TradePayDepositVerifyingSMSDialog;
import com.brisatix.android.custom.WaitDialog;
import com.brisatix.android.utils.ErrorUtils;
import com.brisatix.android.utils.MathUtils;
import com.brisatix.android.utils.SPCacheUtils;
import com.brisatix.android.utils.SingleRequestQueue;
import com.brisatix.android.utils.ToastUtils;
import com.brisatix.android.utils.VolleyHelper;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

public class TradeUserPayActivity extends AppCompatActivity {
    private LinearLayout ll_back;
    private LinearLayout ll_balance_pay;
    private LinearLayout ll_aliPay;
    private LinearLayout ll_WeChat;
    private ImageView iv_select_balance;
    private ImageView iv_select_alipay;
    private ImageView iv_select_wechat;
    private TextView tv_buy_bottom;
    private TextView tv_deposit;//商品总额
    private TextView tv_deposit_text;
    //  2 支付宝   1 余额  3 微信支付
    private int PayType = 1;


    /**
     * Order fields copied from the launching Intent; they are sent as form parameters when the
     * order is submitted.
     */
    private String inventory_id, shipping_address_id, leave_message;
    /**
     * Both default to -1 when the Intent lacks them, and their sum is the amount shown and
     * charged. For example, 10000 + 500 gives "10500".
     */
    private int freight, product_price;

    /**
     * Set from the pay response in toPay and read later by withService as out_trade_no, so it
     * stays null until an Alipay order has been created.
     */
    private String transaction_id;
    /**
     * what code for the Message carrying the Alipay result string from the worker thread to
     * handler.
     */
    private static final int SDK_PAY_FLAG = 1;
    /**
     * Request code for the success screen, checked in onActivityResult.
     */
    private static final int ToPaySuccess = 2;


    /**
     * Created lazily by toBalancePay and reused when the server answers with error code 2002.
     * confirmBalancePay dismisses it, so it must exist before that call succeeds.
     */
    private TradePayDepositVerifyingSMSDialog tradePayDepositVerifyingSMSDialog;
    private WaitDialog waitDialog;
    private LoginToken loginToken;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trade_pay);
        // getData must run first because initView shows product_price + freight, and initView must
        // run before initListener because the listeners attach to the views it looks up.
        getData();
        initView();
        initListener();
    }

    private void getData() {
        Intent intent = getIntent();
        inventory_id = intent.getStringExtra("inventory_id");
        shipping_address_id = intent.getStringExtra("shipping_address_id");
        freight = intent.getIntExtra("freight", -1);
        product_price = intent.getIntExtra("product_price", -1);
        leave_message = intent.getStringExtra("leave_message");
    }

    /**
     * Opens the buyer success screen for a result so onActivityResult can react to how it closes.
     */
    public void PaySuccess() {
        startActivityForResult(new Intent(this, TradeBuyerPaySuccessActivity.class), ToPaySuccess);
    }

    private void initListener() {
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        ll_balance_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectBalancePay();
            }
        });
        ll_aliPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectAliPay();
            }
        });
        ll_WeChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectWechatPay();
            }
        });
        // The pay button's listener is also replaced by selectAliPay, selectBalancePay and
        // selectWechatPay, so after any selection the button's action follows the chosen method,
        // not this listener.
        tv_buy_bottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toPay();
            }
        });
    }

    private void initView() {
        ll_back = findViewById(R.id.ll_back);
        ll_balance_pay = findViewById(R.id.ll_balance_pay);
        ll_aliPay = findViewById(R.id.ll_aliPay);
        ll_WeChat = findViewById(R.id.ll_WeChat);
        iv_select_balance = findViewById(R.id.iv_select_balance);
        iv_select_alipay = findViewById(R.id.iv_select_alipay);
        iv_select_wechat = findViewById(R.id.iv_select_wechat);
        tv_buy_bottom = findViewById(R.id.tv_buy_bottom);
        tv_deposit = findViewById(R.id.tv_deposit);
        tv_deposit_text = findViewById(R.id.tv_deposit_text);
        tv_deposit_text.setText("待支付金额");
        waitDialog = new WaitDialog(this);
        // The header shows the same total that every request sends, formatted by MathUtils.
        tv_deposit.setText(MathUtils.getMonetWithComma(MathUtils.getMoney(product_price + freight)));
        // Alipay is the initial selection, so the button starts as an active "立即支付" that calls
        // toPay.
        selectAliPay();
    }

    private void selectWechatPay() {
        iv_select_wechat.setBackgroundResource(R.mipmap.shopping_cart_goods_select);
        iv_select_alipay.setBackgroundResource(R.mipmap.shopping_cart_goods_normal);
        iv_select_balance.setBackgroundResource(R.mipmap.shopping_cart_goods_normal);
        PayType = 3;
        tv_buy_bottom.setText("敬请期待");
        tv_buy_bottom.setBackgroundResource(R.color.colorBlack1);
        tv_buy_bottom.setTextColor(getResources().getColor(R.color.colorBlack4));
        // Removing the listener makes the button inert while WeChat is selected; selecting balance
        // or Alipay installs a new one.
        tv_buy_bottom.setOnClickListener(null);
    }

    private void selectBalancePay() {
        iv_select_balance.setBackgroundResource(R.mipmap.shopping_cart_goods_select);
        iv_select_alipay.setBackgroundResource(R.mipmap.shopping_cart_goods_normal);
        iv_select_wechat.setBackgroundResource(R.mipmap.shopping_cart_goods_normal);
        PayType = 1;
        tv_buy_bottom.setText("立即支付");
        tv_buy_bottom.setBackgroundResource(R.color.colorBlack);
        tv_buy_bottom.setTextColor(getResources().getColor(R.color.colorWhite));
        // With balance selected, the button starts the balance check instead of Alipay.
        tv_buy_bottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toBalancePay();
            }
        });
    }

    private void selectAliPay() {
        iv_select_alipay.setBackgroundResource(R.mipmap.shopping_cart_goods_select);
        iv_select_balance.setBackgroundResource(R.mipmap.shopping_cart_goods_normal);
        iv_select_wechat.setBackgroundResource(R.mipmap.shopping_cart_goods_normal);
        PayType = 2;
        tv_buy_bottom.setText("立即支付");
        tv_buy_bottom.setBackgroundResource(R.color.colorBlack);
        tv_buy_bottom.setTextColor(getResources().getColor(R.color.colorWhite));
        tv_buy_bottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toPay();
            }
        });
    }

    /**
     * Posts only the total amount to the balance-check endpoint. A success response opens a new
     * SMS dialog for that amount. An error with a server body is read as JSON, its message is
     * shown, and for error code 2002 the SMS dialog is shown as well.
     */
    private void toBalancePay() {
        waitDialog.show();

        // 单例模式获取RequestQueue
        RequestQueue requestQueue = SingleRequestQueue.getRequestQueue(this);
        //1.创建一个StringRequeest的请求，注意：导包的时候是volley包下的
        StringRequest stringRequest = new StringRequest(Request.Method.POST, API.Trade_Product_Account_Balance_Check,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Volley delivers callbacks after the activity may have closed, so the
                        // callbacks return early rather than touch its dialogs or views.
                        if (isDestroyed() || isFinishing()) {
                            return;
                        }
                        if (waitDialog != null && waitDialog.isShowing()) {
                            waitDialog.dismiss();
                        }
                        tradePayDepositVerifyingSMSDialog = new TradePayDepositVerifyingSMSDialog(TradeUserPayActivity.this, freight + product_price);
                        tradePayDepositVerifyingSMSDialog.show();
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
                // A null networkResponse means no HTTP reply was received, for example a timeout
                // or no connection, so there is no body to parse and only a generic message from
                // ErrorUtils is shown.
                if (error.networkResponse == null) {
                    ToastUtils.showToast(TradeUserPayActivity.this, ErrorUtils.getErrorMessage(error));
                    return;
                }
                try {
                    // The error body is decoded with the platform default charset into the shared
                    // error bean; any parse or null failure in this block is swallowed by the
                    // catch.
                    ShoppingCartErrorBean shoppingCartErrorBean = new Gson().fromJson(new String(error.networkResponse.data), ShoppingCartErrorBean.class);
                    String error_message = shoppingCartErrorBean.getError_message();
                    Toast.makeText(TradeUserPayActivity.this, "" + error_message, Toast.LENGTH_SHORT).show();
                    if (shoppingCartErrorBean.getError_code().equals("2002")) {
                        // The dialog is created once and shown again on later 2002 errors, so
                        // repeated taps reuse the same instance.
                        if (tradePayDepositVerifyingSMSDialog == null) {
                            tradePayDepositVerifyingSMSDialog = new TradePayDepositVerifyingSMSDialog(TradeUserPayActivity.this,freight + product_price);
                            tradePayDepositVerifyingSMSDialog.show();
                        }else {
                            tradePayDepositVerifyingSMSDialog.show();
                        }
                    }
                } catch (Exception e) {

                }
            }
        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                // Sent as a decimal string of the integer sum; for example, 10000 + 500 becomes
                // "10500".
                map.put("amount", "" + (freight + product_price));
                return map;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = VolleyHelper.getHeaders(TradeUserPayActivity.this);
                return headers;
            }
        };
        //2.RequestQueue用于处理请求
        requestQueue.add(stringRequest);
    }

    /**
     * Second step of balance payment. It submits the full order with payment_type trade_account
     * and the SMS code the user entered. On success it closes the SMS dialog and opens the success
     * screen; on failure it only shows a toast and leaves the dialog open so the code can be
     * entered again.
     */
    public void confirmBalancePay(String sms_verification_code) {
        // 单例模式获取RequestQueue
        RequestQueue requestQueue = SingleRequestQueue.getRequestQueue(this);
        //1.创建一个StringRequeest的请求，注意：导包的时候是volley包下的
        StringRequest stringRequest = new StringRequest(Request.Method.POST, API.Trade_Product_Pay,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        tradePayDepositVerifyingSMSDialog.dismiss();
                        PaySuccess();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                String errorMessage = ErrorUtils.getErrorMessage(error);
                ToastUtils.showToast(TradeUserPayActivity.this, errorMessage);
            }
        }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = VolleyHelper.getHeaders(TradeUserPayActivity.this);
                return headers;
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                // The "" + prefix makes these form values non-null strings; a missing extra is
                // sent as the text "null".
                map.put("inventory_id", "" + inventory_id);
                map.put("payment_type", "trade_account");
                map.put("shipping_address_id", "" + shipping_address_id);
                map.put("pay_amount", "" + (freight + product_price));
                map.put("leave_message", "" + leave_message);
                map.put("sms_verification_code", sms_verification_code);
                return map;
            }
        };
        //2.RequestQueue用于处理请求
        requestQueue.add(stringRequest);
    }

    /**
     * Creates an Alipay order on the server. The response is read as a PayInfoBean: its data field
     * is the order string passed to the Alipay SDK, and its transaction_id is kept for
     * withService.
     */
    private void toPay() {
        waitDialog.show();
        loginToken = SPCacheUtils.getLoginToken(this);

        // 单例模式获取RequestQueue
        RequestQueue requestQueue = SingleRequestQueue.getRequestQueue(this);
        //1.创建一个StringRequeest的请求，注意：导包的时候是volley包下的
        StringRequest stringRequest = new StringRequest(Request.Method.POST, API.Trade_Product_Pay,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (isDestroyed() || isFinishing()) {
                            return;
                        }
                        if (waitDialog != null && waitDialog.isShowing()) {
                            waitDialog.dismiss();
                        }
                        // The JSON response is parsed on the main thread before any SDK call;
                        // transaction_id must be stored here because withService reads it later.
                        PayInfoBean payInfoBean = new Gson().fromJson(response, PayInfoBean.class);
                        transaction_id = payInfoBean.getTransaction_id();
                        final String data = payInfoBean.getData();
                        Runnable payRunnable = new Runnable() {
                            @Override
                            public void run() {
                                // PayTask.pay blocks until the user finishes or leaves the Alipay
                                // flow, so it runs on its own thread instead of the UI thread. The
                                // second argument asks the SDK to show its loading indicator.
                                PayTask alipay = new PayTask(TradeUserPayActivity.this);
                                String result = alipay.pay(data, true);

                                Message msg = new Message();
                                msg.obj = result;
                                msg.what = SDK_PAY_FLAG;
                                // The result string cannot update the UI from this thread, so it
                                // is sent to handler, which runs on the main thread where the
                                // activity was created.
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
                String errorMessage = ErrorUtils.getErrorMessage(error);
                Toast.makeText(TradeUserPayActivity.this, "" + errorMessage, Toast.LENGTH_SHORT).show();
            }
        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                map.put("inventory_id", "" + inventory_id);
                map.put("payment_type", "mainland_alipay");
                map.put("shipping_address_id", "" + shipping_address_id);
                map.put("pay_amount", "" + (freight + product_price));
                map.put("leave_message", "" + leave_message);
                return map;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = VolleyHelper.getHeaders(TradeUserPayActivity.this);
                return headers;
            }
        };
        //2.RequestQueue用于处理请求
        requestQueue.add(stringRequest);

    }

    /**
     * Receives the SDK result on the main thread. Status "9000" notifies the server and opens the
     * success screen, "8000" only shows a toast, and any other status is ignored without a
     * message.
     */
    private Handler handler = new Handler() {
        @SuppressWarnings("unused")
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // PayResult splits the raw SDK result string into its status and result
                    // fields.
                    PayResult payResult = new PayResult((String) msg.obj);
                    // 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // The server notification is only queued, and PaySuccess runs right after
                        // without waiting for its reply, so the success screen opens whatever that
                        // call returns.
                        withService();
                        PaySuccess();
                    } else {
                        // 判断resultStatus 为非9000则代表可能支付失败
                        // “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
                        if (TextUtils.equals(resultStatus, "8000")) {
                            Toast.makeText(TradeUserPayActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * Reports a successful Alipay payment to the server using the stored transaction_id as
     * out_trade_no. It shows "支付成功" on success and only closes its dialog on failure.
     */
    private void withService() {
        // This local dialog shadows the field, so each call shows and dismisses its own instance
        // and leaves the shared one untouched.
        final WaitDialog waitDialog = new WaitDialog(this);
        waitDialog.show();
        // 单例模式获取RequestQueue
        RequestQueue requestQueue = SingleRequestQueue.getRequestQueue(this);
        //1.创建一个StringRequeest的请求，注意：导包的时候是volley包下的
        StringRequest stringRequest = new StringRequest(Request.Method.POST, API.Trade_Product_Pay_Success_Callback,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (isDestroyed() || isFinishing()) {
                            return;
                        }
                        if (waitDialog.isShowing()) {
                            waitDialog.dismiss();
                        }
                        Toast.makeText(TradeUserPayActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (isDestroyed() || isFinishing()) {
                    return;
                }
                if (waitDialog.isShowing()) {
                    waitDialog.dismiss();
                }
            }
        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                // Carries the transaction_id from toPay's response; it is null if no order was
                // created first.
                map.put("out_trade_no", transaction_id);
                return map;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = VolleyHelper.getHeaders(TradeUserPayActivity.this);
                return headers;
            }
        };
        //2.RequestQueue用于处理请求
        requestQueue.add(stringRequest);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When the success screen closes with code 401, the same code is passed to this activity's
        // caller and this screen closes too; other results leave it open.
        if (requestCode == ToPaySuccess && resultCode == 401) {
            setResult(401);
            finish();
        }
    }
}
