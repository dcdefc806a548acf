/*
 * Confirms a completed purchase and offers a button to the order list. Both ways back, the header
 * back area and the hardware back key, finish with result 401, which TradeNeedKnowActivity answers
 * by closing itself with 401 as well.
 */
package com.brisatix.android.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.brisatix.android.R;
import com.brisatix.android.view.activity.productOrder.OrderActivity;

public class TradeBuyerPaySuccessActivity extends AppCompatActivity {

    private RelativeLayout rl_back;
    private TextView tv_buy_bottom;
    private TextView tv_text;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trade_pay_success);
        initView();
        initListener();
    }

    private void initListener() {
        rl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setResult(401);
                finish();
            }
        });

        tv_buy_bottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the order list on top of this screen without finishing it.
                Intent intent = new Intent(TradeBuyerPaySuccessActivity.this, OrderActivity.class);
                startActivity(intent);
            }
        });


    }

    private void initView() {
        rl_back = findViewById(R.id.rl_back);
        tv_buy_bottom=findViewById(R.id.tv_buy_bottom);
        tv_text=findViewById(R.id.tv_text);
        tv_text.setText("购买成功！");
        tv_buy_bottom.setText("查看订单");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first key-down event is handled, and returning true keeps the default back
        // handling from finishing without the 401 result.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            setResult(401);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
