/*
 * Shows a full-screen dialog that tells the user which phone number will get a verification SMS,
 * and reports the choice through OnConfirmOrCancelListener. The listener must be set with
 * setOnConfirmOrCancelListener before either button is tapped, because both click handlers call it
 * directly. Each of them notifies the listener and then dismisses.
 */
package com.brisatix.android.custom;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.brisatix.android.R;

public class SmsLoginDialog extends Dialog {
    private Activity activity;
    private OnConfirmOrCancelListener onConfirmOrCancelListener;
    private String phone_number;

    public SmsLoginDialog(Activity activity, String phone_number) {
        super(activity, R.style.AllowProvacyDialogTheme);
        this.activity = activity;
        this.phone_number = phone_number;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_sms_login);

        initView();
        initData();
        initListener();

        // Tapping outside, like the back key, closes the dialog without calling either listener
        // method.
        setCanceledOnTouchOutside(true);

        WindowManager.LayoutParams params = this.getWindow().getAttributes();    //获取对话框当前的参数值
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;    //宽度
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;    //高度

        // Clearing the decor view's padding removes the theme's inset so the MATCH_PARENT size
        // reaches the screen edges. setAttributes then applies the width and height set above.
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        this.getWindow().setAttributes(params);

    }

    private void initView() {
        TextView tv_cancel = findViewById(R.id.tv_cancel);
        TextView tv_confirm = findViewById(R.id.tv_confirm);
        TextView tv_content = findViewById(R.id.tv_content);

        tv_content.setText("我们将发送验证码短信到这个号码: \n" + phone_number);
        // Lets text longer than the view scroll inside the TextView.
        tv_content.setMovementMethod(ScrollingMovementMethod.getInstance());

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is notified before dismiss, so its callback runs while the dialog
                // is still showing.
                onConfirmOrCancelListener.toCancel();
                dismiss();
            }
        });

        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onConfirmOrCancelListener.toConfirm();
                dismiss();
            }
        });
    }

    private void initData() {

    }

    private void initListener() {

    }

    /**
     * Returns this so the call can be chained, for example new SmsLoginDialog(a,
     * n).setOnConfirmOrCancelListener(l).show().
     */
    public SmsLoginDialog setOnConfirmOrCancelListener(OnConfirmOrCancelListener onConfirmOrCancelListener) {
        this.onConfirmOrCancelListener = onConfirmOrCancelListener;
        return this;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    public interface OnConfirmOrCancelListener {
        void toConfirm();

        void toCancel();
    }
}
