/*
 * Runs a phone-number sign-in screen with three routes: SMS code (the starting mode), password,
 * and WeChat authorization. onCreate reads the is_no_line extra, binds views, loads the terms
 * links and a promo image, then wires the listeners. The isSmsLogin flag picks both the visible
 * input row and the method tv_login calls, while canToLogin and isCheckNotice decide whether a
 * request is sent. Each successful route stores the server's session JSON under "loginToken",
 * clears "BrowseRecords", posts a sticky "login" event, sets result 100 and finishes. The WeChat
 * route is split across an SDK request, an EventBus callback carrying the code, a token exchange,
 * and a server lookup that either logs in or opens number binding.
 */
package com.brisatix.android.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.brisatix.android.R;
import com.brisatix.android.adapter.EditTextListenerAdapter;
import com.brisatix.android.api.API;
import com.brisatix.android.application.IndexApplication;
import com.brisatix.android.bean.LoginToken;
import com.brisatix.android.bean.NotificationWalfareBean;
import com.brisatix.android.bean.ShoppingCartBean;
import com.brisatix.android.bean.WechatLoginBean;
import com.brisatix.android.bean.WechatLoginEventBusTitle;
import com.brisatix.android.bean.WechatLoginUserInformationBean;
import com.brisatix.android.custom.LinkTextView.LinkTextView;
import com.brisatix.android.custom.LoginRemindDialog;
import com.brisatix.android.custom.SelectCountryCodeDialog;
import com.brisatix.android.custom.WaitDialog;
import com.brisatix.android.utils.AliLogUtils;
import com.brisatix.android.utils.ErrorUtils;
import com.brisatix.android.utils.LoginUtils;
import com.brisatix.android.utils.OkHttpUtilHelper;
import com.brisatix.android.utils.SPCacheUtils;
import com.brisatix.android.utils.SingleRequestQueue;
import com.brisatix.android.utils.ToastUtils;
import com.brisatix.android.utils.UpdateUI;
import com.brisatix.android.utils.VolleyHelper;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Callers receive result 1 from this screen unless a login succeeds, in which case result 100 is
 * set before finishing.
 */
public class LoginNumberActivity extends AppCompatActivity {

    private EditText et_user_number;
    private EditText et_user_password;
    private EditText et_sms_message;
    private TextView tv_login;
    private TextView tv_toRegister;
    private TextView tv_forgetPassword;
    private TextView tv_phone_address;
    private TextView tv_to_sms_login;
    private TextView tv_send_sms;
    private ImageView iv_back;
    private ImageView iv_eye;
    private LinearLayout ll_content;
    private WaitDialog waitDialog;
    /**
     * Set only by editTextIsEmpty. It is true when the phone field and the field for the current
     * mode (SMS code or password) both hold non-blank text, and both phone login methods send
     * nothing while it is false.
     */
    private boolean canToLogin = false;
    private String selectCountryName;
    /**
     * Dialing code without the plus sign. Every phone parameter builds "+" + code + " " + number,
     * so until a country is picked the number is sent after "+86 ".
     */
    private String selectCountryPhoneCode = "86";
    /**
     * True while the SMS-code row is shown and tv_login calls toSmsLogin; false while the password
     * row is shown and tv_login calls toLogin().
     */
    private boolean isSmsLogin = true;
    /**
     * Consent to the terms. It is toggled by ll_notice or set by confirming LoginRemindDialog, and
     * it is checked by all three login routes before any request.
     */
    private boolean isCheckNotice = false;

