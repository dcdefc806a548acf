/*
 * Starts a password reset by phone number: the user picks a country dialling code, enters a number
 * and a new password, and requests a verification code. The Next button is styled as enabled, and
 * the canToRegist flag is set, only while both fields hold non-blank text. A successful send
 * passes the code, number and password to the verification screen. When that screen returns for
 * request 1, this activity closes as well. Analytics sessions are opened and closed in onResume
 * and onPause.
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

import com.brisatix.android.R;
import com.brisatix.android.adapter.EditTextListenerAdapter;
import com.brisatix.android.api.API;
import com.brisatix.android.custom.SelectCountryCodeDialog;
import com.brisatix.android.utils.OkHttpUtilHelper;
import com.brisatix.android.utils.UpdateUI;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class ForgetPasswordActivity extends AppCompatActivity {

    private ImageView iv_eye;
    private ImageView iv_back;
    private EditText et_user_number;
    private EditText et_user_password;
    private LinearLayout ll_phone;
    private LinearLayout ll_password;
    private TextView tv_next;
    private TextView tv_phone_address;
    /**
     * Set only by editTextIsEmpty; it gates the network call in toResetPassword.
     */
    private boolean canToRegist = false;
    private boolean isCanread = false;
    /**
     * Default selection until the country dialog reports another one.
     */
    private String selectCountryName = "中国";
    private String selectCountryPhoneCode = "86";
    private LinearLayout ll_address;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password);

        UpdateUI.setMiuiStatusBarDarkMode(this, true);

        initView();

        initData();

        initListener();

    }

    private void initListener() {
        iv_eye.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles between showing and masking the password; isCanread tracks the current
                // mode.
                IsCanRead();
            }
        });

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //监视editText的输入情况
        et_user_number.addTextChangedListener(new EditTextListenerAdapter() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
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

        // Highlights the container of the touched field and resets the other one. It returns false
        // so the EditText still receives the touch for focus and the keyboard.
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

        tv_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
//                判断按钮是否可以点击
                toResetPassword();
            }
        });

        ll_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chosen country replaces the code that is sent, and the label is shown as
                // "Name (+code)".
                SelectCountryCodeDialog selectCountryCodeDialog = new SelectCountryCodeDialog(ForgetPasswordActivity.this) {
                    @Override
                    public void selectCountry(String countryName, String phoneCode) {
                        selectCountryName = countryName;
                        selectCountryPhoneCode = phoneCode;
                        tv_phone_address.setText(countryName + " (+" + phoneCode + ")");
                    }
                };
                selectCountryCodeDialog.show();
            }
        });
    }

    private void initView() {
        iv_eye = (ImageView) findViewById(R.id.iv_eye);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        et_user_number = (EditText) findViewById(R.id.et_user_number);
        et_user_password = (EditText) findViewById(R.id.et_user_password);
        ll_phone = (LinearLayout) findViewById(R.id.ll_phone);
        ll_password = (LinearLayout) findViewById(R.id.ll_password);
        ll_address = (LinearLayout) findViewById(R.id.ll_address);
        tv_next = (TextView) findViewById(R.id.tv_next);
        tv_phone_address = (TextView) findViewById(R.id.tv_phone_address);
    }

    private void IsCanRead() {
        if (isCanread == false) {
            iv_eye.setImageResource(R.mipmap.can_read);
            // Changing the transformation method moves the cursor, so the selection is set again
            // afterwards. It uses the trimmed length, which always stays within the text.
            et_user_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            String text = et_user_password.getText().toString().trim();
            et_user_password.setSelection(text.length());
            isCanread = true;
        } else {
            iv_eye.setImageResource(R.mipmap.not_read);
            et_user_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
            String text = et_user_password.getText().toString().trim();
            et_user_password.setSelection(text.length());
            isCanread = false;
        }
    }

    private void editTextIsEmpty() {
        // Whitespace-only input counts as empty, so the button stays disabled until both fields
        // contain real characters.
        if (et_user_number.getText().toString().trim().equals("") || et_user_password.getText().toString().trim().equals("")) {
            tv_next.setBackgroundColor(getResources().getColor(R.color.colorBlack3));
            tv_next.setTextColor(getResources().getColor(R.color.colorBlack));
            canToRegist = false;
        } else {
            tv_next.setBackgroundColor(getResources().getColor(R.color.colorBlack));
            tv_next.setTextColor(getResources().getColor(R.color.colorWhite));
            canToRegist = true;
        }
    }

    private void toResetPassword() {
        // Taps do nothing until both fields are filled.
        if (canToRegist == true) {
            // The number is sent as "+code number"; the default code 86 with 5551234 gives "+86
            // 5551234".
            OkHttpUtilHelper.postOkHttpNeedToken(ForgetPasswordActivity.this, API.SEND_FORGETPASSWORD_CODE)
                    .addParams("user[phone_number]", "+" + selectCountryPhoneCode + " " + et_user_number.getText().toString().trim())
                    .build().execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    // Every failure, whatever its cause, shows the same wait-and-retry message.
                    Toast.makeText(ForgetPasswordActivity.this, "请在60s秒后再次发送重置验证码", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onResponse(String response, int id) {
                    Toast.makeText(ForgetPasswordActivity.this, "验证码已发送", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(ForgetPasswordActivity.this, ForgetPasswordSendVerificationActivity.class);
                    // Only the dialling code is passed, not the country name; the number and
                    // password are read trimmed, as when they were sent.
                    intent.putExtra("user_address", selectCountryPhoneCode);
                    intent.putExtra("user_phone", et_user_number.getText().toString().trim());
                    intent.putExtra("user_password", et_user_password.getText().toString().trim());
                    startActivityForResult(intent, 1);
                }
            });
        }
    }

    private void initData() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any return from the verification screen, success or back press, closes this screen too,
        // because resultCode is not checked.
        if (requestCode == 1) {
            finish();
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
}
