/*
 * Runs the SMS-code step of sign-up. It reads the country code, phone number and password passed
 * in the Intent, shows four single-character code boxes, and on submit posts the joined code to
 * the registration endpoint. A Timer posts a message to the Handler about every 1.1 seconds, and
 * the Handler counts the field time down and re-enables resending at zero; a successful resend
 * restarts the same timer through initData. Text watchers on the boxes move focus and set
 * canToNext, which gates submission. A successful registration stores a LoginToken JSON, reports
 * the device token, logs the event and opens SetUserInformationActivity.
 */
package com.brisatix.android.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.brisatix.android.R;
import com.brisatix.android.adapter.EditTextListenerAdapter;
import com.brisatix.android.api.API;
import com.brisatix.android.application.IndexApplication;
import com.brisatix.android.bean.LoginToken;
import com.brisatix.android.bean.RegistNewUserBean;
import com.brisatix.android.custom.WaitDialog;
import com.brisatix.android.utils.AliLogUtils;
import com.brisatix.android.utils.OkHttpUtilHelper;
import com.brisatix.android.utils.SPCacheUtils;
import com.brisatix.android.utils.UpdateUI;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;

public class VerificationActivity extends AppCompatActivity {

    private ImageView iv_back;
    private TextView tv_userInformation;
    private EditText et_verification_first;
    private EditText et_verification_second;
    private EditText et_verification_third;
    private EditText et_verification_fourth;
    private TextView tv_next;
    private String user_phone;
    private String user_password;
    private String user_address;
    private WaitDialog waitDialog;

    private TextView tv_sendAgain;

