/*
 * Shows a full-width dialog where the user types an SMS code on a custom keypad and then confirms
 * a balance payment. A 60-second countdown on the get-code label is driven by java.util.Timer
 * threads, which post message 1 to the handler so the view updates run on the handler's thread.
 * When the countdown ends, the label becomes clickable and sends a Volley POST; a successful reply
 * restarts the countdown. The buy button passes the typed code to the hosting activity, with a
 * 2-second lockout managed through handler message 2.
 */
package com.brisatix.android.custom;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.brisatix.android.R;
import com.brisatix.android.api.API;
import com.brisatix.android.bean.UserInformationBean;
import com.brisatix.android.utils.ErrorUtils;
import com.brisatix.android.utils.SPCacheUtils;
import com.brisatix.android.utils.SingleRequestQueue;
import com.brisatix.android.utils.ToastUtils;
import com.brisatix.android.utils.VolleyHelper;
import com.brisatix.android.view.activity.CampaignOrderPayActivity;
import com.brisatix.android.view.activity.PayActivity;
import com.brisatix.android.view.activity.PayDepositActivity;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 描述：获取短信验证码
 */

public class VerifyingSMSDialog extends Dialog implements View.OnClickListener {

    /**
     * Filled only by the keypad callbacks in initLisenter, never by the system keyboard.
     */
    private TextView et_verification_code;
    private TextView tv_get_verification_code;
    private TextView tv_buy_bottom;//立即购买
    private TextView tv_phone;
    private PasswordKeyboardView passwordKeyboardView;

    private Activity activity;

    /**
     * Countdown timer; cancelTimer and the tick handler stop it, and a new one replaces it after
     * each successful code request.
     */
    private Timer timer;
    private TimerTask timerTask;
    /**
     * One-shot 2-second lockout after each confirm tap; a new Timer and task are created on every
     * toConfirmPay call.
     */
    private Timer ConfirmTimer;
    private TimerTask ConfirmTask;
    /**
     * Seconds left on the countdown, changed only on the handler thread; reset to 60 once it
     * reaches 0.
     */
    private int time = 60;
    private int amount;//订单金额
    /**
     * Only the value 2 adds pay[payment_type]=trade_account to the request; any other value leaves
     * the field out.
     */
    private int payment_type;//2:交易账户


    /**
     * The Activity is kept to read screen metrics, reach the input method service and hand the
     * code to the host in toConfirmPay.
     */
    public VerifyingSMSDialog(Activity activity, int amount, int payment_type) {
        super(activity, R.style.InputDialogTheme);

        this.activity = activity;
        this.amount = amount;
        this.payment_type = payment_type;
    }

    /**
     * Stops only the countdown timer; ConfirmTimer is handled separately in the handler.
     */
    public void cancelTimer() {
        if (timer != null) {
            try {
                timer.cancel();
            } catch (Exception e) {

            }
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_verifying_sms);

        // The system keyboard stays hidden because digits come from PasswordKeyboardView.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // initView must run first: initLisenter attaches listeners to the views it finds, and it
        // also starts the first countdown.
        initView();
        initLisenter();
        setViewLocation();
        setCanceledOnTouchOutside(true);
    }

    /**
     * 获取短信验证码
     */
    private void toGetVerificationCode() {

        // The response body is not read; any successful reply only restarts the countdown.
        SingleRequestQueue.getRequestQueue(activity).add(new StringRequest(Request.Method.POST, API.Account_Balance_Check_Before_Order_Pay, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // A TimerTask cannot be scheduled twice, so each success builds a new one.
                timerTask = new TimerTask() {
                    @Override
                    public void run() {
                        handler.sendEmptyMessage(1);
                    }
                };
                // Cancelling first keeps a single timer posting ticks; two live timers would lower
                // time twice per second.
                cancelTimer();
                timer = new Timer();
                // Delay 0 and period 1000 ms make the first tick immediate, so the label shows 59
                // at once.
                timer.schedule(timerTask, 0, 1000);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure the countdown is not restarted and the label keeps its click
                // listener, so the user can tap again.
                String str = ErrorUtils.getErrorMessage(error);
                Toast.makeText(activity, "" + str, Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> params = new HashMap<>();
                params.put("pay[amount]", amount + "");
                // Example: amount 500 with payment_type 2 sends pay[amount]=500 and
                // pay[payment_type]=trade_account.
                if (payment_type == 2) {
                    params.put("pay[payment_type]", "trade_account");
                }
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return VolleyHelper.getHeaders(getContext());
            }
        });
    }

