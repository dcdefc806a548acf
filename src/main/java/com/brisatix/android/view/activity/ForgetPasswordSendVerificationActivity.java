/*
 * Shows the SMS code step of a password reset: four input boxes collect the code, a resend label
 * counts down, and a confirm button posts the phone number, code and new password. Phone prefix,
 * number and new password arrive as intent extras and are read before the views are built, because
 * the prompt text uses them. A Timer posts one message per tick to the handler, which decrements
 * the shared time field on the main thread and allows resending again at zero. Text watchers keep
 * canToNext current, and the submit and resend actions check canToNext or canSendAgain before
 * sending anything.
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
import com.brisatix.android.custom.WaitDialog;
import com.brisatix.android.utils.OkHttpUtilHelper;
import com.brisatix.android.utils.UpdateUI;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;

/**
 * 发送验证信息界面
 */
public class ForgetPasswordSendVerificationActivity extends AppCompatActivity {
    private ImageView iv_back;
    private TextView tv_userInformation, tv_verification, tv_next, tv_sendAgain;
    private Timer timer;
    /**
     * Seconds left before a resend is allowed; set back to 60 when a countdown ends so the next
     * one starts full.
     */
    int time = 60;//重新发送倒计时
    private EditText et_verification_first, et_verification_second, et_verification_third, et_verification_fourth;
    //验证码输入框
    private ArrayList<EditText> editText = new ArrayList<>();
    //是否可以提交验证,是否可以重新发送
    private boolean canToNext = false, canSendAgain = false;
    //之前注册信息的手机号,地址,密码
    private String user_address, user_phone, user_password;

