/*
 * Transfers a digital collectible order, whose id arrives in the intent extra "id", to a phone
 * number the user types. The confirm button is wired only while the field has text. toConfirm
 * posts the number, with a +86 prefix, to the transfer endpoint for that order. A success shows
 * the server's message and closes the screen; an error shows its message and re-enables the button
 * so the user can retry.
 */
package com.brisatix.android.view.activity.digital;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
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
import com.brisatix.android.bean.DigitalTransferBean;
import com.brisatix.android.utils.ErrorUtils;
import com.brisatix.android.utils.SingleRequestQueue;
import com.brisatix.android.utils.ToastUtils;
import com.brisatix.android.utils.VolleyHelper;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * 将数字藏品订单转给指定手机号
 */
public class DigitalIncreaseByConversionActivity extends AppCompatActivity {
    private EditText et_number;
    private TextView tv_confirm;
    private LinearLayout ll_back;
    /**
     * Order id from the launching intent, used to build the transfer URL; it is null if the extra
     * was absent.
     */
    private String id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_digital_increase_by_conversion);
        getData();
        initView();
        initListener();
    }

    private void getData() {
        Intent intent = getIntent();
        id = intent.getStringExtra("id");
    }

    private void initView() {
        ll_back = findViewById(R.id.ll_back);
        et_number = findViewById(R.id.et_number);
        tv_confirm = findViewById(R.id.tv_confirm);
    }

    private void initListener() {
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });


        et_number.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Setting or removing the click listener on every text change is what turns the
                // confirm action on and off; with the listener removed, taps have no effect.
                if (et_number.getText().toString().length() > 0) {
                    //有内容
                    tv_confirm.setBackgroundResource(R.color.colorBlack);
                    tv_confirm.setTextColor(getResources().getColor(R.color.colorWhite));

                    tv_confirm.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            toConfirm();
                        }
                    });
                } else {
                    //无内容
                    tv_confirm.setBackgroundResource(R.color.colorBlack1);
                    tv_confirm.setTextColor(getResources().getColor(R.color.colorBlack4));

                    tv_confirm.setOnClickListener(null);
                }
            }
        });
    }

    private void toConfirm() {
        // The enabled flag stops a second request while one is in flight. It is cleared here and
        // restored only on error, since a success finishes the activity.
        if (!tv_confirm.isEnabled()) {
            return;
        }
        tv_confirm.setEnabled(false);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, API.Digital_Art_Orders_Transfer(id),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Gson gson = new Gson();
                        DigitalTransferBean transferBean = gson.fromJson(response, DigitalTransferBean.class);
                        // Shows the server's message and closes the screen.
                        ToastUtils.showToast(DigitalIncreaseByConversionActivity.this, transferBean.getMessage());
                        finish();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtils.showToast(DigitalIncreaseByConversionActivity.this, ErrorUtils.getErrorMessage(error));
                tv_confirm.setEnabled(true);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> params = new HashMap<>();
                // The typed digits are sent with the +86 country code and a space, so 123 becomes
                // "+86 123". Volley reads the field when it builds the request body, not at the
                // moment toConfirm was called.
                params.put("phone_number", "+86 " + et_number.getText().toString());
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return VolleyHelper.getHeaders(DigitalIncreaseByConversionActivity.this);
            }
        };
        RequestQueue queue = SingleRequestQueue.getRequestQueue(this);
        queue.add(stringRequest);
    }

    /**
     * 在Activity中监测页面开始
     */

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    /**
     * 在Activity中监测页面结束
     */

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
