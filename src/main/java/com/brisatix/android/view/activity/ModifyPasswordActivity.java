/*
 * Lets a logged-in user change their password: one field takes the current password and one the
 * new password, and the Next button posts both, trimmed, through OkHttpUtilHelper on its
 * token-carrying request. The request is sent only when a login token is cached and the trimmed
 * new password has at least 6 characters. A callback error shows a toast and keeps the screen
 * open, while a response logs the event, shows a toast and finishes. Two eye icons each flip one
 * field between masked and plain text, with one boolean per field remembering the current state.
 * Analytics sessions are opened in onResume and closed in onPause.
 */
package com.brisatix.android.view.activity;

import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.brisatix.android.R;
import com.brisatix.android.api.API;
import com.brisatix.android.utils.AliLogUtils;
import com.brisatix.android.utils.OkHttpUtilHelper;
import com.brisatix.android.utils.SPCacheUtils;
import com.brisatix.android.utils.UpdateUI;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class ModifyPasswordActivity extends AppCompatActivity {
    private LinearLayout ll_back;
    private ImageView iv_eye, iv_eye_new;
    private TextView tv_next;
    private EditText et_user_password, et_user_password_new;

    /**
     * These flags track whether each field is currently shown as plain text. Both start false,
     * matching the masked fields, and each tap on the matching eye icon inverts its flag.
     */
    private boolean passwordIsCanread = false;
    private boolean newPasswordisCanread = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_password);
        UpdateUI.setMiuiStatusBarDarkMode(this, true);
        initView();
        initListener();
    }

    /**
     * Back closes the screen without sending anything, while Next runs the login and length checks
     * in toModify.
     */
    private void initListener() {
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tv_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toModify();
            }
        });

    }

    private void toModify() {
        // The empty default means a missing token is handled the same way as a stored empty one.
        String token = SPCacheUtils.getString(this, "loginToken", "");
        if (token.equals("")) {
            // Not logged in: nothing to do
        } else {

            // The length is counted on the trimmed text that is sent. Entries under 6 characters are stopped
            // here, and exactly 6 passes.
            if (et_user_password_new.getText().toString().trim().length() < 6) {
                Toast.makeText(this, "密码必须大于六位", Toast.LENGTH_SHORT).show();
            } else {
                // Both passwords go as form fields of the request, and the current password is not
                // checked locally before sending.
                OkHttpUtilHelper.postOkHttpNeedToken(this, API.UPDATEUSERPASSWORD)
                        .addParams("user[password]",et_user_password.getText().toString().trim())
                        .addParams("user[new_password]",et_user_password_new.getText().toString().trim())
                        .build()
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                // Any failure reported to onError gets the same toast and leaves
                                // both fields as typed, so the user can edit and tap Next again.
                                Toast.makeText(ModifyPasswordActivity.this, "密码不正确", Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onResponse(String response, int id) {
                                // On success the event is logged and the screen closes without
                                // setting a result code for its caller.
                                AliLogUtils.asyncUploadLog(ModifyPasswordActivity.this,"重置密码","用户重置密码");
                                Toast.makeText(ModifyPasswordActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
                                finish();
                            }
                        });
            }
        }
    }

    private void initView() {
        ll_back = findViewById(R.id.ll_back);
        iv_eye = findViewById(R.id.iv_eye);
        iv_eye_new = findViewById(R.id.iv_eye_new);
        tv_next = findViewById(R.id.tv_next);
        et_user_password = findViewById(R.id.et_user_password);
        et_user_password_new = findViewById(R.id.et_user_password_new);
    }

    /**
     * This handler dispatches on the tapped view's id, so one method serves both eye icons. Each
     * branch swaps the icon, the transformation method and the flag together, so the three stay in
     * step.
     */
    public void iv_eye_onclick(View view) {
        switch (view.getId()) {
            case R.id.iv_eye:
                if (passwordIsCanread == false) {
                    iv_eye.setImageResource(R.mipmap.can_read);
                    et_user_password.setTransformationMethod(
                            HideReturnsTransformationMethod.getInstance());
                    // The cursor is placed after the trimmed text once the display mode changes.
                    // For "abc " that is position 3, before the trailing space.
                    String pwd = et_user_password.getText().toString().trim();
                    et_user_password.setSelection(pwd.length());
                    passwordIsCanread = true;
                } else {
                    iv_eye.setImageResource(R.mipmap.not_read);
                    et_user_password.setTransformationMethod(
                            PasswordTransformationMethod.getInstance());
                    String pwd = et_user_password.getText().toString().trim();
                    et_user_password.setSelection(pwd.length());
                    passwordIsCanread = false;
                }
                break;
            case R.id.iv_eye_new:
                if (newPasswordisCanread == false) {
                    iv_eye_new.setImageResource(R.mipmap.can_read);
                    et_user_password_new.setTransformationMethod(
                            HideReturnsTransformationMethod.getInstance());
                    String pwd = et_user_password_new.getText().toString().trim();
                    et_user_password_new.setSelection(pwd.length());
                    newPasswordisCanread = true;
                } else {
                    iv_eye_new.setImageResource(R.mipmap.not_read);
                    et_user_password_new.setTransformationMethod(
                            PasswordTransformationMethod.getInstance());
                    String pwd = et_user_password_new.getText().toString().trim();
                    et_user_password_new.setSelection(pwd.length());
                    newPasswordisCanread = false;
                }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each visit is reported to Umeng analytics by pairing this call with the one in onPause.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
