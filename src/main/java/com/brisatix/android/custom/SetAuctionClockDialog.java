/*
 * Bottom dialog that lets the user pick one of three countdown lengths for an auction alarm and
 * confirm it. onCreate finds the views, attaches the listeners and anchors the window full-width
 * at the bottom. Each option stores its length in millisecond and highlights only itself, and the
 * confirm button then hands that value to the subclass through confirmTime.
 */
package com.brisatix.android.custom;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.brisatix.android.R;

/**
 * 用于设置拍卖闹钟
 */
public abstract class SetAuctionClockDialog extends Dialog implements View.OnClickListener {
    private TextView tv_five_minute, tv_ten_minute, tv_twenty_minute, tv_buy_bottom;
    private Activity activity;
    /**
     * 0 means no option has been chosen yet.
     */
    private int millisecond = 0; // 倒计时进行时间（毫秒）
    /**
     * Receives the stored value, always 300000, 600000 or 900000. This dialog does not dismiss
     * itself after the call.
     */
    public abstract void confirmTime(int millisecond); // 确定时间设置

    public SetAuctionClockDialog(Activity activity) {
        super(activity, R.style.MyCustomBottomDialog);
        this.activity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_set_auction_clock);
        initView();
        initLisenter();
        setViewLocation(); // 设置dialog显示位置
        this.setCanceledOnTouchOutside(true); // 点击外部消失
    }

    /**
     * Each option button swaps the balance_shape background onto itself and puts textview_shape on
     * the other two, so exactly one option looks selected.
     */
    private void initLisenter() {
        tv_five_minute.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 5 × 60 × 1000 = 300000 ms.
                millisecond = 300000;
                tv_five_minute.setBackgroundResource(R.drawable.balance_shape);
                tv_ten_minute.setBackgroundResource(R.drawable.textview_shape);
                tv_twenty_minute.setBackgroundResource(R.drawable.textview_shape);
            }
        });

        tv_ten_minute.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                millisecond = 600000;
                tv_five_minute.setBackgroundResource(R.drawable.textview_shape);
                tv_ten_minute.setBackgroundResource(R.drawable.balance_shape);
                tv_twenty_minute.setBackgroundResource(R.drawable.textview_shape);
            }
        });

        tv_twenty_minute.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sets 900000 ms.
                millisecond = 900000;
                tv_five_minute.setBackgroundResource(R.drawable.textview_shape);
                tv_ten_minute.setBackgroundResource(R.drawable.textview_shape);
                tv_twenty_minute.setBackgroundResource(R.drawable.balance_shape);
            }
        });

        tv_buy_bottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming with nothing chosen closes the dialog through cancel() instead of
                // reporting a zero length.
                if (millisecond == 0) {
                    cancel();
                } else {
                    confirmTime(millisecond);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {

    }

    private void initView() {
        tv_five_minute = (TextView) findViewById(R.id.tv_five_minute);
        tv_ten_minute = (TextView) findViewById(R.id.tv_ten_minute);
        tv_twenty_minute = (TextView) findViewById(R.id.tv_twenty_minute);
        tv_buy_bottom = (TextView) findViewById(R.id.tv_buy_bottom);
    }

    /**
     * Attributes are written back with setAttributes so the full-width setting takes effect; the
     * animation is set at the same time.
     */
    private void setViewLocation() {
        Window window = this.getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(attributes);
        window.setWindowAnimations(R.style.dialog_animation); // 添加动画
    }
}
