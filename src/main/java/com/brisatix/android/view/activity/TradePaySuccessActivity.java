/*
 * Confirms a finished trade payment. Leaving through the back row or the hardware back key sets
 * result 401 and finishes, which TradePayActivity turns into closing itself as well. The bottom
 * button opens TradeOrderActivity without finishing this screen.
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

public class TradePaySuccessActivity extends AppCompatActivity {

    private RelativeLayout rl_back;
    private TextView tv_buy_bottom;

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
            public void onClick(View v) {
                setResult(401);
                finish();
            }
        });

        tv_buy_bottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This screen stays in the back stack and sets no result here.
                Intent intent = new Intent(TradePaySuccessActivity.this, TradeOrderActivity.class);
                startActivity(intent);
            }
        });
    }

    private void initView() {
        rl_back = findViewById(R.id.rl_back);
        tv_buy_bottom = findViewById(R.id.tv_buy_bottom);
        tv_buy_bottom.setText("查看出售订单");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A repeat count of 0 means a held key fires this only once. Other keys fall through to
        // the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            setResult(401);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
