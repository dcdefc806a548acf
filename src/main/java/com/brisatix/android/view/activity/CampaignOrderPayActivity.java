/*
 * Runs the payment step for a campaign order: it reads the order figures from the launching
 * Intent, shows the price breakdown, lets the user pick one of several payment methods and submits
 * the payment. The flow is getData, then initView, then initData. The wallet request in initData
 * decides which balance rows stay visible, selects WeChat by default and only then attaches the
 * row listeners. Each select method records PayType, re-binds the bottom button to the matching
 * pay method and refreshes the animated total. Alipay results come back through the Handler,
 * WeChat confirmations through an EventBus "PaySuccess" string, and balance payments through
 * confirmBalancePay with an SMS code.
 */
package com.brisatix.android.view.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.brisatix.android.application.IndexApplication;
import com.brisatix.android.bean.LoginToken;
import com.brisatix.android.bean.PayInfoBean;
import com.brisatix.android.bean.PayResult;
import com.brisatix.android.bean.ShoppingCartErrorBean;
import com.brisatix.android.bean.UserWalletBean;
import com.brisatix.android.bean.WechatPayBean;
import com.brisatix.android.custom.VerifyingSMSDialog;
import com.brisatix.android.custom.WaitDialog;
import com.brisatix.android.utils.ErrorUtils;
import com.brisatix.android.utils.MathUtils;
import com.brisatix.android.utils.OkHttpUtilHelper;
import com.brisatix.android.utils.SPCacheUtils;
import com.brisatix.android.utils.SingleRequestQueue;
import com.brisatix.android.utils.UpdateUI;
import com.brisatix.android.utils.VolleyHelper;
import com.google.gson.Gson;
import com.robinhood.ticker.TickerUtils;
import com.robinhood.ticker.TickerView;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CampaignOrderPayActivity extends AppCompatActivity {

    /**
     * what code of the Message that the Alipay worker thread posts to the handler; the handler
     * only acts on this value.
     */
    private static final int SDK_PAY_FLAG = 1;
    /**
     * Request code for PaySuccessActivity; onActivityResult matches it to decide whether this
     * screen closes as well.
     */
    private static final int ToPaySuccess = 2;
    private LinearLayout ll_WeChat, ll_aliPay, ll_balance_pay, ll_trade_balance_pay;
    private ImageView iv_select_trade_balance, iv_select_alipay, iv_select_wechat, iv_select_balance;
    private LinearLayout ll_back;

    /**
     * Integer amounts below all come from Intent extras in getData and default to 0 when an extra
     * is absent; they are only formatted through MathUtils and never converted here.
     */
    private int total;
    private boolean isDomesticDeliverty;
    private String transaction_id;
    private int promo_worth;

    private RelativeLayout rl_full_reduction_amount;
    private TextView tv_full_reduction_amount, tv_balance_product_total;
    private TextView tv_product_total;
    private int productTotal;
    private TickerView tv_total;
    private TextView tv_freight;
    private TextView tv_promo;
    private String receiver_name;
    private String receiver_address;

    /**
     * Selected method: 1 account balance, 2 Alipay, 3 WeChat, 4 trade balance, 5 mainland WeChat.
     * It starts at 1, but selectWechatPay overwrites it once the wallet request finishes, so 1 is
     * only in effect until then.
     */
    private int PayType = 1;
    private TextView tv_buy_bottom;
    private TextView tv_balance_prompt;
    private int amount;
    private int account_pay_amount;
    private VerifyingSMSDialog verifyingSMSDialog;

    private String shipping_address_id;
    private String id_number;
    private String promo_code = "";
    private String leave_message = "";
    private WaitDialog waitDialog;
    private LoginToken loginToken;
    private int tax;
    private int freight;
    private int full_reduction_amount;
    private int account_pay_tax;

    /**
     * Receives the raw Alipay result string that the worker thread in toPay posts, on the thread
     * that created this Handler, so the Toasts and dialogs it triggers run there.
     */
    private Handler handler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // PayResult splits the SDK result string; only its status is used to pick a
                    // branch, and payGetResult is not read.
                    PayResult payResult = new PayResult((String) msg.obj);
                    String payGetResult = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();

                    // Status "9000" runs withService and shows a success Toast, "8000" only shows
                    // a pending Toast, and any other status does nothing visible.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        withService();
                        Toast.makeText(CampaignOrderPayActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        Toast.makeText(CampaignOrderPayActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
            }
        }
    };

    /**
     * Reports a completed third-party payment to the campaign callback endpoint and then opens
     * PaySuccessActivity. It is reached from the Alipay handler and from the "PaySuccess" EventBus
     * event. Because both onError and onResponse open the success screen, the user reaches it even
     * when the callback request fails.
     */
    private void withService() {
        // Without a transaction id there is nothing to report, so no dialog is shown and no
        // request is sent.
        if (transaction_id == null) {
            return;
        }
        // This local token is never read; the request builder obtains its own token from
        // OkHttpUtilHelper.
        LoginToken loginToken = SPCacheUtils.getLoginToken(this);

        if (waitDialog != null) {
            waitDialog.show();
        } else {
            waitDialog = new WaitDialog(this);
            waitDialog.show();
        }

        // The callback is a form POST whose out_trade_no is the transaction id, which the WeChat
        // paths may have replaced with the id from the pay response.
        PostFormBuilder postFormBuilder = OkHttpUtilHelper.postOkHttpNeedToken(this, API.Campaign_Callback_Success);

        postFormBuilder.addParams("pay_success[out_trade_no]", transaction_id);

        // Only PayType 2, 3 and 5 add a payment_type; for 1 and 4 the callback goes out with just
        // out_trade_no.
        if (PayType == 2) {

            postFormBuilder.addParams("pay_success[payment_type]", "alipay");

        } else if (PayType == 3) {

            postFormBuilder.addParams("pay_success[payment_type]", "wechat");

        } else if (PayType == 5) {

            postFormBuilder.addParams("pay_success[payment_type]", "mainland_wechat");

        }

        // The callback runs asynchronously; both outcomes dismiss the wait dialog before starting
        // the next screen.
        postFormBuilder.build().execute(new StringCallback() {

            @Override
            public void onError(Call call, Exception e, int id) {
                if (waitDialog != null && waitDialog.isShowing())
                    waitDialog.dismiss();

                // The success screen gets total, not the balance-adjusted figure;
                // confirmBalancePay is the path that passes the adjusted amount.
                Intent intent = new Intent(CampaignOrderPayActivity.this, PaySuccessActivity.class);
                intent.putExtra("receiver_name", receiver_name);
                intent.putExtra("receiver_address", receiver_address);
                intent.putExtra("total", total);
                intent.putExtra("transaction_id", transaction_id);
                startActivityForResult(intent, ToPaySuccess);
            }

            @Override
            public void onResponse(String response, int id) {
                if (waitDialog != null && waitDialog.isShowing())
                    waitDialog.dismiss();

                Intent intent = new Intent(CampaignOrderPayActivity.this, PaySuccessActivity.class);
                intent.putExtra("receiver_name", receiver_name);
                intent.putExtra("receiver_address", receiver_address);
                intent.putExtra("total", total);
                intent.putExtra("transaction_id", transaction_id);
                startActivityForResult(intent, ToPaySuccess);
            }
        });
    }

    /**
     * Order matters: getData must fill the fields before initView formats them and toggles rows by
     * isDomesticDeliverty, and initView must create waitDialog and bind the rows before initData's
     * callbacks use them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay);

        UpdateUI.setMiuiStatusBarDarkMode(this, true);
        // Registration here is paired with unregister in onDestroy; without it userEventBus would
        // never receive "PaySuccess".
        EventBus.getDefault().register(this);

        getData();

        initView();

        initData();
    }

    /**
     * Receives String events on the main thread; only "PaySuccess" is acted on and any other
     * string is ignored. It is what finishes the WeChat paths, which have no result handling of
     * their own here.
     */
    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void userEventBus(String value) {


        switch (value) {
            case "PaySuccess":
                withService();
                break;
        }
    }

    /**
     * Loads the user's wallet to decide which balance rows can be offered. Both outcomes end in
     * selectWechatPay and initListener, so the payment rows only become clickable after this
     * request returns, and on a network error both balance rows keep whatever visibility initView
     * gave them.
     */
    private void initData() {
        // A local WaitDialog that hides the waitDialog field; it is used only for this request,
        // and the field stays free for the pay methods.
        final WaitDialog waitDialog = new WaitDialog(this);
        waitDialog.show();

        final LoginToken loginToken = SPCacheUtils.getLoginToken(this);

        // The token must already be stored: the id is read from it directly, with no null check.
        OkHttpUtilHelper.getOkHttpNeedToken(this, API.UserWallet(loginToken.getId()))
                .build()
                .execute(new StringCallback() {

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        if (waitDialog.isShowing()) {
                            waitDialog.dismiss();
                        }

                        selectWechatPay();

                        initListener();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        if (waitDialog.isShowing()) {
                            waitDialog.dismiss();
                        }

                        Gson gson = new Gson();

                        // The wallet body is parsed without a null check; a body that parses to
                        // null would throw on the next line.
                        UserWalletBean userWalletBean = gson.fromJson(response, UserWalletBean.class);

                        int account_balances_count = userWalletBean.getAccount_balances_count();

                        int trade_account_balances_count = userWalletBean.getTrade_account_balances_count();


                        // Repeats initView's rule (domestic hides account balance, otherwise trade
                        // balance is hidden) and then also hides any balance row whose count is 0.
                        // For example, a domestic order with trade count 0 leaves only Alipay and
                        // WeChat.
                        if (isDomesticDeliverty) {
                            ll_balance_pay.setVisibility(View.GONE);
                        } else {
                            ll_trade_balance_pay.setVisibility(View.GONE);
                        }
                        if (account_balances_count == 0) {
                            ll_balance_pay.setVisibility(View.GONE);
                        }
                        if (trade_account_balances_count == 0) {
                            ll_trade_balance_pay.setVisibility(View.GONE);
                        }

                        // WeChat is the default selection, which also gives tv_buy_bottom its
                        // first click listener; until this point the button does nothing.
                        selectWechatPay();

                        initListener();
                    }
                });


    }

    /**
     * Attaches one listener per payment row. Each listener only switches the selection; paying is
     * always started from tv_buy_bottom.
     */
    private void initListener() {
        ll_balance_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectBalancePay();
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

        ll_trade_balance_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTradeBalancePay();
            }
        });
    }

    /**
     * Cancels the countdown and drops the cached SMS dialog, so that the next balance payment
     * builds a new dialog with the amount and mode of the method now selected.
     */
    private void resetVerifyingSMSDialog() {
        if (verifyingSMSDialog != null) {
            verifyingSMSDialog.cancelTimer();
            verifyingSMSDialog.dismiss();
            verifyingSMSDialog = null;
        }
    }

    /**
     * Selects account-balance payment (PayType 1) and shows the balance-adjusted price next to the
     * list price when the two differ.
     */
    private void selectBalancePay() {
        resetVerifyingSMSDialog();
        // Balance price = account_pay_amount + freight − promo_worth − full_reduction_amount. For
        // example, 10000 + 1500 − 500 − 1000 = 10000; if total is also 10000 the extra line is
        // hidden and the list price is drawn plain.
        if ((account_pay_amount + freight - promo_worth - full_reduction_amount) == total) {
            tv_balance_product_total.setVisibility(View.GONE);
            tv_product_total.setText("¥" + MathUtils.getMonetWithComma(MathUtils.getMoney(amount)));
            tv_product_total.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG);
        } else {
            tv_balance_product_total.setVisibility(View.VISIBLE);
            tv_balance_product_total.setText("¥" + MathUtils.getMonetWithComma(MathUtils.getMoney(account_pay_amount)));
            tv_product_total.setText("¥" + MathUtils.getMonetWithComma(MathUtils.getMoney(amount)));
            // Otherwise the list price is struck through and the balance price is shown beside it;
            // the flags are replaced outright, which is why the other branch and the other select
            // methods reset them to anti-alias only.
            tv_product_total.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        }

        iv_select_balance.setBackgroundResource(R.mipmap.shopping_cart_goods_select);
        iv_select_alipay.setBackgroundResource(R.mipmap.shopping_cart_goods_normal);
        iv_select_wechat.setBackgroundResource(R.mipmap.shopping_cart_goods_normal);
        iv_select_trade_balance.setBackgroundResource(R.mipmap.shopping_cart_goods_normal);
        // Because the click listener is replaced each time, tv_buy_bottom always runs the pay
        // method of the latest selection.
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
        // Must run after PayType is set, since textAnimatorStart chooses the figure by PayType.
        textAnimatorStart();
    }

    /**
     * Selects trade-balance payment (PayType 4). It always shows plain list pricing and charges
     * total, not the balance-adjusted amount.
     */
    private void selectTradeBalancePay() {
        resetVerifyingSMSDialog();
        tv_balance_product_total.setVisibility(View.GONE);
        tv_product_total.setText("¥" + MathUtils.getMonetWithComma(MathUtils.getMoney(amount)));
        tv_product_total.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG);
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
        textAnimatorStart();
    }

    /**
     * Selects WeChat and picks the variant by delivery type: 3 with toWeChatPay when not domestic,
     * 5 with toMainLandWeChatPay when domestic. PayType 3 is briefly set in both cases and
     * overwritten in the domestic branch before textAnimatorStart reads it.
     */
    private void selectWechatPay() {
        tv_balance_product_total.setVisibility(View.GONE);
        tv_product_total.setText("¥" + MathUtils.getMonetWithComma(MathUtils.getMoney(amount)));
        tv_product_total.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG);
        iv_select_wechat.setBackgroundResource(R.mipmap.shopping_cart_goods_select);
        iv_select_alipay.setBackgroundResource(R.mipmap.shopping_cart_goods_normal);
        iv_select_balance.setBackgroundResource(R.mipmap.shopping_cart_goods_normal);
        iv_select_trade_balance.setBackgroundResource(R.mipmap.shopping_cart_goods_normal);
        PayType = 3;

        // The two branches differ only in the final PayType and in which pay method the button
        // calls.
        if (!isDomesticDeliverty) {
            tv_buy_bottom.setText("立即支付");
            tv_buy_bottom.setBackgroundResource(R.color.colorBlack);
            tv_buy_bottom.setTextColor(getResources().getColor(R.color.colorWhite));
            tv_buy_bottom.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toWeChatPay();
                }
            });
        } else {
            PayType = 5;

            tv_buy_bottom.setText("立即支付");
            tv_buy_bottom.setBackgroundResource(R.color.colorBlack);
            tv_buy_bottom.setTextColor(getResources().getColor(R.color.colorWhite));
            tv_buy_bottom.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toMainLandWeChatPay();
                }
            });
        }
        textAnimatorStart();
    }

    /**
     * Asks the campaign pay endpoint for a mainland WeChat order and hands the signed fields to
     * the WeChat SDK. Completion is not handled here; it arrives later as the "PaySuccess" event,
     * which runs withService.
     */
    private void toMainLandWeChatPay() {
        // waitDialog is the field created in initView; this call depends on initView having run.
        waitDialog.show();

        loginToken = SPCacheUtils.getLoginToken(this);

        SingleRequestQueue.getRequestQueue(this).add(new StringRequest(Request.Method.POST, API.Campaign_Pay,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (waitDialog != null) {
                            waitDialog.dismiss();
                        }

                        Gson gson = new Gson();
                        // The response must contain pay_info; each field is read from it without a
                        // null check.
                        WechatPayBean wechatPayBean = gson.fromJson(response, WechatPayBean.class);

                        PayReq req = new PayReq();
                        req.appId = "YOUR_MAINLAND_WECHAT_APP_ID";
                        req.partnerId = wechatPayBean.getPay_info().getPartnerid();
                        req.prepayId = wechatPayBean.getPay_info().getPrepayid();
                        req.packageValue = wechatPayBean.getPay_info().getPackageX();
                        req.nonceStr = wechatPayBean.getPay_info().getNoncestr();
                        req.timeStamp = wechatPayBean.getPay_info().getTimestamp();
                        req.sign = wechatPayBean.getPay_info().getSign();

                        // The id from the response replaces the one from the Intent, so the later
                        // callback in withService reports this id.
                        transaction_id = wechatPayBean.getPay_info().getTransaction_id();

                        // Uses the app-wide WeChat API instance held by IndexApplication, whereas
                        // toWeChatPay creates and registers its own.
                        IndexApplication.api.sendReq(req);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (waitDialog != null) {
                            waitDialog.dismiss();
                        }
                        String errorMessage = ErrorUtils.getErrorMessage(error);
                        Toast.makeText(CampaignOrderPayActivity.this, "" + errorMessage, Toast.LENGTH_SHORT).show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> map = new HashMap<>();

                // Volley calls getParams when it sends the request, so the current field values
                // are read at that moment, not when the request is queued.
                map.put("pay[transaction_id]", transaction_id);

                map.put("pay[amount]", "" + total);

                map.put("pay[payment_type]", "mainland_wechat");

                // getStringExtra returns null for an absent extra, which overwrites the ""
                // initializers, so these optional fields are only sent when the Intent carried
                // them.
                if (promo_code != null) {
                    map.put("pay[promo_code]", promo_code);
                }

                if (leave_message != null) {
                    map.put("confirm_pay[leave_message]", leave_message);
                }
                if (id_number != null) {
                    map.put("confirm_pay[id_number]", id_number);
                }

                // Concatenation turns a null shipping_address_id into the text "null" rather than
                // leaving the field out.
                map.put("confirm_pay[shipping_address_id]", shipping_address_id + "");

                return map;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return VolleyHelper.getHeaders(CampaignOrderPayActivity.this);
            }
        });
    }

    /**
     * Selects Alipay (PayType 2) with plain list pricing; the button then calls toPay.
     */
    private void selectAliPay() {
        tv_balance_product_total.setVisibility(View.GONE);
        tv_product_total.setText("¥" + MathUtils.getMonetWithComma(MathUtils.getMoney(amount)));
        tv_product_total.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG);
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
        textAnimatorStart();
    }

    /**
     * First step of account-balance payment: posts the adjusted amount to the balance check
     * endpoint, and on success shows the SMS verification dialog. Actual payment happens later in
     * confirmBalancePay.
     */
    private void toBalancePay() {
        waitDialog.show();
        SingleRequestQueue.getRequestQueue(this).add(new StringRequest(Request.Method.POST, API.Account_Balance_Check_Before_Order_Pay,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (waitDialog != null) {
                            waitDialog.dismiss();
                        }

                        // The dialog is cached so that reopening it keeps any running countdown;
                        // resetVerifyingSMSDialog clears it when the method changes.
                        if (verifyingSMSDialog == null) {

                            // The dialog receives the adjusted amount and mode 1, the same figure
                            // sent as pay[amount] below.
                            verifyingSMSDialog = new VerifyingSMSDialog(CampaignOrderPayActivity.this, account_pay_amount + freight - promo_worth - full_reduction_amount, 1);

                            verifyingSMSDialog.show();
                        } else {
                            verifyingSMSDialog.show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (waitDialog != null) {
                            waitDialog.dismiss();
                        }


                        // The error body is parsed as ShoppingCartErrorBean. If networkResponse is
                        // null or the body does not parse, the resulting exception falls through
                        // to the generic message in the catch.
                        try {
                            String s = new String(error.networkResponse.data);
                            Gson gson1 = new Gson();
                            ShoppingCartErrorBean userTokenErrorBean = gson1.fromJson(s, ShoppingCartErrorBean.class);

                            String error_message = userTokenErrorBean.getError_message();

                            Toast.makeText(CampaignOrderPayActivity.this, "" + error_message, Toast.LENGTH_SHORT).show();

                            // For error code "2002" the server message is shown and the SMS dialog
                            // still opens; other codes only show the message.
                            if (userTokenErrorBean.getError_code().equals("2002")) {

                                if (verifyingSMSDialog == null) {

                                    verifyingSMSDialog = new VerifyingSMSDialog(CampaignOrderPayActivity.this, account_pay_amount + freight - promo_worth - full_reduction_amount, 1);

                                    verifyingSMSDialog.show();
                                } else {
                                    verifyingSMSDialog.show();
                                }
                            }
                        } catch (Exception e) {
                            Toast.makeText(CampaignOrderPayActivity.this, "" + ErrorUtils.getErrorMessage(error), Toast.LENGTH_SHORT).show();
                        }
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> map = new HashMap<>();

                // Must stay the same formula as textAnimatorStart, selectBalancePay and
                // confirmBalancePay, or the checked, displayed and charged amounts would differ.
                map.put("pay[amount]", "" + (account_pay_amount + freight - promo_worth - full_reduction_amount));

                return map;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return VolleyHelper.getHeaders(CampaignOrderPayActivity.this);
            }
        });
    }

    /**
     * Trade-balance counterpart of toBalancePay: the same check endpoint, but with total and
     * payment_type "trade_account", and the SMS dialog is opened in mode 2.
     */
    private void toTradeBalancePay() {
        waitDialog.show();

        SingleRequestQueue.getRequestQueue(this).add(new StringRequest(Request.Method.POST, API.Account_Balance_Check_Before_Order_Pay,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (waitDialog != null) {
                            waitDialog.dismiss();
                        }

                        if (verifyingSMSDialog == null) {

                            // Mode 2 and total are passed here, where the account-balance path
                            // uses mode 1 and the adjusted amount.
                            verifyingSMSDialog = new VerifyingSMSDialog(CampaignOrderPayActivity.this, total, 2);

                            verifyingSMSDialog.show();
                        } else {
                            verifyingSMSDialog.show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (waitDialog != null) {
                            waitDialog.dismiss();
                        }
                        try {
                            String s = new String(error.networkResponse.data);
                            Gson gson1 = new Gson();
                            ShoppingCartErrorBean userTokenErrorBean = gson1.fromJson(s, ShoppingCartErrorBean.class);

                            String error_message = userTokenErrorBean.getError_message();

                            Toast.makeText(CampaignOrderPayActivity.this, "" + error_message, Toast.LENGTH_SHORT).show();

                            if (userTokenErrorBean.getError_code().equals("2002")) {

                                if (verifyingSMSDialog == null) {

                                    verifyingSMSDialog = new VerifyingSMSDialog(CampaignOrderPayActivity.this, total, 2);

                                    verifyingSMSDialog.show();
                                } else {
                                    verifyingSMSDialog.show();
                                }
                            }
                        } catch (Exception e) {
                            Toast.makeText(CampaignOrderPayActivity.this, "" + ErrorUtils.getErrorMessage(error), Toast.LENGTH_SHORT).show();
                        }
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> map = new HashMap<>();

                // Unlike toBalancePay, this check also sends a payment_type.
                map.put("pay[amount]", "" + total);

                map.put("pay[payment_type]", "trade_account");

                return map;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return VolleyHelper.getHeaders(CampaignOrderPayActivity.this);
            }
        });
    }

    /**
     * Animates the ticker to the amount that will be charged: the adjusted balance figure for
     * PayType 1 and total for every other type.
     */
    private void textAnimatorStart() {
        // Example: account_pay_amount 8000, freight 1000, promo_worth 0, full_reduction_amount 500
        // gives full_total 8500.
        int full_total = account_pay_amount + freight - promo_worth - full_reduction_amount;

        if (PayType == 1) {
            tv_total.setText(MathUtils.getMonetNoComma(MathUtils.getMoneyWithZero(full_total)), true);
        } else {
            tv_total.setText(MathUtils.getMonetNoComma(MathUtils.getMoneyWithZero(total)), true);
        }
    }

    /**
     * 公用支付成功的调用
     */
    public void confirmBalancePay(String sms_verification_code) {


        // Final balance payment after SMS entry, sent to the same campaign pay endpoint as the
        // third-party methods. On success the dialog is dismissed and PaySuccessActivity opens; on
        // failure only a Toast is shown and the dialog stays open so the user can retry.
        SingleRequestQueue.getRequestQueue(this).add(new StringRequest(Request.Method.POST, API.Campaign_Pay,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        // Relies on verifyingSMSDialog being set, which holds only after
                        // toBalancePay or toTradeBalancePay has opened it.
                        verifyingSMSDialog.dismiss();

                        Intent intent = new Intent(CampaignOrderPayActivity.this, PaySuccessActivity.class);
                        intent.putExtra("receiver_name", receiver_name);
                        intent.putExtra("receiver_address", receiver_address);

                        // The success screen receives the amount actually charged: total for trade
                        // balance, the adjusted figure for account balance.
                        if (PayType == 4) {
                            intent.putExtra("total", total);
                        } else {
                            intent.putExtra("total", account_pay_amount + freight - promo_worth - full_reduction_amount);
                        }

                        intent.putExtra("transaction_id", transaction_id);
                        startActivityForResult(intent, ToPaySuccess);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        String errorMessage = ErrorUtils.getErrorMessage(error);
                        Toast.makeText(CampaignOrderPayActivity.this, "" + errorMessage, Toast.LENGTH_SHORT).show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<>();
                map.put("pay[transaction_id]", transaction_id);

                // Only PayType 4 is treated as trade balance; every other value, 1 included, is
                // sent as "account".
                if (PayType == 4) {

                    map.put("pay[payment_type]", "trade_account");

                    map.put("pay[amount]", "" + total);

                } else {

                    map.put("pay[payment_type]", "account");

                    map.put("pay[amount]", "" + (account_pay_amount + freight - promo_worth - full_reduction_amount));
                }

                // The code entered by the user is added to the same optional order fields the
                // other pay methods send.
                map.put("pay[sms_verification_code]", sms_verification_code);

                if (promo_code != null) {
                    map.put("pay[promo_code]", promo_code);
                }

                if (leave_message != null) {
                    map.put("confirm_pay[leave_message]", leave_message);
                }

                if (id_number != null) {
                    map.put("confirm_pay[id_number]", id_number);
                }

                map.put("confirm_pay[shipping_address_id]", shipping_address_id + "");


                return map;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return VolleyHelper.getHeaders(CampaignOrderPayActivity.this);
            }
        });
    }

    /**
     * Alipay flow: the campaign pay endpoint returns a signed order string, PayTask runs it on a
     * worker thread, and the result goes back through handler as SDK_PAY_FLAG.
     */
    private void toPay() {
        waitDialog.show();

        loginToken = SPCacheUtils.getLoginToken(this);

        SingleRequestQueue.getRequestQueue(this).add(new StringRequest(Request.Method.POST, API.Campaign_Pay,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        if (waitDialog != null) {
                            waitDialog.dismiss();
                        }

                        Gson gson = new Gson();

                        PayInfoBean payInfoBean = gson.fromJson(response, PayInfoBean.class);

                        // getData holds the order string passed unchanged to PayTask.pay.
                        final String orderInfo = payInfoBean.getData();

                        // PayTask.pay blocks until the Alipay UI finishes, which is why it runs on
                        // its own thread and only a Message crosses back.
                        Runnable payRunnable = new Runnable() {

                            @Override
                            public void run() {
                                PayTask alipay = new PayTask(CampaignOrderPayActivity.this);
                                String result = alipay.pay(orderInfo, true);

                                Message msg = new Message();
                                msg.obj = result;
                                msg.what = SDK_PAY_FLAG;
                                // sendMessage hands the result to the handler's thread, where the
                                // Toasts and withService run.
                                handler.sendMessage(msg);
                            }
                        };

                        // 必须异步调用
                        Thread payThread = new Thread(payRunnable);
                        payThread.start();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (waitDialog != null) {
                            waitDialog.dismiss();
                        }
                        String errorMessage = ErrorUtils.getErrorMessage(error);
                        Toast.makeText(CampaignOrderPayActivity.this, "" + errorMessage, Toast.LENGTH_SHORT).show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> map = new HashMap<>();

                map.put("pay[transaction_id]", transaction_id);

                map.put("pay[amount]", "" + total);

                // Domestic orders use "mainland_alipay" here, while withService always reports
                // PayType 2 as "alipay".
                if (isDomesticDeliverty) {
                    map.put("pay[payment_type]", "mainland_alipay");
                } else {
                    map.put("pay[payment_type]", "alipay");
                }

                if (promo_code != null) {
                    map.put("pay[promo_code]", promo_code);
                }

                if (leave_message != null) {
                    map.put("confirm_pay[leave_message]", leave_message);
                }
                if (id_number != null) {
                    map.put("confirm_pay[id_number]", id_number);
                }

                map.put("confirm_pay[shipping_address_id]", shipping_address_id + "");

                return map;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return VolleyHelper.getHeaders(CampaignOrderPayActivity.this);
            }
        });
    }

    /**
     * Non-mainland WeChat flow: requests the order, then builds a PayReq from the response and
     * sends it through a WeChat API instance created here. Completion arrives as the "PaySuccess"
     * event.
     */
    private void toWeChatPay() {

        waitDialog.show();

        loginToken = SPCacheUtils.getLoginToken(this);

        SingleRequestQueue.getRequestQueue(this).add(new StringRequest(Request.Method.POST, API.Campaign_Pay,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        if (waitDialog != null) {
                            waitDialog.dismiss();
                        }

                        Gson gson = new Gson();

                        WechatPayBean wechatPayBean = gson.fromJson(response, WechatPayBean.class);

                        // A new API object is created and registered on every payment;
                        // registration has to happen before sendReq.
                        IWXAPI api = WXAPIFactory.createWXAPI(CampaignOrderPayActivity.this, "YOUR_WECHAT_APP_ID", true);
                        api.registerApp("YOUR_WECHAT_APP_ID");


                        PayReq req = new PayReq();
                        req.appId = "YOUR_WECHAT_APP_ID";
                        req.partnerId = wechatPayBean.getPay_info().getPartnerid();
                        req.prepayId = wechatPayBean.getPay_info().getPrepayid();
                        req.packageValue = wechatPayBean.getPay_info().getPackageX();
                        req.nonceStr = wechatPayBean.getPay_info().getNoncestr();
                        req.timeStamp = wechatPayBean.getPay_info().getTimestamp();
                        req.sign = wechatPayBean.getPay_info().getSign();

                        // As in the mainland path, the response's transaction id replaces the
                        // Intent's one before withService reports it.
                        transaction_id = wechatPayBean.getPay_info().getTransaction_id();

                        api.sendReq(req);

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (waitDialog != null) {
                            waitDialog.dismiss();
                        }
                        String errorMessage = ErrorUtils.getErrorMessage(error);
                        Toast.makeText(CampaignOrderPayActivity.this, "" + errorMessage, Toast.LENGTH_SHORT).show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> map = new HashMap<>();

                map.put("pay[transaction_id]", transaction_id);

                map.put("pay[amount]", "" + total);

                map.put("pay[payment_type]", "wechat");

                if (promo_code != null) {
                    map.put("pay[promo_code]", promo_code);
                }

                if (leave_message != null) {
                    map.put("confirm_pay[leave_message]", leave_message);
                }
                if (id_number != null) {
                    map.put("confirm_pay[id_number]", id_number);
                }

                map.put("confirm_pay[shipping_address_id]", shipping_address_id + "");

                return map;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return VolleyHelper.getHeaders(CampaignOrderPayActivity.this);
            }
        });
    }


    /**
     * Copies every order figure from the launching Intent into fields. Missing int extras become 0
     * and missing strings become null, and the later formulas, labels and optional request
     * parameters depend on those defaults.
     */
    private void getData() {
        Intent intent = getIntent();

        isDomesticDeliverty = intent.getBooleanExtra("isDomesticDeliverty", false);
        total = intent.getIntExtra("total", 0);
        // A null transaction_id makes withService return early and is sent as a null value in the
        // pay parameters.
        transaction_id = intent.getStringExtra("transaction_id");
        amount = intent.getIntExtra("amount", 0);

        promo_code = intent.getStringExtra("promo_code");

        promo_worth = intent.getIntExtra("promo_worth", 0);

        leave_message = intent.getStringExtra("leave_message");
        shipping_address_id = intent.getStringExtra("shipping_address_id");

        receiver_name = intent.getStringExtra("receiver_name");
        receiver_address = intent.getStringExtra("receiver_address");

        // account_pay_amount is the base of the balance formula; account_pay_tax, tax and
        // productTotal are stored but not read elsewhere in this class.
        account_pay_amount = intent.getIntExtra("account_pay_amount", 0);
        account_pay_tax = intent.getIntExtra("account_pay_tax", 0);
        tax = intent.getIntExtra("tax", 0);


        full_reduction_amount = intent.getIntExtra("full_reduction_amount", 0);

        id_number = intent.getStringExtra("id_number");

        freight = intent.getIntExtra("freight", 0);

        productTotal = intent.getIntExtra("productTotal", 0);
    }

    /**
     * Closes this screen when PaySuccessActivity returns result 2, passing result 401 back to this
     * screen's caller.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == ToPaySuccess && resultCode == 2) {
            setResult(401, new Intent());
            finish();
        }
    }

    /**
     * Binds the views, formats the fixed price rows and creates the shared waitDialog that the pay
     * methods reuse. It must run before initData, which uses the balance rows.
     */
    private void initView() {

        ll_back = findViewById(R.id.ll_back);

        ll_balance_pay = findViewById(R.id.ll_balance_pay);

        ll_aliPay = findViewById(R.id.ll_aliPay);

        ll_WeChat = findViewById(R.id.ll_WeChat);

        ll_trade_balance_pay = findViewById(R.id.ll_trade_balance_pay);

        rl_full_reduction_amount = findViewById(R.id.rl_full_reduction_amount);

        tv_full_reduction_amount = findViewById(R.id.tv_full_reduction_amount);

        iv_select_trade_balance = findViewById(R.id.iv_select_trade_balance);

        iv_select_balance = findViewById(R.id.iv_select_balance);

        iv_select_alipay = findViewById(R.id.iv_select_alipay);

        iv_select_wechat = findViewById(R.id.iv_select_wechat);

        tv_product_total = findViewById(R.id.tv_product_total);

        tv_freight = findViewById(R.id.tv_freight);

        tv_promo = findViewById(R.id.tv_promo);

        tv_balance_product_total = findViewById(R.id.tv_balance_product_total);

        tv_buy_bottom = findViewById(R.id.tv_buy_bottom);

        tv_total = findViewById(R.id.tv_total);

        // The ticker needs a character list before setText can animate between amounts.
        tv_total.setCharacterList(TickerUtils.getDefaultListForUSCurrency());

        // Single dialog shared by all pay requests; their listeners dismiss it on both outcomes.
        waitDialog = new WaitDialog(this);

        // With total 0 the ticker keeps its default typeface, duration and gravity.
        if (total != 0) {
            tv_total.setTypeface(Typeface.DEFAULT);
            tv_total.setAnimationDuration(600);
            tv_total.setGravity(Gravity.START);
        }

        // tv_balance_prompt is never bound to a view here
        if (account_pay_amount == amount && tv_balance_prompt != null) {
            tv_balance_prompt.setVisibility(View.INVISIBLE);
        }

        // Freight and promo are always shown, the promo with a leading minus, even when 0.
        tv_freight.setText("¥" + MathUtils.getMonetWithComma(MathUtils.getMoney(freight)));

        tv_promo.setText("-¥" + MathUtils.getMonetWithComma(MathUtils.getMoney(promo_worth)));

        // The full-reduction row appears only for a non-zero amount, e.g. 1000 shows "-¥" and the
        // formatted value, while 0 hides the row.
        if (full_reduction_amount != 0) {

            tv_full_reduction_amount.setText("-¥" + MathUtils.getMonetWithComma(MathUtils.getMoney(full_reduction_amount)));

            rl_full_reduction_amount.setVisibility(View.VISIBLE);

        } else {
            rl_full_reduction_amount.setVisibility(View.GONE);
        }


        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        // The first pass of the domestic/overseas rule; initData applies it again after the wallet
        // request.
        if (!isDomesticDeliverty) {
            ll_trade_balance_pay.setVisibility(View.GONE);
        } else {
            ll_balance_pay.setVisibility(View.GONE);
        }
    }

    /**
     * Stops the SMS countdown and discards the dialog so it does not outlive the activity, then
     * clears all sticky events and unregisters, which ends delivery to userEventBus.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (verifyingSMSDialog != null) {
            verifyingSMSDialog.cancelTimer();
            verifyingSMSDialog.dismiss();
            verifyingSMSDialog.cancel();
            verifyingSMSDialog = null;
        }
        // removeAllStickyEvents clears sticky events for every subscriber on the default bus, not
        // only this one.
        EventBus.getDefault().removeAllStickyEvents();
        EventBus.getDefault().unregister(this);
    }

    /**
     * onResume and onPause bracket the analytics session for this screen.
     */
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
