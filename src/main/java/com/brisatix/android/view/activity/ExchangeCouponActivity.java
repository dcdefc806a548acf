/*
 * Redeems a coupon code typed by the user. After the views are bound, tapping the exchange row
 * toggles the soft keyboard, the text watcher recolors the redeem button depending on whether any
 * text is entered, and the button posts the trimmed code with Volley. On success the screen shows
 * a toast, reports RESULT_OK to the caller and closes. On failure it shows the error message and
 * stays open. Analytics sessions are paused and resumed along with the activity.
 */
package com.brisatix.android.view.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import java.util.HashMap;
import java.util.Map;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.brisatix.android.R;
import com.brisatix.android.api.API;
import com.brisatix.android.utils.ErrorUtils;
import com.brisatix.android.utils.SingleRequestQueue;
import com.brisatix.android.utils.ToastUtils;
import com.brisatix.android.utils.UpdateUI;
import com.brisatix.android.utils.VolleyHelper;
import com.umeng.analytics.MobclickAgent;

public class ExchangeCouponActivity extends AppCompatActivity {
    private LinearLayout ll_back;
    private LinearLayout ll_exchange;
    private EditText et_exchange;
    private Button btn_buy_bottom;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exchange_coupon);
        UpdateUI.setMiuiStatusBarDarkMode(this,true);
        initView();
        initListener();
    }

    private void initListener() {
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        ll_exchange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InputMethodManager imm = (InputMethodManager) et_exchange.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                // toggleSoftInput flips the keyboard's visibility, so a second tap on the row can
                // hide it again.
                imm.toggleSoftInput(0, InputMethodManager.SHOW_FORCED);
            }
        });
        btn_buy_bottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toExchange();
            }
        });
        et_exchange.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Only the button's colors change here; clicking is not gated on the text length.
                if (et_exchange.getText().length() > 0){
                    btn_buy_bottom.setBackgroundResource(R.color.colorBlack);
                    btn_buy_bottom.setTextColor(getColor(R.color.colorWhite));
                }else {
                    btn_buy_bottom.setBackgroundResource(R.color.colorBlack2);
                    btn_buy_bottom.setTextColor(getColor(R.color.colorBlack));
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    private void initView() {
        ll_back = findViewById(R.id.ll_back);
        ll_exchange = findViewById(R.id.ll_exchange);
        et_exchange = findViewById(R.id.et_exchange);
        btn_buy_bottom = findViewById(R.id.btn_buy_bottom);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Pairs with the onPause call to bound this screen's analytics session.
        MobclickAgent.onResume(this);
    }
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    private void toExchange() {
        SingleRequestQueue.getRequestQueue(this).add(new StringRequest(Request.Method.POST, API.CouponExchange,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        ToastUtils.showToast(ExchangeCouponActivity.this, "兑换成功");
                        // RESULT_OK tells the caller that the redemption went through before the
                        // screen closes.
                        setResult(RESULT_OK);
                        finish();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The input is left in place so the user can edit the code and retry.
                ToastUtils.showToast(ExchangeCouponActivity.this, ErrorUtils.getErrorMessage(error));
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return VolleyHelper.getHeaders(ExchangeCouponActivity.this);
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> map = new HashMap<>();
                // Surrounding whitespace is trimmed, so " AB12 " is sent as "AB12".
                map.put("code", et_exchange.getText().toString().trim());
                return map;
            }
        });
    }
}