    public void onClick(View v) {

    }

    private void initLisenter() {


        // The first tap goes straight to toConfirmPay, which then replaces this listener for the
        // lockout.
        tv_buy_bottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toConfirmPay();
            }
        });
        //软键盘监听
        passwordKeyboardView.setIOnKeyboardListener(new PasswordKeyboardView.IOnKeyboardListener() {
            @Override
            public void onInsertKeyEvent(String text, int number) {
                // A key that reports number 0 is ignored; any other key appends its text.
                if (number != 0)
                    et_verification_code.append(text);
            }

            @Override
            public void onDeleteKeyEvent() {
                String str = et_verification_code.getText().toString();
                // Delete on an empty code does nothing; otherwise it drops the last character.
                if (str.length() == 0)
                    return;

                str = str.substring(0, str.length() - 1);
                et_verification_code.setText(str);
            }
        });
    }

    /**
     * Swaps the buy listener for a warning toast, schedules message 2 after 2000 ms to restore a
     * working listener, and sends the code to the host at once.
     */
    private void toConfirmPay() {
        //不可多次点击
        tv_buy_bottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ToastUtils.showToast(activity, "请勿频繁操作");


            }
        });

        ConfirmTimer = new Timer();
        ConfirmTask = new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(2);
            }
        };
        //2秒后执行
        ConfirmTimer.schedule(ConfirmTask, 2000);

        // The code is sent on the tap itself, not after the delay; the lockout only blocks further
        // taps.
        if (activity instanceof PayActivity) {


        } else if (activity instanceof PayDepositActivity) {


        } else if (activity instanceof CampaignOrderPayActivity) {
            ((CampaignOrderPayActivity) activity).confirmBalancePay(et_verification_code.getText().toString());
        }
    }


    /**
     * The no-argument Handler binds to the Looper of the thread that builds the dialog, so
     * Timer-thread ticks are applied on that thread.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Example: starting at 60, ticks show 59 down to 0 over 60 seconds; the next tick
                // resets time to 60, stops the timer and restores the get-code label.
                case 1:
                    if (time > 0) {
                        time--;
                        tv_get_verification_code.setText(time + "秒");
                    } else {
                        time = 60;
                        timer.cancel();
                        tv_get_verification_code.setText("获取验证码");
                        // This is the only place the label gets a click listener, so it cannot be
                        // tapped during the first countdown.
                        tv_get_verification_code.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                toGetVerificationCode();
                            }
                        });
                    }
                    break;
                case 2:
                    // After the lockout, a tap cancels the spent timer and task, then runs
                    // toConfirmPay again, which starts a new lockout.
                    tv_buy_bottom.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ConfirmTimer.cancel();
                            ConfirmTask.cancel();

                            toConfirmPay();

                        }
                    });
                    break;

            }
        }
    };

    private void initView() {

        // The code display is bound to R.id.tv_recharge_amount.
        et_verification_code = (TextView) findViewById(R.id.tv_recharge_amount);
        tv_get_verification_code = (TextView) findViewById(R.id.tv_get_verification_code);


        tv_buy_bottom = (TextView) findViewById(R.id.tv_buy_bottom);


        tv_phone = (TextView) findViewById(R.id.tv_phone);

        // The phone number in the prompt comes from user JSON cached under "UserInformation" and
        // parsed with Gson.
        String info = SPCacheUtils.getString(activity, "UserInformation", "");
        UserInformationBean userInformationBean = new Gson().fromJson(info, UserInformationBean.class);

        tv_phone.setText("请输入" + userInformationBean.getUser().getPhone_number() + "收到的验证码来完成验证");

        passwordKeyboardView = (PasswordKeyboardView) findViewById(R.id.passwordKeyboardView);

        // The countdown starts as soon as the views exist, so the get-code label stays disabled
        // for the first 60 seconds.
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(1);
            }
        };

        timer = new Timer();
        timer.schedule(task, 0, 1000);

    }

    //设置位置，充满宽，贴底部，切换软键盘
    private void setViewLocation() {
        //获取屏幕宽高
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int height = dm.heightPixels;

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.x = 0;
        // y is the screen height in pixels (for example 1920 on a 1080x1920 display), and width is
        // MATCH_PARENT so the dialog spans the screen.
        lp.y = height;//位置
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;//宽度
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;//高度
        // Applies the changed attributes to the dialog's window.
        this.onWindowAttributesChanged(lp);

        ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

}
