/*
 * Verifies a new phone number with a code typed across four boxes and then submits the change. The
 * caller passes the country code, number and password as extras, and onCreate reads them. initView
 * puts the four boxes into the editText list, initData starts a countdown whose ticks reach the
 * main thread through handler, and initListener adds the focus-moving watchers and the click
 * handlers. Resending is allowed only after the countdown reaches zero, and the next button sends
 * the joined code only once all four boxes are filled. A successful change ends the screen with
 * result code 101, and onDestroy stops the timer and drops queued ticks.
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
import com.brisatix.android.utils.SPCacheUtils;
import com.brisatix.android.utils.UpdateUI;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;

public class ChangePhoneNumberVerificationActivity extends AppCompatActivity {
    private ImageView iv_back;
    private TextView tv_userInformation, tv_sendAgain, tv_next;
    private EditText et_verification_first, et_verification_second, et_verification_third, et_verification_fourth;
    /**
     * Replaced each time initData runs, so this field holds only the latest timer, which is the
     * one handler and onDestroy cancel.
     */
    private Timer timer;
    private String user_address,user_phone,user_password;
    /**
     * Seconds left on the countdown shown on tv_sendAgain; it starts at 60 and is put back to 60
     * when it reaches zero.
     */
    int time = 60;
    /**
     * Built while the activity is constructed on the main thread, so messages run there and may
     * touch views on behalf of the timer thread. Each tick decrements time first: the first tick
     * fires at once and shows 59秒, and the sixtieth sets time to 0, cancels the timer, restores
     * the prompt text and enables resending.
     */
    private Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            time--;
            if (time == 0){
                timer.cancel();
                tv_sendAgain.setText("获取验证码");
                time = 60;
                canSendAgain = true;
                tv_sendAgain.setTextColor(getResources().getColor(R.color.colorBlack));
            }else {
                tv_sendAgain.setText(time + "秒");
                tv_sendAgain.setTextColor(getResources().getColor(R.color.colorBlack2));
            }
        }
    };
    /**
     * The four code boxes in screen order; indexes 0 to 3 drive both focus moves and the order in
     * which the code is joined.
     */
    private ArrayList<EditText> editText = new ArrayList<>();
    /**
     * canToNext is true only while every box holds non-blank text; canSendAgain starts false, so
     * resending waits for the first countdown to end.
     */
    private boolean canToNext = false,canSendAgain = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_phone_number_verification);
        UpdateUI.setMiuiStatusBarDarkMode(this, true);
        Intent intent = getIntent();
        user_address = intent.getStringExtra("user_address");
        user_phone = intent.getStringExtra("user_phone");
        user_password = intent.getStringExtra("user_password");
        // initView must run before initData and initListener because both use its views, and it
        // also reads user_address and user_phone, which are set just above.
        initView();
        initData();
        initListener();
    }

    private void initListener() {
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Each watcher reports its own box index so textContentChange knows which neighbour to
        // focus.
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
     * Does nothing while the countdown runs. The number is sent as "+", country code, a space,
     * then the number, e.g. user_address "1" and user_phone "5550100" give "+1 5550100". On
     * success it blocks resending again and calls initData to start a fresh countdown; both
     * callbacks skip all UI work once the activity is finishing or destroyed.
     */
    private void toSendAgain() {
        if (canSendAgain)
        {
            final WaitDialog waitDialog = new WaitDialog(ChangePhoneNumberVerificationActivity.this);
            waitDialog.show();
            OkHttpUtilHelper.postOkHttpNeedToken(ChangePhoneNumberVerificationActivity.this, API.SEND_FORGETPASSWORD_CODE)
                    .addParams("user[phone_number]", "+" + user_address + " " + user_phone)
                    .build().execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            if (!isDestroyed() && !isFinishing() ) {
                                if (waitDialog.isShowing()){
                                    waitDialog.dismiss();
                                }
                                Toast.makeText(ChangePhoneNumberVerificationActivity.this,"出了点小问题",Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            if (!isDestroyed() && !isFinishing() ){
                                if (waitDialog.isShowing()){
                                    waitDialog.dismiss();
                                }
                                Toast.makeText(ChangePhoneNumberVerificationActivity.this,"信息已发送",Toast.LENGTH_SHORT).show();
                                canSendAgain = false;
                                initData();
                            }
                        }
                    });
        }
    }

    /**
     * Moves focus and recomputes canToNext after box i changes. Clearing box i moves focus back to
     * i-1 and typing moves it to i+1, while the first and last boxes keep focus at the edges.
     * canToNext starts true and any blank box, judged after trim, turns it false, e.g. boxes
     * "1","2","","4" give false; the colours of tv_next then show the result.
     */
    private void textContentChange(int i) {
        canToNext = true;
        if (editText.get(i).getText().toString().trim().equals("")) {
            //内容被删除,焦点移到上一个输入框(第一个则不动)
            if (i > 0) {
                editText.get(i - 1).requestFocus();
            }
        } else {
            //输入了内容，焦点移到下一个输入框(最后一个则不动)
            if (i < 3) {
                editText.get(i + 1).requestFocus();
            }
        }
        for (int j = 0; j < editText.size(); j++) {
            boolean is_empty = editText.get(j).getText().toString().trim().equals("");
            if (is_empty) {
                // is_empty is true here, so this always writes false, and a later filled box never
                // sets it back to true.
                canToNext = !is_empty;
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
     * Fires the first tick with no delay and then one every 1100 ms, so a full run of 60 ticks
     * spans about 65 seconds. The TimerTask runs on the Timer's own thread, which is why it only
     * posts a message to handler.
     */
    private void initData() {
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(0);
            }
        };
        timer = new Timer();
        timer.schedule(timerTask,0,1100);
    }

    private void initView() {
        iv_back = findViewById(R.id.iv_back);
        tv_userInformation = findViewById(R.id.tv_userInformation);
        tv_userInformation.setText("请输入 +"+user_address+" "+user_phone + "收到的验证码来完成验证修改手机号");
        et_verification_first = findViewById(R.id.et_verification_first);
        et_verification_second = findViewById(R.id.et_verification_second);
        et_verification_third = findViewById(R.id.et_verification_third);
        et_verification_fourth = findViewById(R.id.et_verification_fourth);
        tv_next = findViewById(R.id.tv_next);
        tv_sendAgain = findViewById(R.id.tv_sendAgain);
        editText.add(et_verification_first);
        editText.add(et_verification_second);
        editText.add(et_verification_third);
        editText.add(et_verification_fourth);
    }

    /**
     * Runs only when canToNext is true. The trimmed box texts are joined in order, e.g.
     * "1","2","3","4" become "1234", and sent with the new number to an endpoint built from the
     * logged-in user's id. An empty response body counts as failure; any other body counts as
     * success, which sets result 101 and closes the screen.
     */
    private void toRegistNewUser() {
        if (canToNext) {
            StringBuilder verification = new StringBuilder();
            for (int i = 0; i < editText.size(); i++)
            {
                verification.append(editText.get(i).getText().toString().trim());
            }
            String sms_verification_code = verification.toString();
            final WaitDialog waitDialog = new WaitDialog(ChangePhoneNumberVerificationActivity.this);
            waitDialog.show();
            OkHttpUtilHelper.postOkHttpNeedToken(ChangePhoneNumberVerificationActivity.this, API.To_User_Change_Phone_Number(SPCacheUtils.getLoginToken(this).getId()))
                    .addParams("user[new_phone_number]","+" + user_address + " " + user_phone)
                    .addParams("user[sms_verification_code]",sms_verification_code)
                    .build().execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            waitDialog.dismiss();
                            Toast.makeText(ChangePhoneNumberVerificationActivity.this,"验证码错误",Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            waitDialog.dismiss();
                            if (response.equals("")){
                                Toast.makeText(ChangePhoneNumberVerificationActivity.this,"修改失败",Toast.LENGTH_SHORT).show();
                            }else
                            {
                                Toast.makeText(ChangePhoneNumberVerificationActivity.this,"修改成功,需要重新登录",Toast.LENGTH_SHORT).show();
                                setResult(101);
                                finish();
                            }
                        }
                    });
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);//统计时长
    }
    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the onResume call so MobclickAgent sees the end of each visible period.
        MobclickAgent.onPause(this);
    }
    @Override
    protected void onDestroy() {
        // Cancelling the timer stops new ticks, and removing the handler's messages drops ticks
        // already queued, so handleMessage does not run after the activity is destroyed.
        if (timer != null) {
            timer.cancel();
        }
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