    /**
     * Seconds left in the resend countdown; set back to 60 when it reaches zero, so the next
     * countdown starts full.
     */
    int time = 60;
    // 倒计时：每次计时减一，到零时恢复可重新发送
    private Handler handler = new Handler(){
        public void handleMessage(Message message){
            super.handleMessage(message);
            time--;
            if (time==0){
                timer.cancel();
                tv_sendAgain.setText("获取验证码");
                time = 60;
                canSendAgain = true;
                tv_sendAgain.setTextColor(getResources().getColor(R.color.colorBlack));
            }else {
                tv_sendAgain.setText(time+"秒");
                tv_sendAgain.setTextColor(getResources().getColor(R.color.colorBlack2));
            }

        }
    };
    /**
     * Each initData call assigns a new Timer here, and the handler and onDestroy cancel whichever
     * instance is current.
     */
    private Timer timer;
    /**
     * The four code boxes in order; textContentChange and toRegistNewUser rely on indexes 0 to 3
     * matching first to fourth.
     */
    private ArrayList<EditText> editText = new ArrayList<>();
    /**
     * True only when all four boxes hold non-blank text, as recomputed on every text change;
     * toRegistNewUser does nothing while it is false.
     */
    private boolean canToNext = false;
    /**
     * Starts false, so taps on the resend label are ignored during the first countdown; set true
     * when the countdown ends and false again once a resend succeeds.
     */
    private boolean canSendAgain = false;
    /**
     * 手机验证码界面
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verification);
        UpdateUI.setMiuiStatusBarDarkMode(this,true);
        // The extras are read before initView because the header text built there uses
        // user_address and user_phone.
        Intent intent = getIntent();
        user_address = intent.getStringExtra("user_address");
        user_phone = intent.getStringExtra("user_phone");
        user_password = intent.getStringExtra("user_password");
        initView();
        // Starts the first countdown immediately, so resending stays blocked until it reaches
        // zero.
        initData();
        initListener();
    }

    private void initListener() {
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Each box reports its own index, so textContentChange knows which neighbour to focus.
        editText.get(0).addTextChangedListener(new EditTextListenerAdapter(){
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
                textContentChange(0);
            }
        });
        editText.get(1).addTextChangedListener(new EditTextListenerAdapter(){
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
                textContentChange(1);
            }
        });
        editText.get(2).addTextChangedListener(new EditTextListenerAdapter(){
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
                textContentChange(2);
            }
        });
        editText.get(3).addTextChangedListener(new EditTextListenerAdapter(){
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
                textContentChange(3);
            }
        });
        tv_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toRegistNewUser();
            }
        });
        tv_sendAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toSendAgain();
            }
        });
    }

    /**
     * Acts only after the countdown has ended and sends the phone in the same "+code number" form
     * used for registration. On success it clears canSendAgain and restarts the countdown via
     * initData; on error it only closes the dialog, so the user can tap again.
     */
    private void toSendAgain() {
        if (canSendAgain) {
            waitDialog = new WaitDialog(this);
            waitDialog.show();
            OkHttpUtilHelper.postOkHttpNeedToken(this, API.USER_SEND_SMS_VERIFICATION)
                    .addParams("registration[phone_number]", "+" + user_address + " " + user_phone)
                    .build().execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    if (waitDialog != null) {
                        if (waitDialog.isShowing()) {
                            waitDialog.dismiss();
                        }
                    }
                }

                @Override
                public void onResponse(String s, int id) {
                    if (waitDialog != null) {
                        if (waitDialog.isShowing()) {
                            waitDialog.dismiss();
                        }
                    }
                    Toast.makeText(VerificationActivity.this, "信息已发送", Toast.LENGTH_SHORT).show();
                    canSendAgain = false;
                    initData();
                }
            });
        }
    }

    /**
     * Moves focus back when the box at position became blank and forward when it got text, kept
     * within 0 to 3. It then rescans every box: for example, with boxes "1", "2", "" and "4",
     * canToNext ends false. The next button's colours are swapped to show whether submission is
     * enabled.
     */
    private void textContentChange(int position) {
        // Assumed true and cleared by the scan below if any box is blank.
        canToNext = true;
        if (editText.get(position).getText().toString().trim().equals("")) {
            // 删除过程
            if (position > 0) {
                editText.get(position - 1).requestFocus();
            }

        } else {
            // 输入过程
            if (position < 3) {
                editText.get(position + 1).requestFocus();
            }

        }
        for (int i = 0; i < editText.size(); i++) {
            if (editText.get(i).getText().toString().trim().equals("")) {
                canToNext = false;
            }
        }
        if (canToNext) {
            tv_next.setBackgroundColor(getResources().getColor(R.color.colorBlack));
            tv_next.setTextColor(getResources().getColor(R.color.colorBlack3));
        } else {
            tv_next.setBackgroundColor(getResources().getColor(R.color.colorBlack3));
            tv_next.setTextColor(getResources().getColor(R.color.colorBlack));
        }
    }

    /**
     * The TimerTask runs on the Timer's background thread, so it only posts an empty message and
     * leaves the UI work to the handler.
     */
    private void initData() {
        /**
         * 定时器模块，操作：开启定时器，每1.1秒触发一次
         */
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(0);
            }
        };
        timer = new Timer();
        // Zero delay makes the first tick immediate; with a period of 1100 ms, a full 60-tick
        // countdown takes about 66 seconds.
        timer.schedule(task,0,1100);
    }

    private void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_userInformation = (TextView) findViewById(R.id.tv_userInformation);
        // Shows the number as "+", then the code, a space and the number; for example,
        // user_address "86" and user_phone "12345" give "+86 12345".
        tv_userInformation.setText("请输入 +" + user_address + " " + user_phone + "收到的验证码来完成验证注册");
        et_verification_first = (EditText) findViewById(R.id.et_verification_first);
        et_verification_second = (EditText) findViewById(R.id.et_verification_second);
        et_verification_third = (EditText) findViewById(R.id.et_verification_third);
        et_verification_fourth = (EditText) findViewById(R.id.et_verification_fourth);
        tv_next = (TextView) findViewById(R.id.tv_next);
        tv_sendAgain = (TextView) findViewById(R.id.tv_sendAgain);
        // The order of these adds defines the indexes the listeners use.
        editText.add(et_verification_first);
        editText.add(et_verification_second);
        editText.add(et_verification_third);
        editText.add(et_verification_fourth);
    }

    /**
     * Joins the trimmed box contents in order, for example "1", "2", "3" and "4" give "1234". It
     * then posts the code with the phone, the password and an empty invite code.
     */
    private void toRegistNewUser() {
        if (canToNext) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < editText.size(); i++) {
                sb.append(editText.get(i).getText().toString().trim());
            }
            String verification = sb.toString();
            waitDialog = new WaitDialog(this);
            waitDialog.show();
            OkHttpUtilHelper.postOkHttpNeedToken(this, API.USER_REGIST)
                    .addParams("registration[phone_number]", "+" + user_address + " " + user_phone)
                    .addParams("registration[sms_verification_code]", verification)
                    .addParams("registration[password]", user_password)
                    .addParams("registration[invite_code]", "")
                    .build().execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    // The response can arrive after the user has left the screen, so dismissing
                    // the dialog and showing a toast are skipped then.
                    if (isDestroyed() || isFinishing()) {
                        return;
                    }
                    if (waitDialog != null) {
                        if (waitDialog.isShowing()) {
                            waitDialog.dismiss();
                        }
                    }
                    // Any request error is reported to the user as a wrong code.
                    Toast.makeText(VerificationActivity.this, "注册失败,验证码错误", Toast.LENGTH_SHORT).show();
                }
                @Override
                public void onResponse(String s, int id) {
                    if (isDestroyed() || isFinishing()) {
                        return;
                    }
                    if (waitDialog != null) {
                        if (waitDialog.isShowing()) {
                            waitDialog.dismiss();
                        }
                    }
                    // An empty body is treated as failure; any other body is parsed as
                    // RegistNewUserBean.
                    if (s.equals("")) {
                        Toast.makeText(VerificationActivity.this, "注册失败", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(VerificationActivity.this, "注册成功", Toast.LENGTH_SHORT).show();

                        RegistNewUserBean bean = new Gson().fromJson(s, RegistNewUserBean.class);
                        RegistNewUserBean.UserBean user = bean.getUser();
                        // Only the id, profile image and token come from the response; gender and
                        // username are stored empty and birthday as 0.
                        LoginToken loginToken = new LoginToken();
                        loginToken.setId(user.getId());
                        loginToken.setProfile_image(user.getProfile_image());
                        loginToken.setGender("");
                        loginToken.setUsername("");
                        loginToken.setBirthday(0L);
                        loginToken.setToken(user.getToken());
                        String loginTokenJson = new Gson().toJson(loginToken);
                        // The token is stored as JSON under the key "loginToken" before the
                        // device-info request below is sent.
                        SPCacheUtils.putString(VerificationActivity.this, "loginToken", loginTokenJson);
                        // Reports the platform and IndexApplication.device_Token; both callbacks
                        // are empty, so the result does not affect navigation.
                        OkHttpUtilHelper.postOkHttpNeedToken(VerificationActivity.this, API.Flag_Update_Device_Info)
                                .addParams("platform", "android")
                                .addParams("token", IndexApplication.device_Token)
                                .build().execute(new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                            }
                            @Override
                            public void onResponse(String s, int id) {
                            }
                        });
                        AliLogUtils.asyncUploadLog(VerificationActivity.this, "新用户注册", "用户注册成功，用户ID:" + bean.getUser().getId());
                        Intent intent = new Intent(VerificationActivity.this, SetUserInformationActivity.class);
                        startActivity(intent);
                        // Finishing removes this screen, so going back from the next screen does
                        // not return to code entry.
                        finish();
                    }
                }
            });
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
        // Stops the timer and drops pending messages, so no tick reaches the handler's view
        // updates after destruction.
        if (timer != null) {
            timer.cancel();
        }
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
