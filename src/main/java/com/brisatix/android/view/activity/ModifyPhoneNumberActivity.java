/*
 * Drives the first step of changing the account's phone number. The stored number is shown split
 * into a country prefix and a local part, a verification code is requested by SMS, and the typed
 * code is checked before the next screen opens. toSendResetPhoneNumber posts the full stored
 * number, and on success a Timer ticks once a second into the Handler, which counts the send
 * button down from 60 and then re-arms it. Next works only after a send has been tapped and a code
 * typed; toValidateSmsVerificationCode then posts the number and code and on success starts
 * SetNewPhoneNumberActivity with request code 101. When that activity returns result 101, this one
 * returns 101 to its own caller and finishes.
 */
package com.brisatix.android.view.activity;

import android.annotation.SuppressLint;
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
import java.util.Timer;
import java.util.TimerTask;

public class ModifyPhoneNumberActivity extends AppCompatActivity {
    private  LinearLayout ll_back, ll_address, ll_sms;
    private String user_number;
    private  TextView tv_phone_address, tv_send_sms,
            tv_user_number, tv_next;
    private EditText et_sms_message;
    private String selectCountryName = "中国";
    private String selectCountryPhoneCode = "86";
    /**
     * This flag is set on the first send tap and nothing in this class clears it. The Next
     * listener refuses to validate while it is false.
     */
    private boolean is_onclick_send_sms = false;
    private Timer timer;
    private TimerTask timerTask;
    /**
     * Holds the seconds left on the resend countdown. The Handler decrements it once per tick and
     * resets it to 60 after it reaches zero.
     */
    private int time = 60;
    private WaitDialog waitDialog;
    /**
     * These hold the two halves of the stored phone number, split at its first space, and are
     * shown in the prefix and number views.
     */
    private String index_phone_address, index_phone_number;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_phone_number);
        UpdateUI.setMiuiStatusBarDarkMode(this,true);
        initView();
        initData();
        initListener();
    }

    private void initListener() {
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The code text is compared untrimmed against the empty string, so a code made only of
        // spaces passes this check and is sent as typed.
        tv_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (is_onclick_send_sms != true) {
                    ToastUtils.showToast(ModifyPhoneNumberActivity.this,"请先发送验证码");
                }else {
                    if (et_sms_message.getText() != null) {
                        if (!et_sms_message.getText().toString().equals("")) {
                            toValidateSmsVerificationCode();
                        } else {
                            ToastUtils.showToast(ModifyPhoneNumberActivity.this,"请输入收到的短信验证码");
                        }
                    } else {
                        ToastUtils.showToast(ModifyPhoneNumberActivity.this,"请输入收到的短信验证码");
                    }
                }
            }
        });

        tv_send_sms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toSendResetPhoneNumber();
            }
        });

    }

    /**
     * Posts the stored number and the typed code. The response body is not parsed, so any success
     * response opens the next screen, and request code 101 links that screen to onActivityResult.
     */
    private void toValidateSmsVerificationCode() {

        SingleRequestQueue.getRequestQueue(ModifyPhoneNumberActivity.this).add(new StringRequest(Request.Method.POST, API.Validate_Sms_Verification_Code,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {

                        Intent intent = new Intent(ModifyPhoneNumberActivity.this,SetNewPhoneNumberActivity.class);
                        startActivityForResult(intent,101);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

                // A failed check leaves the screen open with the message from ErrorUtils, and the
                // code field keeps its text for another attempt.
                ToastUtils.showToast(ModifyPhoneNumberActivity.this,ErrorUtils.getErrorMessage(volleyError));

            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return VolleyHelper.getHeaders(ModifyPhoneNumberActivity.this);
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                // user_number is the full stored string, with the prefix and the space included,
                // not the split parts shown on screen.
                params.put("user[phone_number]", user_number);
                params.put("user[sms_verification_code]", et_sms_message.getText().toString());
                return params;
            }
        });
    }

    private void initView() {

        tv_user_number = findViewById(R.id.tv_user_number);
        ll_sms = findViewById(R.id.ll_sms);
        et_sms_message = findViewById(R.id.et_sms_message);
        tv_send_sms = findViewById(R.id.tv_send_sms);
        ll_back = findViewById(R.id.ll_back);
        ll_address = findViewById(R.id.ll_address);
        tv_next = findViewById(R.id.tv_next);
        tv_phone_address = findViewById(R.id.tv_phone_address);

        if (SPCacheUtils.getIsLogin(this)) {
            // Stored number holds the country prefix and the number, separated by a space
            user_number = SPCacheUtils.getUserInformation(this).getUser().getPhone_number();
            int indexAddress = user_number.indexOf(" ");
            index_phone_address = user_number.substring(0, indexAddress);
            // Starting the substring at the space keeps the space as a leading character: "AB CD"
            // gives a prefix of "AB" and a number part of " CD".
            index_phone_number = user_number.substring(indexAddress, user_number.length());
            tv_phone_address.setText(""+index_phone_address);
            tv_user_number.setText(""+index_phone_number);
        }
    }

    private void toSendResetPhoneNumber() {
        // The Next button is styled as enabled and the send listener removed before the request.
        // This blocks repeat taps. The listener comes back when the countdown reaches zero or
        // the request fails.
        is_onclick_send_sms = true;
        tv_next.setTextColor(getResources().getColor(R.color.colorWhite));
        tv_next.setBackgroundColor(getResources().getColor(R.color.colorBlack));
        tv_send_sms.setOnClickListener(null);

        // Posts the full stored number as the only form field, with headers from VolleyHelper, to
        // the code-sending endpoint.
        SingleRequestQueue.getRequestQueue(ModifyPhoneNumberActivity.this).add(new StringRequest(Request.Method.POST, API.SEND_FORGETPASSWORD_CODE,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        // Callbacks can arrive after the user has left. Returning early keeps them
                        // from touching views or starting a timer for an activity that is closing.
                        if (isDestroyed() || isFinishing()) {
                            return;
                        }
                        if (waitDialog != null && waitDialog.isShowing()) {
                            waitDialog.dismiss();
                        }
                        ToastUtils.showToast(ModifyPhoneNumberActivity.this,"发送成功");
                        tv_send_sms.setTextColor(getResources().getColor(R.color.colorBlack5));
                        // The label shows 60 only briefly, because the first tick runs at once and
                        // changes it to 59.
                        tv_send_sms.setText("60秒");
                        // Clearing the listener again keeps the button inert for the whole
                        // countdown.
                        tv_send_sms.setOnClickListener(null);
                        timer = new Timer();
                        timerTask = new TimerTask() {
                            @Override
                            public void run() {
                                handler.sendEmptyMessage(1);
                            }
                        };
                        // With delay 0 and period 1000 ms, tick k runs at about k-1 seconds. Ticks
                        // 1 to 60 count the label from 59 down to 0, and tick 61, at about 60 s,
                        // restores the button and stops the timer. The TimerTask runs on the
                        // Timer's own thread, so it only posts message 1, and the Handler makes
                        // the view changes on the main thread.
                        timer.schedule(timerTask, 0, 1000);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (isDestroyed() || isFinishing()) {
                    return;
                }
                if (waitDialog != null && waitDialog.isShowing()) {
                    waitDialog.dismiss();
                }
                // Restores the send listener so a failed request can be retried right away, with
                // no countdown.
                tv_send_sms.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        toSendResetPhoneNumber();
                    }
                });
                // Any exception thrown while building or showing the message is dropped, so it
                // does not escape the callback.
                try {
                    String errorMessage = ErrorUtils.getErrorMessage(volleyError);
                    Toast.makeText(ModifyPhoneNumberActivity.this, ""+errorMessage, Toast.LENGTH_SHORT).show();
                } catch(Exception e){

                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> hashMap = new HashMap<>();
                // The same full stored string as in the validate request, so both calls name the
                // same number.
                hashMap.put("user[phone_number]",user_number);
                return hashMap;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return VolleyHelper.getHeaders(ModifyPhoneNumberActivity.this);
            }
        });

    }

    // Counts the resend button down once per second, then re-enables it
    @SuppressLint("HandlerLeak")
    private Handler handler = new  Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only message 1, which each timer tick posts, is handled.
            if(msg.what==1){
                if(time>0){
                    time--;
                    tv_send_sms.setText(""+time + "秒");
                }else{
                    // On the tick after time reaches 0, the button is restored and time is reset
                    // to 60 for the next send. Both timer objects are also cancelled and cleared,
                    // so a later send creates fresh ones.
                    tv_send_sms.setTextColor(getResources().getColor(R.color.colorBlack));
                    tv_send_sms.setText("发送验证码");
                    tv_send_sms.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            toSendResetPhoneNumber();
                        }
                    });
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

    private void initData() {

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
        // Stops future ticks and drops any tick message already queued, so queued ticks are not
        // delivered to the views after destruction.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result 101 from the new-number screen closes this screen, passing 101 on to its
        // caller. Any other result, such as the canceled result from backing out, leaves this
        // screen open.
        if (requestCode == 101 && resultCode == 101) {
            setResult(101);
            finish();
        }
    }
}
