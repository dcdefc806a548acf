/*
 * Binds a phone number for a user whose authorization data arrives in the "message" extra. It
 * tries the one-tap flow of the phone number auth SDK first and falls back to
 * BindNumberUseNumberActivity when that flow cannot go on. Control runs as a chain of callbacks.
 * The environment check in sdkInit leads to UI setup and a login token. That token is posted to
 * the server to learn the number. A verify token is then fetched and posted with the number and
 * the authorization to bind the account. The steps share mPhoneNumberAuthHelper, token,
 * phone_number and message.
 */
package com.brisatix.android.view.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.brisatix.android.R;
import com.brisatix.android.api.API;
import com.brisatix.android.bean.BindNumberBean;
import com.brisatix.android.bean.LoginToken;
import com.brisatix.android.bean.WechatLoginUserInformationBean;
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
import com.mobile.auth.gatewayauth.AuthRegisterViewConfig;
import com.mobile.auth.gatewayauth.AuthUIConfig;
import com.mobile.auth.gatewayauth.CustomInterface;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.mobile.auth.gatewayauth.PreLoginResultListener;
import com.mobile.auth.gatewayauth.TokenResultListener;
import com.mobile.auth.gatewayauth.model.TokenRet;
import com.scwang.smartrefresh.layout.util.SmartUtil;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述: 绑定手机号码
 */

public class BindNumberActivity extends Activity {

    /**
     * Login token from the SDK; getParams in getResultWithToken reads this field, not the method
     * parameter, so it must be set before that request is queued.
     */
    private String token;

    /**
     * Listener for the current token stage; getLoginToken and then getVerifyToken each build a new
     * one and register it before asking the SDK for a token.
     */
    private TokenResultListener mTokenResultListener;

    /**
     * Listener used only for the environment check; it is handed to the helper when the instance
     * is obtained in sdkInit.
     */
    private TokenResultListener mCheckListener;

    private PhoneNumberAuthHelper mPhoneNumberAuthHelper;

    /**
     * Passed to setAuthSDKInfo in sdkInit before the environment check is started.
     */
    private String s_secret = "YOUR_AUTH_SDK_SECRET";

    /**
     * Number returned by the server for the login token, held until the verify token arrives so
     * toBindNumber can send both together.
     */
    private String phone_number;

    /**
     * Shown in onCreate; dismissed when the environment check fails or when the login-token
     * success callback fires.
     */
    private WaitDialog waitDialog;

    /**
     * Authorization data from the launching intent, forwarded unchanged to the fallback page and
     * into the binding request body.
     */
    private WechatLoginUserInformationBean.AuthorizationUserBean message;

