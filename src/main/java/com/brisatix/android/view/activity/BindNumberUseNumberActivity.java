/*
 * Lets the user bind a phone number to the authorization object passed in under the "message"
 * extra, verified by an SMS code. The user can pick a country code in a dialog, type a number and
 * tap send; sendSms posts the number to API.Auth_Create and, on success, starts a one-second Timer
 * whose task posts message 1 to handler, which counts down on the button and restores it at zero.
 * Text watchers call editTextIsEmpty, which sets canToLogin. toSmsLogin only sends when canToLogin
 * is true: it posts the authorization, number and code as JSON to API.Auth_Binding, stores the
 * returned token, posts a sticky "login" event, sets result 100 and finishes. onDestroy cancels
 * any running timer.
 */
package com.brisatix.android.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.brisatix.android.adapter.EditTextListenerAdapter;
import com.brisatix.android.api.API;
import com.brisatix.android.bean.BindNumberBean;
import com.brisatix.android.bean.LoginToken;
import com.brisatix.android.bean.WechatLoginUserInformationBean;
import com.brisatix.android.custom.LinkTextView.LinkTextView;
import com.brisatix.android.custom.SelectCountryCodeDialog;
import com.brisatix.android.custom.WaitDialog;
import com.brisatix.android.utils.AliLogUtils;
import com.brisatix.android.utils.ErrorUtils;
import com.brisatix.android.utils.LoginUtils;
import com.brisatix.android.utils.SPCacheUtils;
import com.brisatix.android.utils.SingleRequestQueue;
import com.brisatix.android.utils.ToastUtils;
import com.brisatix.android.utils.UpdateUI;
import com.brisatix.android.utils.VolleyHelper;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;

/**
 * 绑定手机号界面
 */
