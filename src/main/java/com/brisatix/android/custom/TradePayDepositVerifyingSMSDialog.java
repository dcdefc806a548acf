/*
 * Collects an SMS verification code through a custom PasswordKeyboardView and passes it to the
 * payment activity that hosts the dialog. Opening the dialog starts a 60-second countdown on the
 * code label right away. A Timer posts message 1 every second to a Handler, which lowers time and,
 * at zero, stops the timer and makes the label request a new code. That request posts the amount
 * to an endpoint chosen by the host activity type, and on success starts the countdown again.
 * dismiss stops any running timer.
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
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.brisatix.android.R;
import com.brisatix.android.api.API;
import com.brisatix.android.bean.ShoppingCartErrorBean;
import com.brisatix.android.bean.UserInformationBean;
import com.brisatix.android.utils.SPCacheUtils;
import com.brisatix.android.utils.SingleRequestQueue;
import com.brisatix.android.utils.ToastUtils;
import com.brisatix.android.utils.VolleyHelper;
import com.brisatix.android.view.activity.TradePayActivity;
import com.brisatix.android.view.activity.TradeUserPayActivity;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class TradePayDepositVerifyingSMSDialog extends Dialog implements View.OnClickListener {
    private Activity activity;
    private int amount;
    /**
     * et_verification_code is filled only by the keyboard listener, since the system soft input is
     * kept hidden.
     */
    private TextView tv_get_verification_code, tv_buy_bottom, tv_phone, et_verification_code;
    private PasswordKeyboardView passwordKeyboardView;
    private Timer timer;
    private TimerTask timerTask;
    /**
     * Seconds left in the countdown, shared by the handler and both places that start a timer.
     */
    private int time = 60;

    /**
     * Bound to the looper of the thread that builds the dialog, so ticks posted from the Timer's
     * background thread update the views on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                // With time at 60, the first tick shows "59秒" and the sixtieth shows "0秒". The
                // sixty-first tick takes the else branch: it resets time to 60, stops the timer
                // and restores the label.
                if (time > 0) {
                    time--;
                    tv_get_verification_code.setText(time + "秒");
                } else {
                    time = 60;

                    try {
                        timer.cancel();
                        timerTask.cancel();
                    } catch (Exception e) {
                    }
                    tv_get_verification_code.setText("获取验证码");
                    // The label only becomes clickable here, so the user can request a code only
                    // after a countdown has run out.
                    tv_get_verification_code.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            toGetVerificationCode();
                        }
                    });
                }
            }
        }
    };

    public TradePayDepositVerifyingSMSDialog(Activity activity, int amount) {
        super(activity, R.style.InputDialogTheme);
        this.activity = activity;
        this.amount = amount;
    }

    private void toGetVerificationCode() {
        RequestQueue requestQueue = SingleRequestQueue.getRequestQueue(activity);
        // The url stays empty when the host is neither payment activity.
        String url = "";

        if (activity instanceof TradePayActivity) {
            url = API.Trade_Product_Account_Balance_Check;
        } else if (activity instanceof TradeUserPayActivity) {
            url = API.Trade_Order_Account_Balance_Check;
        }

        requestQueue.add(new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // While the countdown runs, taps on the label do not request another code.
                tv_get_verification_code.setOnClickListener(null);
                // Any running timer is stopped before a new one starts, so only one timer posts
                // ticks. time is already 60 here, because the label is only clickable after the
                // handler has reset it.
                if (timer != null) {
                    timer.cancel();
                    timerTask.cancel();
                }
                timerTask = new TimerTask() {
                    @Override
                    public void run() {
                        handler.sendEmptyMessage(1);
                    }
                };

                timer = new Timer();
                // The first tick fires at once, then one every 1000 ms.
                timer.schedule(timerTask, 0, 1000);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // no response body when the request failed before reaching the server
                if (error.networkResponse == null) {
                    return;
                }
                // The error body is decoded with the platform default charset and parsed as
                // ShoppingCartErrorBean. If the JSON is malformed or the parse gives null, the
                // method returns without showing anything.
                String errorStr = new String(error.networkResponse.data);
                Gson gson = new Gson();
                ShoppingCartErrorBean bean;
                try {
                    bean = gson.fromJson(errorStr, ShoppingCartErrorBean.class);
                } catch (JsonParseException e) {
                    return;
                }
                if (bean == null) {
                    return;
                }

                // Appending "" makes a null message show as the text "null" instead of throwing.
                ToastUtils.showToast(activity, bean.getError_message() + "");
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                // The amount is sent as a decimal string form field.
                map.put("amount", amount + "");
                return map;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return VolleyHelper.getHeaders(getContext());
            }
        });
    }

    @Override
    public void dismiss() {
        // Stopping the timer here keeps ticks from being posted after the dialog has closed.
        super.dismiss();

        if (timer != null) {
            try {
                timer.cancel();
                timerTask.cancel();
            } catch (Exception e) {
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_verifying_sms);
        // Keeps the system keyboard hidden; digits come from the PasswordKeyboardView.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        initView();
        initLisenter();
        setViewLocation();
        setCanceledOnTouchOutside(true);
    }

    private void initLisenter() {
        tv_buy_bottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toConfirmPay();
            }
        });

        passwordKeyboardView.setIOnKeyboardListener(new PasswordKeyboardView.IOnKeyboardListener() {
            @Override
            public void onInsertKeyEvent(String text, int keyCode) {

                // Keys with keyCode 0 are ignored; any other key appends its text.
                if (keyCode != 0) {
                    et_verification_code.append(text);
                }
            }

            @Override
            public void onDeleteKeyEvent() {
                // 调用删除事件
                String text = et_verification_code.getText().toString();
                // Delete does nothing on empty text; otherwise it drops the last character, so
                // "1234" becomes "123".
                if (text.length() != 0) {
                    String newText = text.substring(0, text.length() - 1);
                    et_verification_code.setText(newText);
                }
            }
        });
    }

    private void toConfirmPay() {
        // The typed code goes to the host's confirmBalancePay; for any other host activity nothing
        // happens.
        if (activity instanceof TradePayActivity) {
            ((TradePayActivity) activity).confirmBalancePay(et_verification_code.getText().toString());
        } else if (activity instanceof TradeUserPayActivity) {
            ((TradeUserPayActivity) activity).confirmBalancePay(et_verification_code.getText().toString());
        }
    }

    private void initView() {
        et_verification_code = findViewById(R.id.et_verification_code);
        tv_get_verification_code = findViewById(R.id.tv_get_verification_code);
        tv_buy_bottom = findViewById(R.id.tv_buy_bottom);
        tv_phone = findViewById(R.id.tv_phone);

        // Gson returns null for the empty default, so the cache must hold user information before
        // this dialog opens, or getUser is called on null.
        String UserInformation = SPCacheUtils.getString(activity, "UserInformation", "");
        Gson gson = new Gson();
        UserInformationBean userInformationBean = gson.fromJson(UserInformation, UserInformationBean.class);
        tv_phone.setText("请输入" + userInformationBean.getUser().getPhone_number() + "收到的验证码来完成验证");
        passwordKeyboardView = findViewById(R.id.passwordKeyboardView);

        // Starts the countdown as soon as the views are bound, before any code has been requested
        // from this dialog.
        timerTask = new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(1);
            }
        };

        timer = new Timer();
        timer.schedule(timerTask, 0, 1000);

    }

    private void setViewLocation() {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int screenHeight = metrics.heightPixels;
        WindowManager.LayoutParams wl = this.getWindow().getAttributes();
        // Moves the window down by the full screen height, toward the bottom edge, spans the full
        // width and sizes the height to the content. onWindowAttributesChanged applies these
        // values.
        wl.x = 0;
        wl.y = screenHeight;
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        onWindowAttributesChanged(wl);

        // 软键盘设置
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @Override
    public void onClick(View v) {

    }
}
