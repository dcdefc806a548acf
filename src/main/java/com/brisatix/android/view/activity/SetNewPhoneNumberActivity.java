/*
 * Lets a signed-in user move their account to a new phone number confirmed by an SMS code. Tapping
 * the send button posts the typed number, prefixed "+86 ", to the code-sending endpoint. On
 * success a Timer posts message 1 to the main-thread handler every second; the handler counts time
 * down from 60 and, at zero, restores the button and stops the timer. The next button proceeds
 * only once a send has been attempted and a code is typed. toChangePhoneNumber then posts the new
 * number and code for the logged-in user's id and, on success, finishes with result 101.
 */
package com.brisatix.android.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.brisatix.android.R;
import com.brisatix.android.api.API;
import com.brisatix.android.custom.WaitDialog;
import com.brisatix.android.utils.ErrorUtils;
import com.brisatix.android.utils.SPCacheUtils;
import com.brisatix.android.utils.SingleRequestQueue;
import com.brisatix.android.utils.ToastUtils;
import com.brisatix.android.utils.UpdateUI;
import com.brisatix.android.utils.VolleyHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 重置手机号码界面
 */
public class SetNewPhoneNumberActivity extends AppCompatActivity {

    private EditText et_user_number; //用户电话号码
    private EditText et_sms_message; //短信验证码
    private TextView tv_send_sms; //发送短信验证码

    private String user_number;

    private String selectCountryName = "中国";
    private String selectCountryPhoneCode = "86";

    private LinearLayout ll_back; // 返回按钮
    private TextView tv_next; // 下一步

    private LinearLayout ll_address;  //电话号码地址选择
    private TextView tv_phone_address;
    private LinearLayout ll_sms;

    private WaitDialog waitDialog;
    /**
     * Set to true by toSendResetPhoneNumber once a non-empty number is submitted, before the
     * server answers, and read by the next button as its first check.
     */
    private boolean is_onclick_send_sms = false;
    private Timer timer;
    private TimerTask timerTask;
    /**
     * Seconds left in the resend countdown; the handler decrements it and puts it back to 60 when
     * the countdown ends.
     */
    private int time = 60;

