/*
 * A wait dialog that shows an animated image loaded through Glide and a message supplied by the
 * caller. onCreate inflates the layout, binds the views and stops touches outside the dialog from
 * cancelling it. show() does nothing when the context is null or the activity is destroyed or
 * finishing. Tapping the back image or pressing any key dismisses the dialog.
 */
package com.brisatix.android.custom;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brisatix.android.R;
import com.bumptech.glide.Glide;

/**
 * Waiting dialog with an animated indicator and a message.
 */
public class WebViewWaitDialog extends Dialog implements View.OnClickListener {
    /**
     * Kept from construction so that show() can check whether the hosting activity is still alive.
     */
    private Context context;
    private ImageView iv_anim_wait, iv_back;
    private TextView tv_message;
    private String title; // 대기창 메시지

    public WebViewWaitDialog(Context context, String title) {
        super(context);
        this.context = context;
        this.title = title;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before initView(), whose findViewById lookups need this layout inflated.
        setContentView(R.layout.dialog_web_view_wait);

        initView();
        initData();
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void show() {
        // With a null context the dialog is never shown.
        if (context != null) {
            if (context instanceof Activity) {
                // Don't show on an activity that is going away
                if (((Activity) context).isDestroyed() || ((Activity) context).isFinishing()) {
                } else {
                    super.show();
                }
            } else {
                super.show();
            }
        }
    }

    private void initView() {
        iv_anim_wait = findViewById(R.id.iv_anim_wait);
        iv_back = findViewById(R.id.iv_back);
        // Glide loads the animated mipmap into the indicator image using the dialog's context.
        Glide.with(getContext()).load(R.mipmap.digital_anim).into(iv_anim_wait);
        tv_message = findViewById(R.id.tv_message);
        tv_message.setText(title);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

    }

    private void initData() {

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Any key dismisses the dialog, not only back; returning false leaves the event unconsumed
        // for further handling.
        dismiss();
        return false;
    }
}
