/*
 * Registration screen where the user picks a country code, enters a phone number and password, and
 * ticks the agreement. Text watchers keep canToRegist and the Next button's look in step with
 * whether both fields are filled. The agreement row toggles isCheckNotice, and the country dialog
 * updates the code fields. Pressing Next runs toRegist's checks, then a confirmation dialog, then
 * sendSms, which posts the number to the SMS verification endpoint. On success, sendSms opens
 * VerificationActivity with the code, phone and password. onResume closes the screen whenever a
 * login token is stored.
 */
package com.brisatix.android.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import com.brisatix.android.custom.LinkTextView.LinkTextView;
import com.brisatix.android.custom.SelectCountryCodeDialog;
import com.brisatix.android.custom.SmsLoginDialog;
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

public class RegistActivity extends AppCompatActivity {

    private LinearLayout ll_back;
    private LinearLayout ll_notice;
    private ImageView iv_eye;
    private ImageView iv_notice;
    private EditText et_user_number;//手机号码
    private EditText et_user_password;//密码
    private LinearLayout ll_phone;
    private LinearLayout ll_password;
    private TextView tv_next;
    private LinearLayout ll_address;
    private TextView tv_phone_address;
    private LinkTextView ltv_login_notice;//注册协议
    /**
     * True only when both fields are non-blank after trimming; it is recomputed on every
     * keystroke, and toRegist shows the confirmation dialog only while it holds.
     */
    private boolean canToRegist = false;
    /**
     * These defaults apply until the country dialog replaces them; only the code "86" triggers the
     * 11-digit length check in toRegist.
     */
    private String selectCountryName = "中国";//选择国家的名称
    private String selectCountryPhoneCode = "86";//选择国家的电话区号
    /**
     * State of the agreement checkbox; toRegist refuses to go on while this is false.
     */
    private boolean isCheckNotice = false;
    /**
     * Whether the password is currently shown as plain text; IsCanRead flips it.
     */
    private boolean isCanread = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_regist);
        UpdateUI.setMiuiStatusBarDarkMode(RegistActivity.this,true);
        //初始化控件
        initView();

        //初始化数据
        initData();

        //初始化监听
        initListener();

    }

    /**
     * 初始化监听器
     */
    private void initListener() {

        iv_eye.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IsCanRead();
            }
        });

        //返回按钮
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //手机号码输入框
        et_user_number.addTextChangedListener(new EditTextListenerAdapter() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
                // Either field changing recomputes the same state, so the button follows both
                // inputs.
                editTextIsEmpty();
            }
        });
        //密码输入框
        et_user_password.addTextChangedListener(new EditTextListenerAdapter() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);

                editTextIsEmpty();

            }
        });

        // Highlights the touched row's underline and resets the other; returning false lets the
        // EditText still handle the touch, so focus and cursor behave normally.
        et_user_number.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                ll_phone.setBackgroundResource(R.drawable.register_below_shape);
                ll_password.setBackgroundResource(R.drawable.search_below_shape);
                return false;
            }
        });

        et_user_password.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                ll_password.setBackgroundResource(R.drawable.register_below_shape);
                ll_phone.setBackgroundResource(R.drawable.search_below_shape);
                return false;
            }
        });

        //注册
        tv_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               toRegist();
            }
        });

        //手机的地址
        ll_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //弹出选择国家的dialog
                new SelectCountryCodeDialog(RegistActivity.this){

                    @Override
                    public void selectCountry(String selectCountry, String selectCode) {
                        selectCountryName = selectCountry;
                        selectCountryPhoneCode = selectCode;
                        tv_phone_address.setText(selectCountry + " (+" + selectCode + ")");
                    }
                }.show();
            }
        });

        ll_notice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap flips the flag and swaps the checkbox icon to match.
                if (isCheckNotice){
                    isCheckNotice = false;
                    iv_notice.setImageResource(R.mipmap.shopping_cart_goods_normal);
                }else{
                    isCheckNotice = true;
                    iv_notice.setImageResource(R.mipmap.shopping_cart_goods_select);
                }
            }
        });
    }

    /**
     * 初始化数据
     */
    private void initData() {
        SPCacheUtils.getBoolean(this,"is_first_register",false);

        //注册协议提示部分
        ltv_login_notice.setText("已阅读并同意<a href=\"" + API.Web_Page("terms_1") + "\">软件使用许可</a>、<a href=\"" + API.Web_Page("terms_2") + "\">隐私政策</a>");
        ltv_login_notice.setLinkColor(getResources().getColor(R.color.colorBlack4));
        ltv_login_notice.setOnLinkClickListener(new LinkTextView.OnLinkClickListener() {
            @Override
            public void onClick(String url) {
                Intent intent = new Intent(RegistActivity.this, WebActivity.class);
                intent.putExtra("url",url);
                startActivity(intent);

            }
        });
        ltv_login_notice.setTextColor(getResources().getColor(R.color.colorBlack4));
    }

    /**
     * 初始化控件
     */
    private void initView() {

        iv_eye = (ImageView)findViewById(R.id.iv_eye);

        iv_notice = (ImageView)findViewById(R.id.iv_notice);

        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        ll_notice = (LinearLayout)findViewById(R.id.ll_notice);
        et_user_number = (EditText)findViewById(R.id.et_user_number);
        et_user_password = (EditText)findViewById(R.id.et_user_password);
        ll_phone = (LinearLayout)findViewById(R.id.ll_phone);
        ll_password = (LinearLayout)findViewById(R.id.ll_password);
        ll_address = (LinearLayout)findViewById(R.id.ll_address);
        tv_next = (TextView) findViewById(R.id.tv_next);
        tv_phone_address = (TextView)findViewById(R.id.tv_phone_address);
        ltv_login_notice = (LinkTextView)findViewById(R.id.ltv_login_notice);
    }

    /**
     * After the transformation method changes, the cursor is placed at the end of the trimmed
     * text, so toggling does not leave it somewhere odd in the field.
     */
    private void IsCanRead(){
        if (isCanread == false){
            iv_eye.setImageResource(R.mipmap.can_read);
            et_user_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            String pwdtext = et_user_password.getText().toString().trim();
            et_user_password.setSelection(pwdtext.length());
            isCanread = true;
        }else{
            iv_eye.setImageResource(R.mipmap.not_read);
            et_user_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
            String pwdtext = et_user_password.getText().toString().trim();
            et_user_password.setSelection(pwdtext.length());
            isCanread = false;
        }
    }

    /**
     * 判断手机号码和密码是否为空
     */
    private void editTextIsEmpty(){
        String numberStr = et_user_number.getText().toString().trim();
        String passwordStr = et_user_password.getText().toString().trim();

        // Any field empty or only spaces shows the greyed style and blocks registration.
        if (numberStr.equals("") || passwordStr.equals("")){
            tv_next.setBackgroundColor(getResources().getColor(R.color.colorBlack3));
            tv_next.setTextColor(getResources().getColor(R.color.colorBlack));
            canToRegist = false;
        }else{
            tv_next.setBackgroundColor(getResources().getColor(R.color.colorBlack));
            tv_next.setTextColor(getResources().getColor(R.color.colorWhite));
            canToRegist = true;
        }
    }

    /**
     * 注册的方法
     *
     * 请求验证码
     */
    private void toRegist(){

        // The checks run in a fixed order, and the first failure returns: agreement, the 11-digit
        // length for +86, a leading zero, password length, and finally canToRegist.
        if (!isCheckNotice){
            ToastUtils.showToast(RegistActivity.this,"您需要同意底部协议才能够进行注册");
            return;
        }

        if (selectCountryPhoneCode.equals("86")){
            // This checks the raw, untrimmed length, so for +86 exactly 11 characters pass and
            // "1380000000" (10) is rejected.
            if (et_user_number.getText().length() != 11){
                Toast.makeText(RegistActivity.this, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
                return;
            }
        }

        String lenPhone = et_user_number.getText().toString();
        // For other codes an empty number skips everything below without a message; for +86 an
        // empty number has already failed the length check.
        if (lenPhone.length() >0){
            // A leading "0" is rejected for every country, e.g. "0123456789".
            String changeFirstStr = lenPhone.substring(0,1);
            if (changeFirstStr.equals("0")){
                Toast.makeText(RegistActivity.this, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
                return;
            }

            // Fewer than six characters are rejected, so a six-character password passes.
            if (et_user_password.getText().length() <6){
                Toast.makeText(RegistActivity.this, "密码必须大于六位", Toast.LENGTH_SHORT).show();
                return;
            }

            if (canToRegist){
                // The dialog shows the country label followed by the number; only its confirm
                // callback goes on to send the SMS.
                SmsLoginDialog smsLoginDialog = new SmsLoginDialog(RegistActivity.this,(tv_phone_address.getText() + " " + et_user_number.getText().toString()));
                smsLoginDialog.setOnConfirmOrCancelListener(new SmsLoginDialog.OnConfirmOrCancelListener() {
                    @Override
                    public void toConfirm() {
                        sendSms();
                    }

                    @Override
                    public void toCancel() {

                    }
                });
                smsLoginDialog.show();
            }
        }
    }

    private void sendSms(){
        //显示等待dialog
        WaitDialog waitDialog = new WaitDialog(this);
        // The wait dialog stays up until one of the two callbacks below dismisses it.
        waitDialog.show();

        RequestQueue requestQueue = SingleRequestQueue.getRequestQueue(this);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, API.USER_SEND_SMS_VERIFICATION, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                // Volley may deliver the response after the screen has finished, so the callback
                // returns early rather than touching the dialog or starting an activity from a
                // dead context.
                if(isDestroyed() || isFinishing()){
                    return;
                }

                if(waitDialog.isShowing()){
                    waitDialog.dismiss();
                }
                Toast.makeText(RegistActivity.this, "信息已发送", Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(RegistActivity.this,VerificationActivity.class);
                // The verification screen gets the code without "+", plus the trimmed phone and
                // password.
                intent.putExtra("user_address",selectCountryPhoneCode);
                intent.putExtra("user_phone", et_user_number.getText().toString().trim());
                intent.putExtra("user_password",et_user_password.getText().toString().trim());
                startActivity(intent);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Same early return as the success path, for errors that arrive after the screen
                // has closed.
                if(isDestroyed() || isFinishing()){
                    return;
                }

                if(waitDialog.isShowing()){
                    waitDialog.dismiss();
                }
                // ErrorUtils turns the Volley error into a display message; the "" + prefix keeps
                // a null message from failing the toast.
                String message = ErrorUtils.getErrorMessage(error);
                Toast.makeText(RegistActivity.this, ""+message, Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String,String> map = new HashMap<>();

                // The form field joins "+", the code, a space and the trimmed number, e.g. code 86
                // gives "+86 " followed by the digits.
                map.put("registration[phone_number]","+" + (selectCountryPhoneCode + " ") + (et_user_number.getText().toString().trim()));
                return map;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Headers come from the shared VolleyHelper, so this request carries the same
                // headers as the app's other calls.
                return VolleyHelper.getHeaders(RegistActivity.this);
            }
        };

        // The request goes on the app-wide queue from SingleRequestQueue, which delivers both
        // callbacks.
        requestQueue.add(stringRequest);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starts the analytics page session; onPause closes it, so the two calls must stay paired.
        MobclickAgent.onResume(RegistActivity.this);

        String storeToken = SPCacheUtils.getString(this,"loginToken","");

        // A stored non-empty login token means the user is already logged in, so returning here,
        // e.g. after a later screen saves one, closes the registration screen.
        if(!storeToken.equals("")){
            finish();
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(RegistActivity.this);
    }
}