    /**
     * Created during field initialisation on the main thread, so Timer ticks reach the views
     * through this thread and never from the timer thread; each message is one tick.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Decrement comes first and the timer fires with no delay, so the first label shown is
            // 59 and zero is reached 59 ticks later, about 65 seconds at 1100 ms per tick.
            time--;
            if (time == 0) {
                // Stops the ticks; a cancelled Timer cannot be rescheduled, so initData makes a
                // fresh one after a successful resend.
                timer.cancel();
                tv_sendAgain.setText("获取验证码");
                time = 60;
                canSendAgain = true;
                tv_sendAgain.setTextColor(getResources().getColor(R.color.colorBlack));
            } else {
                tv_sendAgain.setText(time + "秒");
                tv_sendAgain.setTextColor(getResources().getColor(R.color.colorBlack2));
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verification);
        //状态栏深色图标和文字
        UpdateUI.setMiuiStatusBarDarkMode(this, true);
        // Extras must be read before initView, which writes them into the prompt text.
        Intent intent = getIntent();
        user_address = intent.getStringExtra("user_address");
        user_phone = intent.getStringExtra("user_phone");
        user_password = intent.getStringExtra("user_password");

        // Order matters: initView fills the editText list that initListener indexes, and initData
        // starts the first countdown so resending stays blocked until it ends.
        initView();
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

        //监听文字改变
        editText.get(0).addTextChangedListener(new EditTextListenerAdapter() {
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                super.onTextChanged(charSequence, i, i1, i2);
                textContentChange(0);
            }
        });
        editText.get(1).addTextChangedListener(new EditTextListenerAdapter() {
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                super.onTextChanged(charSequence, i, i1, i2);
                textContentChange(1);
            }
        });
        editText.get(2).addTextChangedListener(new EditTextListenerAdapter() {
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                super.onTextChanged(charSequence, i, i1, i2);
                textContentChange(2);
            }
        });
        editText.get(3).addTextChangedListener(new EditTextListenerAdapter() {
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                super.onTextChanged(charSequence, i, i1, i2);
                textContentChange(3);
            }
        });

        tv_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toRegistNewUser();
            }
        });

        tv_sendAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toSendAgain();
            }
        });
    }

    /**
     * 再次发送验证码,但是先判断是否可以发送验证码
     */
    private void toSendAgain() {
        // canSendAgain becomes true only when the countdown reaches zero, so taps during the
        // countdown do nothing.
        if (canSendAgain) {
            //先发送验证码
            WaitDialog waitDialog = new WaitDialog(ForgetPasswordSendVerificationActivity.this);
            waitDialog.show();

            // The number is sent as a plus sign, user_address, a space and user_phone, the same
            // form shown in the prompt.
            OkHttpUtilHelper
                    .postOkHttpNeedToken(ForgetPasswordSendVerificationActivity.this, API.SEND_FORGETPASSWORD_CODE)
                    .addParams("user[phone_number]", "+" + user_address + " " + user_phone)
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            // UI work is skipped once the activity is closing or gone, since the
                            // dialog and toast need a live window.
                            if (!isDestroyed() && !isFinishing()) {
                                if (waitDialog.isShowing()) {
                                    waitDialog.dismiss();
                                }
                                Toast.makeText(ForgetPasswordSendVerificationActivity.this, "出了点小问题", Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            if (!isDestroyed() && !isFinishing()) {
                                if (waitDialog.isShowing()) {
                                    waitDialog.dismiss();
                                }
                                Toast.makeText(ForgetPasswordSendVerificationActivity.this, "信息已发送", Toast.LENGTH_SHORT).show();
                                // Blocks resending again and starts a new 60-second countdown on a
                                // fresh Timer.
                                canSendAgain = false;
                                initData();
                            }
                        }
                    });

        }
    }

    /**
     * 文字改变时
     *
     * @param i 改变的输入框位置
     */
    private void textContentChange(int i) {
        // Assume the code is complete; the loop below clears the flag if any box is empty.
        canToNext = true;
        // An emptied box sends focus back one box and a filled box moves it forward, held within
        // the first and last of the four boxes.
        if (editText.get(i).getText().toString().trim().equals("")) {
            if (i > 0) {
                editText.get(i - 1).requestFocus();
            }

        } else {
            if (i < 3) {
                editText.get(i + 1).requestFocus();
            }
        }


        // Any empty box leaves canToNext false; for example boxes 1, empty, 3, 4 give false, while
        // 1, 2, 3, 4 keep it true.
        for (int j = 0; j < editText.size(); j++) {
            boolean isEmpty = editText.get(j).getText().toString().trim().equals("");
            if (isEmpty) {
                canToNext = !isEmpty;
            }
        }

        // Background and text colours swap so the button looks active only when all four boxes
        // hold text.
        if (canToNext) {
            tv_next.setBackgroundColor(getResources().getColor(R.color.colorBlack));
            tv_next.setTextColor(getResources().getColor(R.color.colorBlack3));
        } else {
            tv_next.setBackgroundColor(getResources().getColor(R.color.colorBlack3));
            tv_next.setTextColor(getResources().getColor(R.color.colorBlack));
        }

    }

    private void initData() {
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(0);
            }
        };
        timer = new Timer();
        // Zero delay makes the first tick immediate; the period is 1100 ms, not a full second.
        timer.schedule(timerTask, 0, 1100);

    }

    private void initView() {
        iv_back = findViewById(R.id.iv_back);

        tv_userInformation = findViewById(R.id.tv_userInformation);
        tv_userInformation.setText("请输入 +" + user_address + " " + user_phone + "收到的验证码来完成验证密码重置");
        tv_verification = findViewById(R.id.tv_verification);
        tv_verification.setText("验证密码重置");

        et_verification_first = findViewById(R.id.et_verification_first);
        et_verification_second = findViewById(R.id.et_verification_second);
        et_verification_third = findViewById(R.id.et_verification_third);
        et_verification_fourth = findViewById(R.id.et_verification_fourth);

        tv_next = findViewById(R.id.tv_next);
        tv_next.setText("确认重置密码");
        tv_sendAgain = findViewById(R.id.tv_sendAgain);

        // List order fixes the index each watcher uses and the order of the digits in the
        // submitted code.
        editText.add(et_verification_first);
        editText.add(et_verification_second);
        editText.add(et_verification_third);
        editText.add(et_verification_fourth);

    }

    /**
     * 提交验证码并重置密码
     */
    private void toRegistNewUser() {
        // Does nothing until all four boxes are filled.
        if (canToNext) {
            StringBuilder stringBuilder = new StringBuilder();
            //合并验证码
            for (int i = 0; i < editText.size(); i++) {
                String text = editText.get(i).getText().toString().trim();
                stringBuilder.append(text);
            }
            String verification = stringBuilder.toString();

            WaitDialog waitDialog = new WaitDialog(this);
            waitDialog.show();
            OkHttpUtilHelper
                    .postOkHttpNeedToken(this, API.FORGETPASSWORD)
                    .addParams("user[phone_number]", "+" + user_address + " " + user_phone)
                    .addParams("user[sms_verification_code]", verification)
                    .addParams("user[new_password]", user_password)
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            if (!isDestroyed() && !isFinishing()) {
                                if (waitDialog.isShowing()) {
                                    waitDialog.dismiss();
                                }
                                // Every request error, whatever its cause, is reported to the user
                                // as a wrong code.
                                Toast.makeText(ForgetPasswordSendVerificationActivity.this, "验证码错误", Toast.LENGTH_SHORT).show();


                            }
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            if (!isDestroyed() && !isFinishing()) {
                                if (waitDialog.isShowing()) {
                                    waitDialog.dismiss();
                                }
                                // An empty body counts as failure; any other body counts as
                                // success and closes this screen.
                                if (response.equals("")) {
                                    Toast.makeText(ForgetPasswordSendVerificationActivity.this, "重置失败", Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(ForgetPasswordSendVerificationActivity.this, "重置成功", Toast.LENGTH_SHORT).show();
                                    finish();
                                }
                            }

                        }
                    });

        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Umeng session tracking expects onResume and onPause to be paired in each activity.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // Stops the timer thread and drops queued ticks so the handler does not update views of a
        // destroyed activity.
        timer.cancel();
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

}
