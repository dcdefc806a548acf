/*
 * Verifies the user's phone number before a withdrawal. The number comes from cached user JSON,
 * and a tap sends an SMS code. A countdown then blocks resending: a java.util.Timer posts a
 * message every 1100 ms to a main-thread Handler, which decrements time, updates the button label
 * and, at zero, resets time and canSendAgain. Submitting a non-empty code posts it with the phone
 * number for validation, and on success the balance withdrawal screen opens with the received
 * subject. onDestroy cancels the timer so ticks stop once the screen is gone.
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

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.brisatix.android.R;
import com.brisatix.android.api.API;
import com.brisatix.android.bean.UserInformationBean;
import com.brisatix.android.utils.ErrorUtils;
import com.brisatix.android.utils.OkHttpUtilHelper;
import com.brisatix.android.utils.SPCacheUtils;
import com.brisatix.android.utils.SingleRequestQueue;
import com.brisatix.android.utils.UpdateUI;
import com.brisatix.android.utils.VolleyHelper;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;

/**
 * 提现身份验证页面
 */
public class WithdrawalsActivity extends AppCompatActivity {
    /**
     * Seconds left in the countdown; reset to 60 when it reaches zero, so the next send starts
     * again from 60.
     */
    private int time = 60;
    /**
     * Set false only after a successful send and back to true when the countdown ends; while
     * false, taps on the code button do nothing.
     */
    private boolean canSendAgain = true;//能否再次发送
    private Timer timer;
    private TimerTask timerTask;
    private LinearLayout ll_back;//返回键
    private TextView tv_next;//下一步提交
    /**
     * Read from the launching intent and forwarded unchanged to the next screen; null if the extra
     * is absent.
     */
    private String subject;//提现项目标识
    /**
     * Loaded from cache in initData; the SMS request and the validation request both read its
     * phone number.
     */
    private UserInformationBean.UserBean user;//登录用户信息
    private TextView tv_phone_number; //手机号码
    private TextView tv_get_verification_code;//获取验证码
    private EditText et_verification_code;//验证码的输入框


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdrawals);
        UpdateUI.setMiuiStatusBarDarkMode(this,true);
        //获取传过来的数据
        getData();
        //视图初始化
        initView();
        //数据初始化
        initData();
        //监听
        initListener();
    }

    private void getData() {
        //获取传过来的数据
        Intent intent = getIntent();
        subject = intent.getStringExtra("subject");
    }

    private void initListener() {

        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        tv_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toNext();
            }
        });
        tv_get_verification_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendVerificationSms();
            }
        });
    }

    private void sendVerificationSms() {
        // A tap while the countdown runs sends nothing and shows no feedback.
        if(canSendAgain){
            OkHttpUtilHelper.postOkHttpNeedToken(this, API.Cash_Applies_Send_Verification_Sms)
                    .addParams("type","account_validation")
                    .addParams("phone_number",user.getPhone_number())
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            // Any failure, from the network or the server, shows this toast.
                            // canSendAgain stays true, so the user can tap again at once.
                            Toast.makeText(WithdrawalsActivity.this, "请60秒之后再次发送验证码", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            canSendAgain = false;
                            // Cancels a timer left from an earlier send before replacing it, so
                            // the older timer stops ticking the shared counter.
                            if (timer != null) {
                                timer.cancel();
                            }
                            timerTask = new TimerTask() {
                                @Override
                                public void run() {
                                    handler.sendEmptyMessage(0);
                                }
                            };

                            timer = new Timer();
                            //schedule() 用法：延迟0ms，每隔1100ms执行一次
                            timer.schedule(timerTask, 0, 1100);

                        }
                    });

        }

    }

    //计时器
    private Handler handler = new Handler() {
        // Created on the main thread together with the activity, so handleMessage runs there and
        // can update views; the timer thread only sends empty messages.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            time--;
            // At zero, the timer is stopped, the label and colour are restored and the counter is
            // reset to 60 before sending is allowed again.
            if (time == 0) {
                timer.cancel();
                tv_get_verification_code.setText("获取验证码");
                time = 60;
                canSendAgain = true;
                tv_get_verification_code.setTextColor(getResources().getColor(R.color.colorBlack));
                if (timer != null) {
                    try {
                        timer.cancel();
                        timerTask.cancel();
                    } catch (Exception e) {
                    }
                }


            } else {
                // Any other value shows the remaining seconds in the secondary colour.
                tv_get_verification_code.setText(time + "秒");
                tv_get_verification_code.setTextColor(getResources().getColor(R.color.colorBlack2));
            }


        }
    };

    private void toNext() {
        //请求接口
        if(et_verification_code.getText().length()>0){
            // Nothing is sent for an empty code. The POST carries the same type and phone number
            // as the SMS request plus the typed code, with headers from VolleyHelper.
            SingleRequestQueue.getRequestQueue(this).add(new StringRequest(Request.Method.POST, API.Cash_Applies_Validation, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    // On success this screen stays open underneath the withdrawal screen.
                    Intent intent = new Intent(WithdrawalsActivity.this, BalanceWithdrawalsActivity.class);
                    intent.putExtra("subject",subject);
                    startActivity(intent);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                    String errorMessage = ErrorUtils.getErrorMessage(error);
                    // The empty-string prefix turns a null message into the text "null" rather
                    // than passing null to the toast.
                    Toast.makeText(WithdrawalsActivity.this, ""+errorMessage, Toast.LENGTH_SHORT).show();

                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    return VolleyHelper.getHeaders(WithdrawalsActivity.this);
                }

                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> params = new HashMap<>();
                    params.put("type","account_validation");
                    params.put("phone_number",user.getPhone_number());
                    params.put("sms_verification_code",et_verification_code.getText().toString());




                    return params;
                }
            });

        }
    }

    /**
     * Must run after initView, because it writes into tv_phone_number, and before any tap, because
     * both requests read user.
     */
    private void initData() {
        String stringUserInformation = SPCacheUtils.getString(this, "UserInformation", "");
        UserInformationBean userInformationBean = new Gson().fromJson(stringUserInformation, UserInformationBean.class);
        user = userInformationBean.getUser();
        String phone_number = user.getPhone_number();
        tv_phone_number.setText(phone_number);

    }

    private void initView() {
        ll_back = findViewById(R.id.ll_back);
        tv_next = findViewById(R.id.tv_next);
        tv_phone_number = findViewById(R.id.tv_phone_number);
        tv_get_verification_code = findViewById(R.id.tv_get_verification_code);
        et_verification_code = findViewById(R.id.et_verification_code);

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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling both the timer and the task stops ticks from reaching the handler after the
        // views are gone; any exception from the cancel calls is ignored.
        if(timer!=null){
            try {
                timer.cancel();
                timerTask.cancel();
            }catch (Exception e){}

        }
    }
}