    /**
     * Read from the intent extra of the same name, defaulting to false when absent. When true,
     * initView shows the WeChat button, its container and the promo image.
     */
    private boolean is_no_line;
    private LinearLayout ll_other_login_type;
    private ImageView iv_wechat_login;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_number);
        // Registered here so the WeChat code event can reach userEventBus; onDestroy unregisters.
        EventBus.getDefault().register(this);
        ll_content = findViewById(R.id.ll_content);
        // No other code in this class changes this container's visibility.
        ll_content.setVisibility(View.GONE);
        UpdateUI.setMiuiStatusBarDarkMode(this, true);
        // Default result for the caller; only the successful login paths replace it with 100.
        setResult(1);
        // getData must run before initView, which reads is_no_line. initView must run before
        // initData and initListener, which dereference the bound views.
        getData();
        initView();
        initData();
        initListener();
    }

    private void getData() {
        Intent intent = getIntent();
        is_no_line = intent.getBooleanExtra("is_no_line", false);
    }

    private ImageView iv_notice;
    private LinearLayout ll_notice;

    private void initListener() {
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shutDownActivity();
            }
        });
        iv_eye.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IsCanRead();
            }
        });
        et_user_number.addTextChangedListener(new EditTextListenerAdapter() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An edit to any of the three fields recomputes canToLogin and the button colour
                // for the current mode.
                editTextIsEmpty();
            }
        });
        et_user_password.addTextChangedListener(new EditTextListenerAdapter() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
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
                Intent intent = new Intent(LoginNumberActivity.this, RegistActivity.class);
                startActivity(intent);
            }
        });
        iv_wechat_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toWeChatLogin();
            }
        });
        // This listener is replaced at the end of this method, because a view keeps only its
        // latest click listener.
        tv_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toLogin();
            }
        });
        tv_forgetPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                forGetPassword();
            }
        });
        tv_phone_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog callback stores the country name and the bare code. Only the code is
                // used in requests, and the button shows it as "+" + code.
                SelectCountryCodeDialog dialog = new SelectCountryCodeDialog(LoginNumberActivity.this) {
                    @Override
                    public void selectCountry(String country_name, final String phoneCode) {
                        selectCountryName = country_name;
                        selectCountryPhoneCode = phoneCode;
                        tv_phone_address.setText("+" + phoneCode);
                    }
                };
                dialog.show();
            }
        });
        tv_to_sms_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label names the mode the next tap will switch to. Each branch swaps the
                // visible row, flips isSmsLogin and rebinds tv_login, so the button action matches
                // the row on screen.
                if (isSmsLogin) {
                    tv_to_sms_login.setText("验证码登录");
                    ll_sms.setVisibility(View.GONE);
                    ll_password.setVisibility(View.VISIBLE);
                    isSmsLogin = false;

                    tv_login.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            toLogin();
                        }
                    });
                } else {
                    tv_to_sms_login.setText("密码登录");
                    ll_sms.setVisibility(View.VISIBLE);
                    ll_password.setVisibility(View.GONE);
                    isSmsLogin = true;

                    tv_login.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            toSmsLogin();
                        }
                    });

                }
                // Recomputed because the required second field differs between modes. For example,
                // with the number and password filled but the code empty, switching to SMS turns
                // the button grey and sets canToLogin to false.
                editTextIsEmpty();
            }
        });
        tv_send_sms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toSendSMS();
            }
        });

        // Toggles consent and the checkbox image only; no request is started here.
        ll_notice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isCheckNotice) {
                    isCheckNotice = false;
                    iv_notice.setImageResource(R.mipmap.login_unselected);
                } else {
                    isCheckNotice = true;
                    iv_notice.setImageResource(R.mipmap.login_selected);
                }
            }
        });

        //默认为短信登录
        isSmsLogin = true;
        // Final binding for the starting SMS mode. It overrides the toLogin() listener set above,
        // so a tap before any mode switch calls toSmsLogin.
        tv_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toSmsLogin();
            }
        });
    }

    //使用微信登录
    private void toWeChatLogin() {
        // Without consent, a dialog opens and the request is not sent. Confirming the dialog sets
        // consent and calls this method again, which then passes this check.
        if (!isCheckNotice) {
            LoginRemindDialog loginRemindDialog = new LoginRemindDialog();
            loginRemindDialog.setOnConfirmListener(new LoginRemindDialog.OnConfirmListener() {
                @Override
                public void toConfirm() {
                    // The image is updated along with the flag so the checkbox matches the consent
                    // state before the retry.
                    isCheckNotice = true;
                    iv_notice.setImageResource(R.mipmap.login_selected);
                    //使用微信登录
                    toWeChatLogin();
                    loginRemindDialog.dismiss();
                }
            });
            loginRemindDialog.show(getSupportFragmentManager());
            return;
        }
        // This dialog stays up while the WeChat app is in front; getAccessToken dismisses it
        // before showing its own.
        waitDialog = new WaitDialog(this);
        waitDialog.show();
        // The authorization result does not come back here. The code returns through the
        // WechatLoginEventBusTitle event that userEventBus handles.
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wechat_sdk_demo";
        IndexApplication.api.sendReq(req);
    }

    /**
     * Runs on the main thread, so getAccessToken can work with the dialogs directly. The event's
     * code is the one-time value exchanged for an access token.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void userEventBus(WechatLoginEventBusTitle wechatLoginEventBusTitle) {
        String code = wechatLoginEventBusTitle.getCode();
        //获取Access_token
        getAccessToken(code);
    }

    //获取Access_token
    private void getAccessToken(String code) {
        // Closes the dialog opened by toWeChatLogin so only one spinner shows. The new one stays
        // up through the token exchange and the following toLogin(WechatLoginBean) request.
        if (waitDialog != null && waitDialog.isShowing()) {
            waitDialog.dismiss();
        }
        waitDialog = new WaitDialog(this);
        waitDialog.show();
        String appid = "YOUR_WECHAT_APP_ID";
        String secret = "YOUR_WECHAT_APP_SECRET";
        // The query string is built by plain concatenation, for example
        // "?appid=A&secret=S&code=C&grant_type=authorization_code". The code is appended without
        // URL encoding.
        String url = API.WeChat_Access_Token + "?" +
                "appid=" + appid +
                "&secret=" + secret +
                "&code=" + code +
                "&grant_type=authorization_code";
        StringRequest stringRequest = new StringRequest(
                Request.Method.GET,
                url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The parsed access token and openid feed the server lookup. The dialog is
                        // left showing because that next request dismisses it.
                        WechatLoginBean wechatLoginBean = new Gson().fromJson(response, WechatLoginBean.class);
                        toLogin(wechatLoginBean);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (waitDialog != null) {
                            waitDialog.dismiss();
                        }
                    }
                }
        );
        SingleRequestQueue.getRequestQueue(this).add(stringRequest);
    }

    //调用判别接口
    private void toLogin(WechatLoginBean wechatLoginBean) {
        // Asks the app server what to do with this WeChat identity, passing the access token and
        // openid in the query. The JSON "message" picks the outcome; any message other than the
        // two handled only closes the dialog.
        StringRequest stringRequest = new StringRequest(
                Request.Method.GET,
                API.Auth_Callback + "?access_token=" + wechatLoginBean.getAccess_token() + "&openid=" + wechatLoginBean.getOpenid(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (waitDialog != null) {
                            waitDialog.dismiss();
                        }
                        WechatLoginUserInformationBean wechatLoginUserInformationBean = new Gson().fromJson(response, WechatLoginUserInformationBean.class);
                        // "Bind" means no phone number is linked yet, so the authorization_user
                        // payload is handed to the binding screen.
                        if (wechatLoginUserInformationBean.getMessage().equals("Bind")) {
                            toBindNumber(wechatLoginUserInformationBean);
                        } else if (wechatLoginUserInformationBean.getMessage().equals("Login In")) {
                            // "Login In" carries the user object. It is re-serialized to JSON so
                            // that "loginToken" holds LoginToken-shaped JSON, the same kind the
                            // phone routes store from their responses.
                            LoginToken user = wechatLoginUserInformationBean.getUser();
                            String loginToken = new Gson().toJson(user);
                            SPCacheUtils.putString(LoginNumberActivity.this, "loginToken", loginToken);
                            SPCacheUtils.putString(LoginNumberActivity.this, "BrowseRecords", "");
                            // Posted as sticky so that subscribers registering later still receive
                            // "login". getUserInformation then fetches the profile with the newly
                            // stored token.
                            EventBus.getDefault().postSticky("login");
                            LoginUtils.getUserInformation(LoginNumberActivity.this);
                            AliLogUtils.asyncUploadLog(LoginNumberActivity.this, "登录", "用户登录成功，登录方式：手机号+密码");
                            setResult(100);
                            finish();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (waitDialog != null) {
                            waitDialog.dismiss();
                        }
                    }
                }
        ) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = VolleyHelper.getHeaders(LoginNumberActivity.this);
                return headers;
            }
        };
        SingleRequestQueue.getRequestQueue(this).add(stringRequest);
    }

    //未绑定手机号，前往手机号绑定
    private void toBindNumber(WechatLoginUserInformationBean bean) {
        // The binding result is tied to request code 102, which onActivityResult checks; this
        // activity finishes right after starting the binding screen.
        Intent intent = new Intent(this, BindNumberActivity.class);
        intent.putExtra("message", bean.getAuthorization_user());
        startActivityForResult(intent, 102);
        finish();
    }

    private void forGetPassword() {
        Intent intent = new Intent(this, ForgetPasswordActivity.class);
        startActivity(intent);
    }

    private void shutDownActivity() {
        // overridePendingTransition is called right after finish, so the exit animation applies to
        // this close. Both the back button and the back key use this path.
        finish();
        overridePendingTransition(R.anim.search_anim_normal, R.anim.shopping_back);
    }


    //发送短信
    private void toSendSMS() {
        sendSms();
    }

    /**
     * Countdown state shared by three places: sendSms creates the timer, the handler decrements
     * time and stops the timer, and onDestroy cancels it.
     */
    private Timer timer;
    private TimerTask timerTask;
    /**
     * Seconds left on the resend countdown. It is reset to 60 on each successful send and when the
     * countdown ends.
     */
    private int time = 60;
    /**
     * Created during construction on the main thread, so its messages are handled there. The
     * TimerTask posts message 1 from the timer's own thread once per second.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                // The first tick fires at delay 0, so the label shows "60秒" and then "59秒" at
                // once, reaching "0秒" after 60 ticks. The 61st tick, about 60 seconds in, restores
                // the label, colour and listener.
                if (time > 0) {
                    time--;
                    tv_send_sms.setText(time + "秒");
                } else {
                    tv_send_sms.setTextColor(getResources().getColor(R.color.colorBlack));
                    tv_send_sms.setText("发送验证码");
                    tv_send_sms.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            toSendSMS();
                        }
                    });
                    // Reset so the next send starts from 60. Both timer objects are then cancelled
                    // and cleared so no further ticks arrive.
                    time = 60;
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

    /**
     * 获取短信验证码的接口
     */
    private void sendSms() {
        // Requests an SMS code for the number in et_user_number. The number is not checked for
        // blank before sending.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, API.Send_Sms_For_Login, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                ToastUtils.showToast(LoginNumberActivity.this, "发送成功");
                tv_send_sms.setTextColor(getResources().getColor(R.color.colorBlack5));
                tv_send_sms.setText("60秒");
                // Removing the listener blocks resending until the handler restores it when the
                // countdown ends.
                tv_send_sms.setOnClickListener(null);
                // Any earlier timer is cancelled first, so only the new timer drives the shared
                // counter.
                if (timer != null) {
                    timer.cancel();
                }
                if (timerTask != null) {
                    timerTask.cancel();
                }
                time = 60;
                //计时器
                timer = new Timer();
                timerTask = new TimerTask() {
                    @Override
                    public void run() {
                        handler.sendEmptyMessage(1);
                    }
                };
                // Delay 0 and a 1000 ms period give one handler message per second, starting
                // immediately.
                timer.schedule(timerTask, 0, 1000);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failure only shows a toast, and the button stays clickable.
                ToastUtils.showToast(LoginNumberActivity.this, ErrorUtils.getErrorMessage(error));
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = VolleyHelper.getHeaders(LoginNumberActivity.this);
                return headers;
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                // Uses the same "+code number" format as the login requests. For example, code 86
                // and "13800000000" give "+86 13800000000".
                params.put("session[phone_number]", "+" + selectCountryPhoneCode + " " + et_user_number.getText().toString().trim());
                return params;
            }
        };
        SingleRequestQueue.getRequestQueue(this).add(stringRequest);

    }

    private LinearLayout ll_password;
    private LinearLayout ll_sms;
    private LinkTextView ltv_login_notice;

    private void initData() {
        // The terms sentence holds two HTML anchors whose href values come from API.Web_Page.
        // LinkTextView reports the tapped href to the listener below.
        String text = "我已仔细阅读并同意<a href=\"" + API.Web_Page("terms_1") + "\">软件使用许可</a>、<a href=\"" + API.Web_Page("terms_2") + "\">隐私政策</a>";
        ltv_login_notice.setText(text);
        ltv_login_notice.setLinkColor(getResources().getColor(R.color.colorBlack4));
        ltv_login_notice.setOnLinkClickListener(new LinkTextView.OnLinkClickListener() {
            @Override
            public void onClick(String linkUrl) {

                Intent intent = new Intent(LoginNumberActivity.this, WebActivity.class);
                // Only the first terms URL is matched exactly. Any other URL, including the second
                // one, opens with the privacy-policy title.
                if (API.Web_Page("terms_1").equals(linkUrl)) {
                    intent.putExtra("url", linkUrl);
                    intent.putExtra("title", "软件使用许可");
                    startActivity(intent);
                } else {
                    intent.putExtra("url", linkUrl);
                    intent.putExtra("title", "隐私政策");
                    startActivity(intent);
                }

            }
        });
        ltv_login_notice.setTextColor(getResources().getColor(R.color.colorBlack4));

        // The promo image load is best effort. A blank register_welfare URL, a Glide exception or
        // a network failure each leave the image unchanged, with no message shown.
        try {
            StringRequest notificationWalfareRequest = new StringRequest(
                    Request.Method.GET,
                    API.Notification_Walfare,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            NotificationWalfareBean notificationWalfareBean = new Gson().fromJson(response, NotificationWalfareBean.class);
                            String register_welfare = notificationWalfareBean.getData().getRegister_welfare();
                            if (register_welfare == null || register_welfare.equals("")) {
                                return;
                            }
                            try {
                                // The image is loaded even when initView has hidden it because
                                // is_no_line is false.
                                Glide.with(LoginNumberActivity.this).load(register_welfare).into(iv_register_img);
                            } catch (Exception e) {

                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {

                        }
                    }
            ) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = VolleyHelper.getHeaders(LoginNumberActivity.this);
                    return headers;
                }
            };
            SingleRequestQueue.getRequestQueue(this).add(notificationWalfareRequest);
        } catch (Exception e) {

        }

    }

    private ImageView iv_register_img;

    private void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_eye = (ImageView) findViewById(R.id.iv_eye);
        iv_register_img = (ImageView) findViewById(R.id.iv_register_img);
        iv_notice = (ImageView) findViewById(R.id.iv_notice);
        ll_other_login_type = (LinearLayout) findViewById(R.id.ll_other_login_type);
        iv_wechat_login = (ImageView) findViewById(R.id.iv_wechat_login);
        // One flag drives all three views, so the WeChat entry and the promo image appear together
        // or not at all.
        if (is_no_line) {
            ll_other_login_type.setVisibility(View.VISIBLE);
            iv_wechat_login.setVisibility(View.VISIBLE);
            iv_register_img.setVisibility(View.VISIBLE);
        } else {
            ll_other_login_type.setVisibility(View.GONE);
            iv_wechat_login.setVisibility(View.GONE);
            iv_register_img.setVisibility(View.GONE);
        }
        et_user_number = (EditText) findViewById(R.id.et_user_number);
        et_user_password = (EditText) findViewById(R.id.et_user_password);
        et_sms_message = (EditText) findViewById(R.id.et_sms_message);
        tv_login = (TextView) findViewById(R.id.tv_login);
        tv_toRegister = (TextView) findViewById(R.id.tv_toRegister);
        tv_forgetPassword = (TextView) findViewById(R.id.tv_forgetPassword);
        tv_phone_address = (TextView) findViewById(R.id.tv_phone_address);
        tv_to_sms_login = (TextView) findViewById(R.id.tv_to_sms_login);
        tv_send_sms = (TextView) findViewById(R.id.tv_send_sms);
        ltv_login_notice = findViewById(R.id.ltv_login_notice);
        ll_password = findViewById(R.id.ll_password);
        ll_sms = findViewById(R.id.ll_sms);
        ll_notice = findViewById(R.id.ll_notice);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first key-down of a back press is consumed, and it goes through
        // shutDownActivity for the exit animation. Repeats from a held key go to the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            //这里写关闭Activity的事件
            shutDownActivity();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * 控制显示
     */
    private boolean isCanread = false;

    /**
     * Flips between plain and masked password text, then puts the cursor at the trimmed text's
     * length. If the password ends in spaces, the cursor therefore lands before them.
     */
    private void IsCanRead() {
        if (!isCanread) {
            iv_eye.setImageResource(R.mipmap.can_read);
            et_user_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            String user_password = et_user_password.getText().toString().trim();
            et_user_password.setSelection(user_password.length());
            isCanread = true;
        } else {
            iv_eye.setImageResource(R.mipmap.not_read);
            et_user_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
            String user_password = et_user_password.getText().toString().trim();
            et_user_password.setSelection(user_password.length());
            isCanread = false;
        }
    }

    /**
     * 判断登录按钮是否可以使用
     */
    private void editTextIsEmpty() {

        // Whitespace-only input counts as empty because of trim. For example, in SMS mode a number
        // of "138" with a code of " " gives the grey colour and canToLogin false.
        if (isSmsLogin) {
            if (!et_user_number.getText().toString().trim().equals("") &&
                    !et_sms_message.getText().toString().trim().equals("")) {
                tv_login.setBackgroundColor(getResources().getColor(R.color.colorBlack));
                canToLogin = true;
            } else {
                tv_login.setBackgroundColor(getResources().getColor(R.color.colorBlack3));
                canToLogin = false;
            }
        } else {
            if (!et_user_number.getText().toString().trim().equals("") &&
                    !et_user_password.getText().toString().trim().equals("")) {
                tv_login.setBackgroundColor(getResources().getColor(R.color.colorBlack));
                canToLogin = true;
            } else {
                tv_login.setBackgroundColor(getResources().getColor(R.color.colorBlack3));
                canToLogin = false;
            }
        }

    }

    /**
     * 登录
     */
    private void toLogin() {
        // In password mode, missing consent shows a toast, whereas toSmsLogin and toWeChatLogin
        // open the consent dialog instead.
        if (!isCheckNotice) {
            ToastUtils.showToast(this, "请同意并勾选服务条款，谢谢");
            return;
        }
        // When canToLogin is false, the tap does nothing beyond the grey button already shown.
        if (canToLogin) {
            waitDialog = new WaitDialog(this);
            waitDialog.show();

            // Posts the phone number, password and device info. On success, the response body
            // itself is stored as "loginToken".
            OkHttpUtilHelper.postOkHttpNeedToken(LoginNumberActivity.this, API.USER_Login)
                    .addParams("session[phone_number]", "+" + selectCountryPhoneCode + " " + et_user_number.getText().toString().trim())
                    .addParams("session[password]", et_user_password.getText().toString().trim())
                    .addParams("session[device_info][platform]", "android")
                    .addParams("session[device_info][token]", IndexApplication.device_Token)
                    .build().execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    // Skips the dialog and toast once the activity is finishing or destroyed,
                    // since both need a live window.
                    if (LoginNumberActivity.this.isDestroyed() || LoginNumberActivity.this.isFinishing()) {
                        return;
                    }
                    if (waitDialog.isShowing()) {
                        waitDialog.dismiss();
                    }
                    Toast.makeText(LoginNumberActivity.this, "登录失败", Toast.LENGTH_SHORT).show();
                    AliLogUtils.asyncUploadLog(LoginNumberActivity.this, "登录", "用户登录失败，登录方式：手机号+密码");
                }

                @Override
                public void onResponse(String response, int id) {
                    // Session storage, the sticky event, the profile fetch and the log upload all
                    // run before the lifecycle check. A login that completes after the screen
                    // closes is therefore still recorded.
                    SPCacheUtils.putString(LoginNumberActivity.this, "loginToken", response);
                    SPCacheUtils.putString(LoginNumberActivity.this, "BrowseRecords", "");
                    EventBus.getDefault().postSticky("login");
                    LoginUtils.getUserInformation(LoginNumberActivity.this);
                    AliLogUtils.asyncUploadLog(LoginNumberActivity.this, "登录", "用户登录成功，登录方式：手机号+密码");

                    if (LoginNumberActivity.this.isDestroyed() || LoginNumberActivity.this.isFinishing()) {
                        return;
                    }
                    if (waitDialog.isShowing()) {
                        waitDialog.dismiss();
                    }
                    // setResult must come before finish for the caller to receive 100.
                    setResult(100);
                    finish();
                    overridePendingTransition(R.anim.search_anim_normal, R.anim.shopping_back);

                    shutDownActivity();
                }
            });
        }
    }

    /**
     * 验证码登录
     */
    private void toSmsLogin() {
        // Uses the same consent flow as toWeChatLogin: confirming the dialog sets consent and
        // calls this method again.
        if (!isCheckNotice) {
            LoginRemindDialog loginRemindDialog = new LoginRemindDialog();
            loginRemindDialog.setOnConfirmListener(new LoginRemindDialog.OnConfirmListener() {
                @Override
                public void toConfirm() {
                    isCheckNotice = true;
                    iv_notice.setImageResource(R.mipmap.login_selected);
                    toSmsLogin();
                    loginRemindDialog.dismiss();
                }
            });
            loginRemindDialog.show(getSupportFragmentManager());
            return;
        }
        if (canToLogin) {
            waitDialog = new WaitDialog(this);
            waitDialog.show();

            // Posts the phone number, SMS code and device info as form fields. On success it
            // stores the session and posts the event the same way the password route does.
            StringRequest stringRequest = new StringRequest(Request.Method.POST, API.USER_SMS_LOGIN, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    SPCacheUtils.putString(LoginNumberActivity.this, "loginToken", response);
                    SPCacheUtils.putString(LoginNumberActivity.this, "BrowseRecords", "");
                    EventBus.getDefault().postSticky("login");
                    LoginUtils.getUserInformation(LoginNumberActivity.this);
                    AliLogUtils.asyncUploadLog(LoginNumberActivity.this, "登录", "用户登录成功，登录方式：手机号+验证码");

                    if (LoginNumberActivity.this.isDestroyed() || LoginNumberActivity.this.isFinishing()) {
                        return;
                    }
                    if (waitDialog.isShowing()) {
                        waitDialog.dismiss();
                    }
                    setResult(100);
                    finish();
                    overridePendingTransition(R.anim.search_anim_normal, R.anim.shopping_back);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Lifecycle guard for the error path, matching the success path's check before
                    // the dialog and toast are touched.
                    if (LoginNumberActivity.this.isDestroyed() || LoginNumberActivity.this.isFinishing()) {
                        return;
                    }
                    if (waitDialog.isShowing()) {
                        waitDialog.dismiss();
                    }
                    Toast.makeText(LoginNumberActivity.this, ErrorUtils.getErrorMessage(error), Toast.LENGTH_SHORT).show();
                    AliLogUtils.asyncUploadLog(LoginNumberActivity.this, "登录", "用户登录失败，登录方式：手机号+验证码");
                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = VolleyHelper.getHeaders(LoginNumberActivity.this);
                    return headers;
                }

                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> params = new HashMap<>();
                    params.put("session[phone_number]", "+" + selectCountryPhoneCode + " " + et_user_number.getText().toString().trim());
                    params.put("session[sms_verification_code]", et_sms_message.getText().toString().trim());
                    params.put("session[device_info][platform]", "android");
                    params.put("session[device_info][token]", IndexApplication.device_Token);
                    return params;
                }
            };
            SingleRequestQueue.getRequestQueue(this).add(stringRequest);
        }
    }

    //同步购物车信息
    private void synchronizeCarts(String response) {
        // Reads the cart saved locally before login. When one is present, each item is posted to
        // the shopping-cart endpoint with its quantity, product id and size id.
        String shopping_cart = SPCacheUtils.getString(this, "LocalShoppingCart", "");
        if (!shopping_cart.equals("")) {
            LoginToken loginToken = new Gson().fromJson(response, LoginToken.class);
            String token = loginToken.getToken();
            ShoppingCartBean.CartBean cartBean = new Gson().fromJson(shopping_cart, ShoppingCartBean.CartBean.class);
            List<ShoppingCartBean.CartBean.CartItemsBean> cart_items = cartBean.getCart_items();
            // Items are posted from last to first, each as its own request, and the callbacks
            // ignore the results.
            for (int i = cart_items.size() - 1; i >= 0; i--) {
                OkHttpUtilHelper.postOkHttpNeedToken(this, API.JOIN_SHOPPINGCART)
                        .addParams("cart[quantity]", "" + cart_items.get(i).getTotal_quantity())
                        .addParams("cart[product_id]", "" + cart_items.get(i).getProduct_info().getId())
                        .addParams("cart[size_id]", "" + cart_items.get(i).getSize_id())
                        .build().execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response, int id) {

                    }
                });
            }
            // Reached only when a local cart existed.
            SPCacheUtils.putString(this, "BrowseRecords", "");
        }
    }


    @Override
    protected void onResume() {
        // Paired with MobclickAgent.onPause in onPause so the analytics library can time the page.
        super.onResume();
        //友盟统计
        MobclickAgent.onResume(this);
        // Any stored login token closes this screen on return, for example after
        // BindNumberActivity or another screen has logged the user in.
        String loginToken = SPCacheUtils.getString(this, "loginToken", "");
        if (!loginToken.equals("")) {
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        //友盟统计
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 102 is the binding request from toBindNumber, and 100 is the success code that the login
        // paths here also set.
        if (requestCode == 102 && resultCode == 100) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears every sticky event on the default bus, including the "login" event posted on
        // success.
        EventBus.getDefault().removeAllStickyEvents();
        EventBus.getDefault().unregister(this);
        // Cancels the countdown so the timer thread stops posting to the handler after this
        // activity is destroyed.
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