    private String index_phone_number;
    private String index_phone_address;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_new_phone_number);
        UpdateUI.setMiuiStatusBarDarkMode(this, true);
        initView();
        initData();
        initListener();
    }

    //每秒更新一次倒计时，结束后恢复发送按钮
    private Handler handler = new Handler() {
        // Handler() binds to the Looper of the thread that builds the Activity, the main thread,
        // so ticks posted from the Timer's background thread are handled where views may be
        // changed. Each tick first decrements: the tick at delay 0 shows "59秒", the 60th shows
        // "0秒", and the 61st finds time at 0 and restores the button.
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                if (time > 0) {
                    time -= 1;
                    tv_send_sms.setText(time + "秒");
                } else {
                    tv_send_sms.setTextColor(getResources().getColor(R.color.colorBlack));
                    tv_send_sms.setText("发送验证码");
                    // The listener removed while counting is attached again so a new code can be
                    // requested.
                    tv_send_sms.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            toSendResetPhoneNumber();
                        }
                    });
                    time = 60;
                    // Both the Timer and its task are cancelled and nulled so no more ticks arrive
                    // and a later send creates fresh ones.
                    if (timer != null) {
                        timer.cancel();
                        timer = null;
                    }
                    if (timerTask != null) {
                        timerTask.cancel();
                        timerTask = null;
                    }
                }
            }
        }
    };

    private void initListener() {

        //返回
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();

            }
        });


        tv_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Three checks come before the change request: a send must have been attempted,
                // and the code field must be neither null nor empty; each failure shows a toast
                // and stops.
                if (!is_onclick_send_sms) {
                    ToastUtils.showToast(SetNewPhoneNumberActivity.this, "请先发送验证码");
                    return;
                }
                if (et_sms_message.getText() == null) {
                    ToastUtils.showToast(SetNewPhoneNumberActivity.this, "请输入收到的短信验证码");

                    return;
                }
                if (et_sms_message.getText().toString().equals("")) {
                    ToastUtils.showToast(SetNewPhoneNumberActivity.this, "请输入收到的短信验证码");

                    return;
                }
                toChangePhoneNumber();
            }
        });

        tv_send_sms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toSendResetPhoneNumber();
            }
        });

    }

    //确认当前验证码是否正确
    private void toValidateSmsVerificationCode() {
        // Posts the number and the code to the validation endpoint; success only shows a toast,
        // and failure shows the message ErrorUtils extracts from the error.
        RequestQueue requestQueue = SingleRequestQueue.getRequestQueue(this);

        StringRequest request = new StringRequest(StringRequest.Method.POST, API.Validate_Sms_Verification_Code, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                //验证成功

                ToastUtils.showToast(SetNewPhoneNumberActivity.this, "修改成功");

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                ToastUtils.showToast(SetNewPhoneNumberActivity.this, ErrorUtils.getErrorMessage(error));
            }

        }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return VolleyHelper.getHeaders(SetNewPhoneNumberActivity.this);
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                // The country code is fixed at 86 and joined with a space, so input "123" is sent
                // as "+86 123".
                params.put("user[phone_number]", "+" + 86 + " " + et_user_number.getText().toString());
                params.put("user[sms_verification_code]", et_sms_message.getText().toString());

                return params;
            }
        };

        requestQueue.add(request);
    }

    private void initView() {
        et_user_number = findViewById(R.id.et_user_number);
        ll_sms = findViewById(R.id.ll_sms);
        et_sms_message = findViewById(R.id.et_sms_message);
        tv_send_sms = findViewById(R.id.tv_send_sms);
        ll_back = findViewById(R.id.ll_back);
        ll_address = findViewById(R.id.ll_address);
        tv_next = findViewById(R.id.tv_next);
        tv_phone_address = findViewById(R.id.tv_phone_address);

    }


    //向输入的手机号码发送短信验证码
    private void toSendResetPhoneNumber() {
        // A null or empty number returns with no message, leaving the button listener and the flag
        // untouched.
        if (et_user_number.getText() == null) {

            return;
        }
        if (et_user_number.getText().toString().equals("")) {

            return;
        }

        is_onclick_send_sms = true;


        // The next button is restyled white on black as soon as a send is attempted, whatever the
        // outcome.
        tv_next.setTextColor(getResources().getColor(R.color.colorWhite));
        tv_next.setBackgroundColor(getResources().getColor(R.color.colorBlack));


        // The listener is removed so a second tap cannot resend while the request is pending. The
        // end of the countdown or a failed send puts it back.
        tv_send_sms.setOnClickListener(null);
        RequestQueue requestQueue = SingleRequestQueue.getRequestQueue(this);

        StringRequest request = new StringRequest(StringRequest.Method.POST, API.SEND_FORGETPASSWORD_CODE, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Volley may deliver after the user has left; a destroyed or finishing Activity
                // skips all view updates.
                if (isDestroyed() || isFinishing()) {
                    return;
                }
                // waitDialog is only created by toChangePhoneNumber, so here it may be null or
                // already closed.
                if (waitDialog != null) {
                    if (waitDialog.isShowing()) {
                        waitDialog.dismiss();
                    }

                }
                ToastUtils.showToast(SetNewPhoneNumberActivity.this, "发送成功");
                tv_send_sms.setTextColor(getResources().getColor(R.color.colorBlack5));

                // The text starts at 60 to match time; the first tick, scheduled with no delay,
                // replaces it with 59 almost at once.
                tv_send_sms.setText("60秒");
                tv_send_sms.setOnClickListener(null);
                // A new Timer and task are made for each successful send; the TimerTask runs on
                // the Timer's own thread, so it only posts to the handler.
                timer = new Timer();
                timerTask = new TimerTask() {
                    @Override
                    public void run() {
                        handler.sendEmptyMessage(1);
                    }
                };
                timer.schedule(timerTask, 0, 1000);

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                if (isDestroyed() || isFinishing()) {
                    return;
                }
                if (waitDialog != null) {
                    if (waitDialog.isShowing()) {
                        waitDialog.dismiss();
                    }

                }
                // The send listener, removed before the request, is restored so the user can retry
                // after a failure.
                tv_send_sms.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        toSendResetPhoneNumber();
                    }
                });
                // Any exception while building or showing the error message is caught and ignored,
                // so no toast appears in that case.
                try {
                    String errorMessage = ErrorUtils.getErrorMessage(error);
                    Toast.makeText(SetNewPhoneNumberActivity.this, "" + errorMessage, Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                }

            }
        }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("user[phone_number]", "+" + 86 + " " + et_user_number.getText().toString());
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                return VolleyHelper.getHeaders(SetNewPhoneNumberActivity.this);
            }

        };
        requestQueue.add(request);

    }


    private void initData() {

    }


    private void toChangePhoneNumber() {
        // A new dialog is created for each attempt and dismissed in both callbacks.
        waitDialog = new WaitDialog(this);
        waitDialog.show();
        RequestQueue requestQueue = SingleRequestQueue.getRequestQueue(this);

        // The target path is built from the id in the cached login token.
        StringRequest request = new StringRequest(StringRequest.Method.POST, API.To_User_Change_Phone_Number(SPCacheUtils.getLoginToken(SetNewPhoneNumberActivity.this).getId()), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (waitDialog != null) {
                    waitDialog.dismiss();
                }

                ToastUtils.showToast(SetNewPhoneNumberActivity.this, "修改成功");

                // Result code 101 tells a caller that started this screen for a result that the
                // number was changed; on failure the screen stays open with the error message.
                setResult(101);
                finish();

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (waitDialog != null) {
                    waitDialog.dismiss();
                }

                ToastUtils.showToast(SetNewPhoneNumberActivity.this, ErrorUtils.getErrorMessage(error));

            }

        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("user[new_phone_number]", "+" + 86 + " " + et_user_number.getText().toString());
                params.put("user[sms_verification_code]", et_sms_message.getText().toString());
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return VolleyHelper.getHeaders(SetNewPhoneNumberActivity.this);
            }


        };

        requestQueue.add(request);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Umeng page-session tracking: the onResume and onPause calls are paired so each visible
        // period is counted.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The Timer is cancelled and pending handler messages are removed so no tick reaches the
        // views after the Activity is gone.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

}