    private boolean sdkAvailable = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is shown behind the wait dialog while the SDK decides whether one-tap binding
        // is possible.
        setContentView(R.layout.activity_login);
        // The dialog must exist before sdkInit, because the SDK callbacks dismiss it.
        waitDialog = new WaitDialog(this);
        waitDialog.show();
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        UpdateUI.setMiuiStatusBarDarkMode(this, true);
        // getData runs before sdkInit so message is already set if a callback falls back to
        // toLoginNumber.
        getData();
        sdkInit(s_secret);
    }

    /**
     * Builds the environment-check listener, obtains the helper with it, sets the secret and
     * starts the check. Each later step of the flow starts from that listener's callbacks.
     */
    public void sdkInit(String secret) {
        // 获取到配置并调用 SDK 初始化方法
        mCheckListener = new TokenResultListener() {
            @Override
            public void onTokenSuccess(String ret) {
                try {
                    TokenRet tokenRet = TokenRet.fromJson(ret);
                    // Only code 600024 continues the one-tap flow; any other success code ends
                    // here with the wait dialog still showing.
                    if ("600024".equals(tokenRet.getCode())) {
                        /*预取号*/
                        accelerateLoginPage(5000);
                        // The UI config is set before getLoginToken, which shows the auth page
                        // built from it.
                        configLoginTokenPort();
                        // accelerateLoginPage is not awaited; getLoginToken is requested right
                        // after it with the same timeout.
                        getLoginToken(5000);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onTokenFailed(String ret) {
                // SDK 无法使用，跳转到其他号码绑定页面
                sdkAvailable = false;
                waitDialog.dismiss();
                toLoginNumber();
            }
        };
        // mCheckListener is the listener given here, so it receives the result of
        // checkEnvAvailable below.
        mPhoneNumberAuthHelper = PhoneNumberAuthHelper.getInstance(this, mCheckListener);
        mPhoneNumberAuthHelper.setAuthSDKInfo(secret);
        mPhoneNumberAuthHelper.getReporter().setLoggerEnable(true);
        mPhoneNumberAuthHelper.checkEnvAvailable(2);
    }

    /**
     * Forwards message to the number-entry page and finishes this activity, so pressing back there
     * does not return here; it uses the forward transition pair.
     */
    private void toLoginNumber() {
        Intent bindNumberUseNumberIntent = new Intent(this, BindNumberUseNumberActivity.class);
        bindNumberUseNumberIntent.putExtra("message", message);
        startActivity(bindNumberUseNumberIntent);
        finish();
        overridePendingTransition(R.anim.shopping_to, R.anim.search_anim_normal);
    }

    /**
     * Pre-fetch with empty callbacks: both success and failure are ignored, and the flow does not
     * depend on the result.
     */
    public void accelerateLoginPage(int timeOut) {
        mPhoneNumberAuthHelper.accelerateLoginPage(timeOut, new PreLoginResultListener() {
            @Override
            public void onTokenSuccess(String vendor) {
            }

            @Override
            public void onTokenFailed(String vendor, String ret) {
            }
        });
    }

    /*配置一键登录UI界面和点击事件*/

    /**
     * 一键绑定页面ui
     */
    private void configLoginTokenPort() {
        // Clears any custom views left by an earlier config so repeated calls do not stack them on
        // the auth page.
        mPhoneNumberAuthHelper.removeAuthRegisterXmlConfig();
        mPhoneNumberAuthHelper.removeAuthRegisterViewConfig();

        //设置是横竖屏
        int ORIE = Build.VERSION.SDK_INT == Build.VERSION_CODES.O ? ActivityInfo.SCREEN_ORIENTATION_BEHIND : ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;

        // Notice text placed in a full-size layout with 46 dp side margins, an 80 dp top margin
        // and no bottom margin, converted to pixels by dp2px.
        TextView tvAgreement = new TextView(this);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutParams.setMargins(SmartUtil.dp2px(46), SmartUtil.dp2px(80), SmartUtil.dp2px(46), 0);
        tvAgreement.setLayoutParams(layoutParams);
        tvAgreement.setText("根据国家网络安全法要求，您的账户需要绑定已实名认证的手机号码");
        tvAgreement.setTextSize(12);
        tvAgreement.setTextColor(getResources().getColor(R.color.colorBlack));
        // Registered under the id "switch_acc_tv" with root view id 0; the click handler is empty,
        // so tapping the text does nothing.
        mPhoneNumberAuthHelper.addAuthRegistViewConfig("switch_acc_tv",
                new AuthRegisterViewConfig.Builder()
                        //这个view带入自定义好的布局view
                        .setView(tvAgreement).setRootViewId(0)
                        .setCustomInterface(new CustomInterface() {
                            @Override
                            public void onClick(Context context) {

                            }
                        }).
                        build());
        // Vertical offsets go from top to bottom: number at 160, slogan at 195, button at 240 and
        // the switch-account text at 310. The animation names match the R.anim resources that
        // toLoginNumber uses.
        AuthUIConfig uiConfig = new AuthUIConfig.Builder()
                .setAppPrivacyColor(Color.GRAY, Color.parseColor("#002E00"))
                .setPrivacyState(false)
                .setCheckboxHidden(true)
                .setStatusBarHidden(false)
                .setStatusBarColor(Color.WHITE)
                .setLightColor(true)
                .setStatusBarUIFlag(View.SYSTEM_UI_FLAG_LOW_PROFILE)
                .setNavHidden(false)
                .setNavColor(Color.WHITE)
                .setNavTextColor(Color.WHITE)
                .setNavReturnImgDrawable(getDrawable(R.mipmap.shutdown))
                .setNavReturnImgHeight(14)
                .setNavReturnImgWidth(14)
                .setNavReturnScaleType(ImageView.ScaleType.CENTER)
                .setAuthPageActIn("shopping_to", "search_anim_normal")
                .setAuthPageActOut("shopping_to", "search_anim_normal")
                .setVendorPrivacyPrefix("《")
                .setVendorPrivacySuffix("》")
                .setLogoHidden(true)
                .setAppPrivacyColor(Color.WHITE, Color.WHITE)
                .setLogoOffsetY(20)
                .setNumFieldOffsetY(160)
                .setSloganOffsetY(195)
                .setLogBtnOffsetY(240)
                .setSwitchOffsetY(310)
                .setNumberSizeDp(22)
                .setSloganTextSizeDp(11)
                .setSloganText("阿里云提供认证服务")
                .setScreenOrientation(ORIE)
                /*登录按钮的文字*/
                .setLogBtnText("使用本机号码一键绑定")
                //更改字号
                .setLogBtnTextSize(13)
                .setPrivacyBefore("登录注册即表示同意")
                .setLogBtnBackgroundDrawable(getDrawable(R.color.colorBlack))
                .setLogBtnTextSizeDp(14)
                .setLogBtnMarginLeftAndRight(26)
                .setLogBtnHeight(40)
                .setLogBtnTextColor(Color.WHITE)
                .setSwitchAccText("使用其他手机号码绑定")
                .setSwitchAccTextSizeDp(12)
                .setSwitchAccTextColor(Color.BLACK)
                .create();
        mPhoneNumberAuthHelper.setAuthUIConfig(uiConfig);
    }

    /**
     * First token stage: registers a listener and asks the SDK for a login token on the auth page
     * configured above. Success passes the token to getResultWithToken; failure closes the page.
     */
    public void getLoginToken(int timeOut) {
        mTokenResultListener = new TokenResultListener() {
            @Override
            public void onTokenSuccess(String ret) {
                // Dismissed on any success callback, whatever code it carries.
                waitDialog.dismiss();
                try {
                    TokenRet tokenRet = TokenRet.fromJson(ret);
                    "600001".equals(tokenRet.getCode());
                    // Only 600000 yields a usable token. The listener is detached with null only
                    // after the mobile request has been queued.
                    if ("600000".equals(tokenRet.getCode())) {
                        token = tokenRet.getToken();
                        getResultWithToken(token);
                        /** 拿到Token后关闭监听*/
                        mPhoneNumberAuthHelper.setAuthListener(null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onTokenFailed(String ret) {
                try {
                    TokenRet tokenRet = TokenRet.fromJson(ret);
                    // Any failure code other than 700000 opens the fallback page. With 700000 the
                    // page is only closed and this activity stays. Closing and detaching run in
                    // both cases, even when parsing throws.
                    if (!"700000".equals(tokenRet.getCode())) {
                        toLoginNumber();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                /** 关闭授权页*/
                mPhoneNumberAuthHelper.quitLoginPage();
                /** 关闭监听*/
                mPhoneNumberAuthHelper.setAuthListener(null);
            }
        };
        mPhoneNumberAuthHelper.setAuthListener(mTokenResultListener);
        mPhoneNumberAuthHelper.getLoginToken(this, timeOut);
    }

    /**
     * POSTs the login token to the mobile-number endpoint, with headers from VolleyHelper. A
     * successful reply leads to getVerifyToken, and a request error leads to the fallback.
     */
    public void getResultWithToken(final String token) {
        RequestQueue requestQueue = SingleRequestQueue.getRequestQueue(this);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, API.Sessions_Get_Mobile,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            // A reply without "phone_number" throws JSONException, which is only
                            // printed; the flow stops with no fallback.
                            phone_number = jsonObject.getString("phone_number");
                            getVerifyToken(5000);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Any Volley error, network or HTTP status, sends the user to the number-entry
                // page.
                toLoginNumber();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return VolleyHelper.getHeaders(BindNumberActivity.this);
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("access_token", BindNumberActivity.this.token);
                return params;
            }
        };
        requestQueue.add(stringRequest);
    }

    /**
     * Second token stage, shaped like getLoginToken. Success hands the verify token to
     * toBindNumber. It does not touch the wait dialog, which is already dismissed.
     */
    public void getVerifyToken(int timeOut) {
        mTokenResultListener = new TokenResultListener() {
            @Override
            public void onTokenSuccess(String ret) {
                try {
                    TokenRet tokenRet = TokenRet.fromJson(ret);
                    "600001".equals(tokenRet.getCode());
                    if ("600000".equals(tokenRet.getCode())) {
                        String loginToken = tokenRet.getToken();
                        // phone_number was set by getResultWithToken just before this stage
                        // started.
                        toBindNumber(phone_number, loginToken);
                        /** 拿到Token后关闭监听*/
                        mPhoneNumberAuthHelper.setAuthListener(null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onTokenFailed(String ret) {
                try {
                    TokenRet tokenRet = TokenRet.fromJson(ret);
                    if (!"700000".equals(tokenRet.getCode())) {
                        // Same failure rule as the login stage: any code but 700000 falls back,
                        // and the page is always closed.
                        toLoginNumber();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                /** 关闭授权页*/
                mPhoneNumberAuthHelper.quitLoginPage();
                /** 关闭监听*/
                mPhoneNumberAuthHelper.setAuthListener(null);
            }
        };
        mPhoneNumberAuthHelper.setAuthListener(mTokenResultListener);
        mPhoneNumberAuthHelper.getVerifyToken(timeOut);
    }

    /**
     * Sends the authorization plus the number and verify token as a JSON body to the binding
     * endpoint. On success it stores the returned user as the login token and announces the login.
     */
    private void toBindNumber(String number, String token) {
        BindNumberBean bindNumberBean = new BindNumberBean();
        bindNumberBean.setAuthorization(message);
        BindNumberBean.User user = new BindNumberBean.User();
        // The number is prefixed with "+86 " including the space, so a number X is sent as "+86
        // X".
        user.setPhone_number("+86 " + number);
        user.setAccess_token(token);
        bindNumberBean.setUser(user);
        // Serialized once; getBody returns these bytes each time Volley asks for the body.
        String string = new Gson().toJson(bindNumberBean);
        RequestQueue requestQueue = SingleRequestQueue.getRequestQueue(this);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, API.Auth_Binding,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        mPhoneNumberAuthHelper.hideLoginLoading();
                        // The response is read as WechatLoginUserInformationBean and only its user
                        // is kept; it is stored as JSON under "loginToken".
                        LoginToken loginToken = new Gson().fromJson(s, WechatLoginUserInformationBean.class).getUser();
                        String loginTokenJsonString = new Gson().toJson(loginToken);
                        SPCacheUtils.putString(BindNumberActivity.this, "loginToken", loginTokenJsonString);
                        // Browse records are reset to an empty string after binding.
                        SPCacheUtils.putString(BindNumberActivity.this, "BrowseRecords", "");
                        // Sticky, so subscribers that register after this point still receive
                        // "login".
                        EventBus.getDefault().postSticky("login");
                        LoginUtils.getUserInformation(BindNumberActivity.this);
                        AliLogUtils.asyncUploadLog(BindNumberActivity.this, "登录", "用户登录成功，登录方式：手机号+密码");
                        // Result code 100 goes to the caller. This method closes only the auth
                        // page and does not call finish.
                        setResult(100);
                        mPhoneNumberAuthHelper.quitLoginPage();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                mPhoneNumberAuthHelper.hideLoginLoading();
                // On error the auth page stays open with its loading indicator hidden, and the
                // user sees the message from ErrorUtils.
                ToastUtils.showToast(BindNumberActivity.this, ErrorUtils.getErrorMessage(volleyError));
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return VolleyHelper.getHeaders(BindNumberActivity.this);
            }

            @Override
            public byte[] getBody() throws AuthFailureError {
                return string.getBytes();
            }

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }
        };
        requestQueue.add(stringRequest);
    }

    /**
     * Uses the back transition pair, the reverse of the one used by toLoginNumber.
     */
    private void shutDownActivity() {
        finish();
        overridePendingTransition(R.anim.search_anim_normal, R.anim.shopping_back);
    }

    /**
     * Finishes on any returned result, whatever the request or result code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event is handled; repeated back events and other keys go to the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            shutDownActivity();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void getData() {
        // If the extra is missing this is null, and null is then forwarded to the fallback page
        // and the binding request.
        message = (WechatLoginUserInformationBean.AuthorizationUserBean) getIntent().getSerializableExtra("message");
    }

}
