/*
 * Shows the receipt after a payment. It fills the consignee, address and total from the intent
 * extras, then requests share content for transaction_id and opens a share dialog only when the
 * reply holds a non-empty list. Leaving through the back button or the back key returns result
 * code 2, which PayDepositActivity's onActivityResult turns into its own 401 result. The
 * view-order button opens OrderActivity and leaves this screen open underneath.
 */
package com.brisatix.android.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.brisatix.android.R;
import com.brisatix.android.api.API;
import com.brisatix.android.bean.PaySuccessShareBean;
import com.brisatix.android.custom.PaySuccessShareDialog;
import com.brisatix.android.custom.WaitDialog;
import com.brisatix.android.utils.MathUtils;
import com.brisatix.android.utils.SingleRequestQueue;
import com.brisatix.android.utils.UpdateUI;
import com.brisatix.android.utils.VolleyHelper;
import com.brisatix.android.view.activity.productOrder.OrderActivity;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.util.Map;

public class PaySuccessActivity extends AppCompatActivity {
    private LinearLayout ll_back;
    private TextView tv_consignee;//收货人
    private TextView tv_receiving_address;//收货地址
    private TextView tv_total;//总金额
    private TextView tv_buy_bottom;//查看订单
    private WaitDialog waitDialog;
    private String receiver_name;
    private String receiver_address;
    /**
     * Defaults to 0 when the extra is absent, so the screen then shows a zero amount.
     */
    private int total;
    /**
     * May be null, and is still passed to API.AfterPaySuccessShare and to the share dialog.
     */
    private String transaction_id;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_success);
        UpdateUI.setMiuiStatusBarDarkMode(this, true);//设置沉浸模式
        // getData must run before initData, which reads the fields it fills; initView must run
        // before initData, which writes into the views.
        getData();
        initView();
        initData();

        initListener();
    }

    private void getData() {
        Intent intent = getIntent();
        receiver_name = intent.getStringExtra("receiver_name");
        receiver_address = intent.getStringExtra("receiver_address");
        total = intent.getIntExtra("total", 0);
        transaction_id = intent.getStringExtra("transaction_id");
    }

    private void initListener() {
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Result code 2 matches PayDepositActivity's ToPaySuccess, so that screen also
                // finishes.
                setResult(2);
                finish();
            }
        });
        tv_buy_bottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PaySuccessActivity.this, OrderActivity.class);
                // OrderActivity starts on top of this screen without finishing it, so back from
                // the order list returns here.
                startActivity(intent);
            }
        });
    }

    private void initData() {
        tv_consignee.setText(receiver_name);
        tv_receiving_address.setText(receiver_address);
        // The "¥" prefix is added here; MathUtils.getMoneyWithComma formats the int total.
        tv_total.setText("¥"+MathUtils.getMoneyWithComma(total));

        //分享相关
        waitDialog = new WaitDialog(this);
        // The dialog stays up until the share request answers or fails; both listeners dismiss it.
        waitDialog.show();
        StringRequest stringRequest = new StringRequest(Request.Method.GET,
                API.AfterPaySuccessShare(transaction_id),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (waitDialog != null) {
                            waitDialog.dismiss();
                        }
                        // A screen left before the reply (back on the wait dialog closes it) shows
                        // no dialog.
                        if (isDestroyed() || isFinishing()) {
                            return;
                        }
                        // The endpoint's body is wrapped as an object under a list key so Gson can
                        // fill PaySuccessShareBean's list. Gson's lenient parsing accepts the
                        // unquoted key. A body that is no list, or an empty or null one, shows no
                        // dialog, and the dialog receives the unwrapped response text.
                        PaySuccessShareBean paySuccessShareBean;
                        try {
                            paySuccessShareBean = new Gson().fromJson("{list:" + response + "}", PaySuccessShareBean.class);
                        } catch (Exception e) {
                            return;
                        }
                        if (paySuccessShareBean.getList() == null || paySuccessShareBean.getList().isEmpty()) {
                            return;
                        }
                        // The dialog receives transaction_id here and the raw reply through
                        // setContent.
                        PaySuccessShareDialog paySuccessShareDialog = new PaySuccessShareDialog(PaySuccessActivity.this, transaction_id);
                        paySuccessShareDialog.setContent(response);
                        paySuccessShareDialog.setOnConfirmOrCancelListener(new PaySuccessShareDialog.OnConfirmOrCancelListener() {
                            @Override
                            public void toConfirm() {

                            }

                            @Override
                            public void toCancel() {

                            }
                        });
                        paySuccessShareDialog.show();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (waitDialog != null) {
                    waitDialog.dismiss();
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return VolleyHelper.getHeaders(PaySuccessActivity.this);
            }
        };
        SingleRequestQueue.getRequestQueue(this).add(stringRequest);
    }


    private void initView() {
        ll_back = findViewById(R.id.ll_back);
        tv_consignee = findViewById(R.id.tv_consignee);
        tv_receiving_address = findViewById(R.id.tv_receiving_address);
        tv_total = findViewById(R.id.tv_total);
        tv_buy_bottom = findViewById(R.id.tv_buy_bottom);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event acts, so holding the key does not call finish repeatedly.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            setResult(2);
            finish();
            return true;
        }
        // Keys other than back return false without calling super.onKeyDown.
        return false;
    }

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
