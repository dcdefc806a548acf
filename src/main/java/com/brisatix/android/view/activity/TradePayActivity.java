/*
 * Lets the user pay a trade order's deposit, where the order arrives as JSON in the "response"
 * extra, by choosing one of four rows on screen. getData must run before initView because initView
 * shows the parsed deposit. Each select method highlights one row, records PayType and rebinds the
 * bottom button. The Alipay path posts to Trade_Order_Pay, runs the Alipay SDK on a worker thread
 * and returns its result to the main-thread handler. The two balance paths post a balance check
 * and open the SMS dialog, and the public confirmBalancePay submits the code; both paths end in
 * PaySuccess.
 */
package com.brisatix.android.view.activity;

import android.annotation.SuppressLint;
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
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.brisatix.android.R;
import com.brisatix.android.api.API;
import com.brisatix.android.bean.LoginToken;
import com.brisatix.android.bean.PayInfoBean;
import com.brisatix.android.bean.PayResult;
import com.brisatix.android.bean.ShoppingCartErrorBean;
import com.brisatix.android.bean.TradeOrderConfirmPayBean;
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

public class TradePayActivity extends AppCompatActivity {

    private LinearLayout ll_back;
    private LinearLayout ll_balance_pay;
    private LinearLayout ll_trade_balance_pay;
    private LinearLayout ll_aliPay;
    private LinearLayout ll_WeChat;
    private ImageView iv_select_balance;
    private ImageView iv_select_trade_balance;
    private ImageView iv_select_alipay;
    private ImageView iv_select_wechat;
    private TextView tv_buy_bottom;
    private TextView tv_deposit;
    private WaitDialog waitDialog;
    /**
     * Parsed once in getData and read by every request for its deposit and transaction id. Gson
     * returns null for a null string, so the screen relies on the caller supplying the extra.
     */
    private TradeOrderConfirmPayBean tradeOrderConfirmPayBean;
    /**
     * Set by the select methods: 1 balance, 2 Alipay, 3 WeChat, 4 trade balance. initView selects
     * Alipay, so the value is 2 once the screen is shown.
     */
    private int PayType = 1;
    private LoginToken loginToken;
    /**
     * Replaced by a new dialog on each successful balance check. On error code "2002" the existing
     * one is reused if present. confirmBalancePay dismisses it.
     */
    private TradePayDepositVerifyingSMSDialog tradePayDepositVerifyingSMSDialog;
    /**
     * what-code for the message the pay thread sends to handler with the raw SDK result.
     */
    private static final int SDK_PAY_FLAG = 1;
    /**
     * Request code for the success screen, matched in onActivityResult.
     */
    private static final int ToPaySuccess = 2;
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // PayResult splits the raw SDK string, and only the status is used for the
                    // decision below.
                    @SuppressWarnings("unchecked") PayResult payResult = new PayResult((String) msg.obj);
                    String result = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // The server is notified and the success screen opens at once, without
                        // waiting for that POST to finish.
                        withService();
                        PaySuccess();
                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        Toast.makeText(TradePayActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
            }
        }
    };

    /**
     * Tells the server an Alipay payment finished by posting the order's transaction id as
     * out_trade_no. It uses its own local WaitDialog, so the field dialog's state is untouched. On
     * error the dialog closes with no message.
     */
    private void withService() {
        final WaitDialog waitDialog = new WaitDialog(this);
        waitDialog.show();
        SingleRequestQueue.getRequestQueue(this).add(
                new StringRequest(Request.Method.POST, API.Trade_Order_Alipay_Success,
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                waitDialog.dismiss();
                                Toast.makeText(TradePayActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        waitDialog.dismiss();
                    }
                }) {

                    @Override
                    public Map<String, String> getParams() throws AuthFailureError {
                        HashMap<String, String> hashMap = new HashMap<>();
                        hashMap.put("out_trade_no", tradeOrderConfirmPayBean.getTransaction_id());
                        return hashMap;
                    }

                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {
                        // Every request on this screen uses the same shared headers from
                        // VolleyHelper.
                        return VolleyHelper.getHeaders(TradePayActivity.this);
                    }
                }
        );
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trade_pay);
        // The order is parsed first, views are then bound and filled, and listeners are attached
        // last, after the views exist.
        getData();
        initView();
        initListener();
    }

    private void getData() {
        Intent intent = getIntent();
        String response = intent.getStringExtra("response");
        Gson gson = new Gson();
        tradeOrderConfirmPayBean = gson.fromJson(response, TradeOrderConfirmPayBean.class);
    }

    /**
     * Request code ToPaySuccess is matched in onActivityResult, where result 401 from the success screen
     * closes this screen as well.
     */
    public void PaySuccess() {
        Intent intent = new Intent(this, TradePaySuccessActivity.class);
        startActivityForResult(intent, ToPaySuccess);
    }

    /**
     * The bottom-button listener set here replaces the one selectAliPay set in initView. Both call
     * toPay, and any later row selection rebinds it again.
     */
    private void initListener() {
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ll_balance_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectBalancePay();
            }
        });

        ll_trade_balance_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTradeBalancePay();
            }
        });
        ll_aliPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectAliPay();
            }
        });
        ll_WeChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectWechatPay();
            }
        });

        tv_buy_bottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toPay();
            }
        });

    }

    private void initView() {
        ll_back = findViewById(R.id.ll_back);
        ll_balance_pay = findViewById(R.id.ll_balance_pay);
        ll_trade_balance_pay = findViewById(R.id.ll_trade_balance_pay);
        ll_aliPay = findViewById(R.id.ll_aliPay);
        ll_WeChat = findViewById(R.id.ll_WeChat);
        iv_select_balance = findViewById(R.id.iv_select_balance);
        iv_select_trade_balance = findViewById(R.id.iv_select_trade_balance);
        iv_select_alipay = findViewById(R.id.iv_select_alipay);
        iv_select_wechat = findViewById(R.id.iv_select_wechat);
        tv_buy_bottom = findViewById(R.id.tv_buy_bottom);
        tv_deposit = findViewById(R.id.tv_deposit);
        // One dialog is shared by the balance-check and Alipay requests, each of which dismisses
        // it only if it is still showing.
        waitDialog = new WaitDialog(this);
        // The deposit is converted by MathUtils.getMoney and then comma-grouped for display.
        tv_deposit.setText(MathUtils.getMonetWithComma(MathUtils.getMoney(tradeOrderConfirmPayBean.getDeposit())));
        // Alipay is the default selection, which sets PayType to 2 and binds the button to toPay.
        selectAliPay();
    }

    /**
     * Marks WeChat and resets the other three icons so exactly one shows as selected. It greys the
     * button, labels it "敬请期待" and removes its listener, so tapping does nothing until another row
     * is chosen.
     */
    private void selectWechatPay() {
        iv_select_wechat.setBackgroundResource(R.mipmap.shopping_cart_goods_select);
        iv_select_alipay.setBackgroundResource(R.mipmap.shopping_cart_goods_normal);
        iv_select_balance.setBackgroundResource(R.mipmap.shopping_cart_goods_normal);
        iv_select_trade_balance.setBackgroundResource(R.mipmap.shopping_cart_goods_normal);
        PayType = 3;
        tv_buy_bottom.setText("敬请期待");
        tv_buy_bottom.setBackgroundResource(R.color.colorBlack1);
        tv_buy_bottom.setTextColor(getResources().getColor(R.color.colorBlack4));
        tv_buy_bottom.setOnClickListener(null);

    }

    /**
     * Marks the balance row, sets PayType 1 and rebinds the button to toBalancePay.
     */
    private void selectBalancePay() {
        iv_select_balance.setBackgroundResource(R.mipmap.shopping_cart_goods_select);
        iv_select_alipay.setBackgroundResource(R.mipmap.shopping_cart_goods_normal);
        iv_select_wechat.setBackgroundResource(R.mipmap.shopping_cart_goods_normal);
        iv_select_trade_balance.setBackgroundResource(R.mipmap.shopping_cart_goods_normal);
        PayType = 1;
        tv_buy_bottom.setText("立即支付");
        tv_buy_bottom.setBackgroundResource(R.color.colorBlack);
        tv_buy_bottom.setTextColor(getResources().getColor(R.color.colorWhite));
        tv_buy_bottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toBalancePay();
            }
        });
    }

    /**
     * Marks the trade-balance row, sets PayType 4 and rebinds the button to toTradeBalancePay.
     */
    private void selectTradeBalancePay() {
        iv_select_trade_balance.setBackgroundResource(R.mipmap.shopping_cart_goods_select);
        iv_select_alipay.setBackgroundResource(R.mipmap.shopping_cart_goods_normal);
        iv_select_wechat.setBackgroundResource(R.mipmap.shopping_cart_goods_normal);
        iv_select_balance.setBackgroundResource(R.mipmap.shopping_cart_goods_normal);
        PayType = 4;
        tv_buy_bottom.setText("立即支付");
        tv_buy_bottom.setBackgroundResource(R.color.colorBlack);
        tv_buy_bottom.setTextColor(getResources().getColor(R.color.colorWhite));
        tv_buy_bottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toTradeBalancePay();
            }
        });
    }

    /**
     * Marks Alipay, sets PayType 2 and rebinds the button to toPay.
     */
    private void selectAliPay() {
        iv_select_alipay.setBackgroundResource(R.mipmap.shopping_cart_goods_select);
        iv_select_balance.setBackgroundResource(R.mipmap.shopping_cart_goods_normal);
        iv_select_wechat.setBackgroundResource(R.mipmap.shopping_cart_goods_normal);
        iv_select_trade_balance.setBackgroundResource(R.mipmap.shopping_cart_goods_normal);
        PayType = 2;
        tv_buy_bottom.setText("立即支付");
        tv_buy_bottom.setBackgroundResource(R.color.colorBlack);
        tv_buy_bottom.setTextColor(getResources().getColor(R.color.colorWhite));
        tv_buy_bottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toPay();
            }
        });
    }

    /**
     * Posts the deposit as "amount" to the balance check. Success always opens a fresh SMS dialog,
     * and confirmBalancePay then finishes the payment with the entered code.
     */
    private void toBalancePay() {
        waitDialog.show();
        SingleRequestQueue.getRequestQueue(this).add(
                new StringRequest(Request.Method.POST, API.Trade_Order_Account_Balance_Check,
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                // Responses can arrive after the screen has closed. Returning
                                // early keeps dialogs and toasts from being shown on a finishing
                                // activity.
                                if (isDestroyed() || isFinishing()) {
                                    return;
                                }
                                if (waitDialog != null && waitDialog.isShowing()) {
                                    waitDialog.dismiss();
                                }
                                // A new dialog is built on each success, and the field keeps only
                                // the latest one for confirmBalancePay to dismiss.
                                tradePayDepositVerifyingSMSDialog = new TradePayDepositVerifyingSMSDialog(TradePayActivity.this, tradeOrderConfirmPayBean.getDeposit());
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
                        // networkResponse is null when no response arrived, and the body may not
                        // be the error JSON. Either case lands in the catch, which shows the
                        // general error message.
                        try {
                            String error_response = new String(error.networkResponse.data);
                            Gson gson = new Gson();
                            ShoppingCartErrorBean shoppingCartErrorBean = gson.fromJson(error_response, ShoppingCartErrorBean.class);
                            String error_message = shoppingCartErrorBean.getError_message();
                            Toast.makeText(TradePayActivity.this, "" + error_message, Toast.LENGTH_SHORT).show();
                            // For this error code the server's message is shown and the SMS dialog
                            // still opens. An existing dialog is reused rather than rebuilt.
                            if (shoppingCartErrorBean.getError_code().equals("2002")) {
                                if (tradePayDepositVerifyingSMSDialog == null) {
                                    tradePayDepositVerifyingSMSDialog = new TradePayDepositVerifyingSMSDialog(TradePayActivity.this, tradeOrderConfirmPayBean.getDeposit());
                                    tradePayDepositVerifyingSMSDialog.show();
                                } else {
                                    tradePayDepositVerifyingSMSDialog.show();
                                }
                            }
                        } catch (Exception e) {
                            Toast.makeText(TradePayActivity.this, "" + ErrorUtils.getErrorMessage(error), Toast.LENGTH_SHORT).show();
                        }
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                HashMap<String, String> map = new HashMap<>();
                // The deposit goes out as its string form, for example a deposit of 100 is sent as
                // "100".
                map.put("amount", "" + tradeOrderConfirmPayBean.getDeposit());
                return map;
            }

            @Override
            public Map<String, String> getHeaders() {
                return VolleyHelper.getHeaders(TradePayActivity.this);
            }
        });
    }

    /**
     * Sends the same request to the same endpoint as toBalancePay, with identical handling. The
     * two rows differ only in PayType and in which icon is highlighted.
     */
    private void toTradeBalancePay() {
        waitDialog.show();
        SingleRequestQueue.getRequestQueue(this).add(
                new StringRequest(Request.Method.POST, API.Trade_Order_Account_Balance_Check,
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                if (isDestroyed() || isFinishing()) {
                                    return;
                                }
                                if (waitDialog != null && waitDialog.isShowing()) {
                                    waitDialog.dismiss();
                                }
                                tradePayDepositVerifyingSMSDialog = new TradePayDepositVerifyingSMSDialog(TradePayActivity.this, tradeOrderConfirmPayBean.getDeposit());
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
                        try {
                            String error_response = new String(error.networkResponse.data);
                            Gson gson = new Gson();
                            ShoppingCartErrorBean shoppingCartErrorBean = gson.fromJson(error_response, ShoppingCartErrorBean.class);
                            String error_message = shoppingCartErrorBean.getError_message();
                            Toast.makeText(TradePayActivity.this, "" + error_message, Toast.LENGTH_SHORT).show();
                            if (shoppingCartErrorBean.getError_code().equals("2002")) {
                                if (tradePayDepositVerifyingSMSDialog == null) {
                                    tradePayDepositVerifyingSMSDialog = new TradePayDepositVerifyingSMSDialog(TradePayActivity.this, tradeOrderConfirmPayBean.getDeposit());
                                    tradePayDepositVerifyingSMSDialog.show();
                                } else {
                                    tradePayDepositVerifyingSMSDialog.show();
                                }
                            }
                        } catch (Exception e) {
                            Toast.makeText(TradePayActivity.this, "" + ErrorUtils.getErrorMessage(error), Toast.LENGTH_SHORT).show();
                        }
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> map = new HashMap<>();
                map.put("amount", "" + tradeOrderConfirmPayBean.getDeposit());
                return map;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return VolleyHelper.getHeaders(TradePayActivity.this);
            }
        });
    }

    /**
     * Final step of both balance paths. It posts the transaction id, payment_type "trade_account"
     * and the SMS code to Trade_Order_Pay. Its success handler dismisses the field dialog, so it
     * is meaningful only after a balance check has created one. On error it shows a toast and
     * leaves the dialog open for another attempt.
     */
    public void confirmBalancePay(final String sms_verification_code) {
        SingleRequestQueue.getRequestQueue(this).add(
                new StringRequest(Request.Method.POST, API.Trade_Order_Pay,
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                tradePayDepositVerifyingSMSDialog.dismiss();
                                PaySuccess();
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        String error_message = ErrorUtils.getErrorMessage(error);
                        ToastUtils.showToast(TradePayActivity.this, error_message);
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return VolleyHelper.getHeaders(TradePayActivity.this);
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("transaction_id", tradeOrderConfirmPayBean.getTransaction_id());
                hashMap.put("payment_type", "trade_account");
                hashMap.put("sms_verification_code", sms_verification_code);
                return hashMap;
            }
        });
    }

    /**
     * Asks the server for Alipay order data with payment_type "mainland_alipay". The "data" field
     * of the JSON response is passed to the SDK as the order string.
     */
    private void toPay() {
        waitDialog.show();
        loginToken = SPCacheUtils.getLoginToken(TradePayActivity.this);
        SingleRequestQueue.getRequestQueue(this).add(
                new StringRequest(Request.Method.POST, API.Trade_Order_Pay,
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                if (isDestroyed() || isFinishing()) {
                                    return;
                                }
                                if (waitDialog != null && waitDialog.isShowing()) {
                                    waitDialog.dismiss();
                                }
                                Gson gson = new Gson();
                                PayInfoBean payInfoBean = gson.fromJson(response, PayInfoBean.class);
                                final String data = payInfoBean.getData();
                                // PayTask.pay blocks until the user finishes in Alipay, so it runs
                                // on a new thread rather than on the main thread where this
                                // callback runs.
                                Runnable payRunnable = new Runnable() {

                                    @Override
                                    public void run() {
                                        PayTask alipay = new PayTask(TradePayActivity.this);
                                        //传入订单信息
                                        String result = alipay.pay(data, true);
                                        // The raw result string travels as obj, tagged with
                                        // SDK_PAY_FLAG so handleMessage parses it.
                                        Message msg = new Message();
                                        msg.obj = result;
                                        msg.what = SDK_PAY_FLAG;
                                        handler.sendMessage(msg);
                                    }
                                };
                                // 在子线程中发起支付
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
                        Toast.makeText(TradePayActivity.this, "" + errorMessage, Toast.LENGTH_SHORT).show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("transaction_id", tradeOrderConfirmPayBean.getTransaction_id());
                hashMap.put("payment_type", "mainland_alipay");
                return hashMap;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return VolleyHelper.getHeaders(TradePayActivity.this);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == ToPaySuccess) {
            if (resultCode == 401) {
                setResult(401);
                finish();
            }
        }
    }
}