public class BindNumberUseNumberActivity extends AppCompatActivity {
    private ImageView iv_back,iv_notice;
    private LinearLayout ll_content;
    /**
     * Written only by editTextIsEmpty, which sets it true when both the number and code fields are
     * non-blank; toSmsLogin does nothing while it is false.
     */
    private boolean canToLogin = false;
    private EditText et_user_number, et_sms_message;
    private TextView tv_login, tv_toRegister, tv_phone_address, tv_send_sms;
    private LinkTextView ltv_login_notice;
    private WaitDialog waitDialog;
    private LinearLayout ll_sms,ll_notice;
    /**
     * Country calling code without the plus sign, defaulting to "86"; both requests prefix it to
     * the typed number, e.g. "+86 12345678901".
     */
    private String selectCountryName, selectCountryPhoneCode = "86";
    /**
     * Set true here and again in initListener; editTextIsEmpty only re-evaluates the fields while
     * it is true.
     */
    private boolean isSmsLogin = true;
    private Timer timer;
    private TimerTask timerTask;
    /**
     * Seconds left before another code may be requested; reset to 60 when a countdown starts or
     * ends.
     */
    private int time = 60;
    /**
     * Authorization data from the launching intent, sent unchanged as the authorization part of
     * the bind request.
     */
    private WechatLoginUserInformationBean.AuthorizationUserBean message;
    /**
     * A no-argument Handler uses the looper of the thread that creates it, here the main thread,
     * so the countdown ticks posted from the Timer thread update views on the UI thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                // The first tick fires with no delay, so the text goes from "60秒" to "59秒" at
                // once; after 60 decrements time is 0 and the 61st tick restores the button.
                if (time > 0) {
                    time--;
                    tv_send_sms.setText(time + "秒");
                } else {
                    tv_send_sms.setTextColor(getResources().getColor(R.color.colorBlack));
                    tv_send_sms.setText("发送验证码");
                    // sendSms removed the click listener to block repeat sends, so it has to be
                    // reattached here once the countdown ends.
                    tv_send_sms.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            toSendSMS();
                        }
                    });
                    time = 60;
                    // Cancelling and clearing the timer stops further ticks, so the button is not
                    // reset again each second.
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_number_user_number);
        ll_content = findViewById(R.id.ll_content);
        ll_content.setVisibility(View.GONE);
        UpdateUI.setMiuiStatusBarDarkMode(this, true);
        // getData runs first so the authorization is present, and initView must run before
        // initListener because the listeners are attached to the views it finds.
        getData();
        initView();
        initData();
        initListener();
    }

    private void getData() {
        // The cast assumes the caller put this exact type under "message"; if the extra is absent
        // the field is null.
        message = (WechatLoginUserInformationBean.AuthorizationUserBean) getIntent().getSerializableExtra("message");
    }

    /**
     * 初始化监听
     */
    private void initListener() {
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shutDownActivity();
            }
        });

        et_user_number.addTextChangedListener(new EditTextListenerAdapter() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every edit to either field re-evaluates whether the login button is enabled.
                editTextIsEmpty();
            }
        });

        et_sms_message.addTextChangedListener(new EditTextListenerAdapter() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
                editTextIsEmpty();
            }
        });

        tv_toRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //前往注册界面
                Intent intent = new Intent(BindNumberUseNumberActivity.this, RegistActivity.class);
                startActivity(intent);
            }
        });

        tv_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //去登录
                toSmsLogin();
            }
        });

        tv_phone_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is subclassed inline; its selectCountry callback replaces the code
                // used by both the SMS and bind requests and shows it as "+code".
                new SelectCountryCodeDialog(BindNumberUseNumberActivity.this) {
                    @Override
                    public void selectCountry(String countryName, String phoneCode) {
                        selectCountryName = countryName;
                        selectCountryPhoneCode = phoneCode;
                        tv_phone_address.setText("+" + selectCountryPhoneCode);
                    }
                }.show();
            }
        });

        tv_send_sms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toSendSMS();
            }
        });

        // Resetting the flag here keeps editTextIsEmpty active before the first keystroke arrives.
        isSmsLogin = true;
        tv_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //调用登录接口
                toSmsLogin();
            }
        });
    }

    /**
     * Shared by the back arrow, the hardware back key and a successful bind, so all three leave
     * with the same exit animation.
     */
    private void shutDownActivity() {
        finish();
        overridePendingTransition(R.anim.search_anim_normal, R.anim.shopping_back);
    }

    /**
     * 点击发送,调用发送短信验证码接口
     */
    private void toSendSMS() {
        sendSms();
    }

    private void sendSms() {
        String url = API.Auth_Create;
        RequestQueue requestQueue = SingleRequestQueue.getRequestQueue(this);
        // On success the send button is greyed, its listener is removed, and a fresh countdown
        // starts; on failure the button is left untouched so the user can retry.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                ToastUtils.showToast(BindNumberUseNumberActivity.this, "发送成功");
                tv_send_sms.setTextColor(getResources().getColor(R.color.colorBlack5));
                tv_send_sms.setText("60秒");
                tv_send_sms.setOnClickListener(null);
                // Any previous timer is cancelled before being replaced, otherwise two timers
                // would post ticks and the countdown would run twice as fast.
                if (timer != null) {
                    timer.cancel();
                }
                if (timerTask != null) {
                    timerTask.cancel();
                }
                time = 60;
                timer = new Timer();
                timerTask = new TimerTask() {
                    @Override
                    public void run() {
                        handler.sendEmptyMessage(1);
                    }
                };
                // No initial delay and a period of 1000 ms, so one tick per second starting
                // immediately.
                timer.schedule(timerTask, 0, 1000);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtils.showToast(BindNumberUseNumberActivity.this, ErrorUtils.getErrorMessage(error));
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return VolleyHelper.getHeaders(BindNumberUseNumberActivity.this);
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                // Sent as a form field in the form "+", country code, a space, then the trimmed
                // number.
                params.put("user[phone_number]", "+" + selectCountryPhoneCode + " " + et_user_number.getText().toString().trim());
                return params;
            }
        };
        requestQueue.add(stringRequest);
    }

    private void initView() {
        iv_back = findViewById(R.id.iv_back);
        iv_notice = findViewById(R.id.iv_notice);
        et_user_number = findViewById(R.id.et_user_number);
        et_sms_message = findViewById(R.id.et_sms_message);
        tv_login = findViewById(R.id.tv_login);
        tv_toRegister = findViewById(R.id.tv_toRegister);
        tv_phone_address = findViewById(R.id.tv_phone_address);
        tv_send_sms = findViewById(R.id.tv_send_sms);
        ltv_login_notice = findViewById(R.id.ltv_login_notice);
        ll_sms = findViewById(R.id.ll_sms);
        ll_notice = findViewById(R.id.ll_notice);
    }

    private void initData() {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first key-down is handled (repeat count 0), so holding the back key does not
        // run shutDownActivity several times.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            shutDownActivity();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 判断编辑框是否为空,如果为空,则登录按钮变为灰色;如果不为空,则登录按钮变为黑色.
     */
    private void editTextIsEmpty() {
        if (isSmsLogin){
            if (et_user_number.getText().toString().trim().equals("") ||
                    et_sms_message.getText().toString().trim().equals("")) {
                // The button stays clickable while grey; the false flag is what makes toSmsLogin
                // ignore the click.
                tv_login.setBackgroundColor(getResources().getColor(R.color.colorBlack3));
                canToLogin = false;
            } else {
                tv_login.setBackgroundColor(getResources().getColor(R.color.colorBlack));
                canToLogin = true;
            }
        }

    }

    /**
     * 调用动态码登录接口
     */
    private void toSmsLogin() {
        if (canToLogin) {
            // A new dialog is created for each attempt; both response paths dismiss it.
            waitDialog = new WaitDialog(this);
            waitDialog.show();
            //"phone_number":"+86 12345678901",  "sms_verification_code": "4388"
            //"authorization":{
            //                  "app_id"：,
            //                  "union"：,
            //                  "open_id"：
            //                  ｝
            final BindNumberBean bean = new BindNumberBean();
            bean.setAuthorization(message);
            BindNumberBean.User user = new BindNumberBean.User();
            user.setPhone_number("+" + selectCountryPhoneCode + " " + et_user_number.getText().toString().trim());
            // The code is sent as typed, while the phone number is trimmed.
            user.setSms_verification_code(et_sms_message.getText().toString());
            bean.setUser(user);
            Gson gson = new Gson();
            // Serialized once before the request is built; the final local is what getBody
            // returns.
            final String requestBody = gson.toJson(bean);
            String url = API.Auth_Binding;
            RequestQueue requestQueue = SingleRequestQueue.getRequestQueue(this);
            StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    if (waitDialog != null) {
                        waitDialog.dismiss();
                    }
                    Gson gson = new Gson();
                    // The response's user object is re-serialized and saved as "loginToken", and
                    // "BrowseRecords" is cleared.
                    WechatLoginUserInformationBean userInformationBean = gson.fromJson(response, WechatLoginUserInformationBean.class);
                    LoginToken token = userInformationBean.getUser();
                    String tokenStr = gson.toJson(token);
                    SPCacheUtils.putString(BindNumberUseNumberActivity.this, "loginToken", tokenStr);
                    SPCacheUtils.putString(BindNumberUseNumberActivity.this, "BrowseRecords", "");
                    // Posted sticky so that subscribers registering after this activity closes
                    // still receive the "login" event.
                    EventBus.getDefault().postSticky("login");
                    LoginUtils.getUserInformation(BindNumberUseNumberActivity.this);
                    AliLogUtils.asyncUploadLog(BindNumberUseNumberActivity.this,"登录", "用户登录成功，登录方式：手机号+密码");
                    // Result 100 tells the caller that binding succeeded before this screen
                    // closes.
                    setResult(100);
                    shutDownActivity();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (waitDialog != null) {
                        waitDialog.dismiss();
                    }
                    ToastUtils.showToast(BindNumberUseNumberActivity.this, ErrorUtils.getErrorMessage(error));
                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    return VolleyHelper.getHeaders(BindNumberUseNumberActivity.this);
                }

                // 重写getBody方法,在该方法中返回一个字符串,这个字符串是请求的json数据
                @Override
                public byte[] getBody() throws AuthFailureError {
                    return requestBody.getBytes();
                }

                // 重写getBodyContentType方法,返回请求体的mime类型
                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }
            };

            requestQueue.add(stringRequest);
        }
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
        // Stops the countdown so its task does not keep posting to the handler after the activity
        // is destroyed.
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
