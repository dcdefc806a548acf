/*
 * Confirms listing an exchange item for an account whose deposit is waived, then reports it to the
 * server as paid from the trade account. The launching Intent carries a JSON "response" string,
 * which getData parses into a TradeOrderConfirmPayBean. initView shows that bean's deposit, and
 * toGrounding sends its transaction_id. Tapping the bottom button opens a confirmation dialog, and
 * only its confirm action posts the request. On success the success screen opens, and a 401 result
 * from it is passed back to this activity's caller.
 */
package com.brisatix.android.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.brisatix.android.R;
import com.brisatix.android.api.API;
import com.brisatix.android.bean.TradeOrderConfirmPayBean;
import com.brisatix.android.custom.ConfirmDialog;
import com.brisatix.android.custom.TradePayDepositVerifyingSMSDialog;
import com.brisatix.android.custom.WaitDialog;
import com.brisatix.android.utils.ErrorUtils;
import com.brisatix.android.utils.MathUtils;
import com.brisatix.android.utils.SingleRequestQueue;
import com.brisatix.android.utils.ToastUtils;
import com.brisatix.android.utils.VolleyHelper;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

public class TradeVIPPayActivity extends AppCompatActivity {
    private LinearLayout ll_back;
    private LinearLayout ll_balance_pay;
    private TextView tv_buy_bottom;
    private TextView tv_deposit;
    /**
     * Parsed once in getData and read by initView and toGrounding. If the "response" extra is
     * absent, Gson returns null for a null string.
     */
    private TradeOrderConfirmPayBean tradeOrderConfirmPayBean;
    /**
     * Request code for the success screen, checked in onActivityResult.
     */
    private static final int ToPaySuccess = 2;
    private WaitDialog waitDialog;
    private TradePayDepositVerifyingSMSDialog tradePayDepositVerifyingSMSDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trade_vip_pay);
        // getData must run before initView because initView reads the deposit from the parsed
        // bean.
        getData();
        initView();
        initListener();
    }

    private void getData() {
        Intent intent = getIntent();
        String response = intent.getStringExtra("response");
        tradeOrderConfirmPayBean = new Gson().fromJson(response, TradeOrderConfirmPayBean.class);
    }

    public void PaySuccess() {
        startActivityForResult(new Intent(this, TradePaySuccessActivity.class), ToPaySuccess);
    }

    private void initListener() {
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        tv_buy_bottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The request is not sent here; it is sent only if the user confirms in the
                // dialog.
                confirmGrounding();
            }
        });
    }

    private void confirmGrounding() {
        // The cancel action is empty, so declining just closes the dialog without a request.
        new ConfirmDialog(this).setTitle("确认上架交易所商品")
                .setContent("您确认上架此交易所商品（您是交易所大客户账号，已免除保证金）")
                .setConfirmText("确认上架")
                .setCancelText("不了, 谢谢")
                .setOnConfirmOrCancelListener(new ConfirmDialog.OnConfirmOrCancelListener() {
                    @Override
                    public void toConfirm() {
                        toGrounding();
                    }

                    @Override
                    public void toCancel() {
                    }
                }).show();
    }


    private void initView() {
        ll_back = findViewById(R.id.ll_back);
        ll_balance_pay = findViewById(R.id.ll_balance_pay);
        tv_buy_bottom = findViewById(R.id.tv_buy_bottom);
        tv_deposit = findViewById(R.id.tv_deposit);
        waitDialog = new WaitDialog(this);
        // Shows the deposit from the bean, formatted by MathUtils.
        tv_deposit.setText(MathUtils.getMonetWithComma(MathUtils.getMoney(tradeOrderConfirmPayBean.getDeposit())));
    }

    /**
     * Posts the transaction_id with payment_type trade_account and no amount or SMS code. A
     * success response opens the success screen; an error shows the message produced by
     * ErrorUtils.
     */
    private void toGrounding() {
        waitDialog.show();

        // 单例模式获取RequestQueue
        RequestQueue requestQueue = SingleRequestQueue.getRequestQueue(this);
        //1.创建一个StringRequeest的请求，注意：导包的时候是volley包下的
        StringRequest stringRequest = new StringRequest(Request.Method.POST, API.Trade_Order_Pay,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Callbacks can arrive after the activity has closed, so they return early
                        // rather than touch its dialogs or views.
                        if (isDestroyed() || isFinishing()) {
                            return;
                        }
                        if (waitDialog != null && waitDialog.isShowing()) {
                            waitDialog.dismiss();
                        }
                        PaySuccess();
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
                ToastUtils.showToast(TradeVIPPayActivity.this, errorMessage);
            }
        }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = VolleyHelper.getHeaders(TradeVIPPayActivity.this);
                return headers;
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                // Comes from the parsed bean, so a request is only meaningful if the launching
                // Intent's JSON held a transaction_id.
                map.put("transaction_id", tradeOrderConfirmPayBean.getTransaction_id());
                map.put("payment_type", "trade_account");
                return map;
            }
        };
        //2.RequestQueue用于处理请求
        requestQueue.add(stringRequest);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When the success screen closes with code 401, the same code is passed to this activity's
        // caller and this screen closes; other results leave it open.
        if (requestCode == ToPaySuccess && resultCode == 401) {
            setResult(401);
            finish();
        }
    }
}
