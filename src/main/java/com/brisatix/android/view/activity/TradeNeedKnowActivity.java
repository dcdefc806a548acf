/*
 * Shows the trading notes with three checkboxes and a purchase button that continues to
 * TradePayActivity, passing along the response string this screen received in its intent. When the
 * payment flow returns result 401, this screen sets 401 too and closes, so the chain unwinds to
 * its caller.
 */
package com.brisatix.android.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.brisatix.android.R;

public class TradeNeedKnowActivity extends AppCompatActivity {

    private LinearLayout ll_back;
    private CheckBox cb_first;
    private CheckBox cb_second;
    private CheckBox cb_third;
    private TextView tv_buy_bottom;
    private String response;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sell_need_konw);

        getData();

        initView();
        initListener();
    }

    private void initListener() {
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // The purchase button is styled black with white text here, which works because initView
        // has already bound it.
        tv_buy_bottom.setBackgroundResource(R.color.colorBlack);
        tv_buy_bottom.setTextColor(getResources().getColor(R.color.colorWhite));
        tv_buy_bottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(TradeNeedKnowActivity.this, TradePayActivity.class);
                intent.putExtra("response", response);
                // Request code 101 is not checked on return; only the result code decides what
                // happens.
                startActivityForResult(intent, 101);

            }
        });

    }

    private void initView() {
        ll_back = findViewById(R.id.ll_back);
        cb_first = findViewById(R.id.cb_first);
        cb_second = findViewById(R.id.cb_second);
        cb_third = findViewById(R.id.cb_third);
        tv_buy_bottom = findViewById(R.id.tv_buy_bottom);
    }

    private void getData() {
        response = getIntent().getStringExtra("response");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 401 is the code TradeBuyerPaySuccessActivity sets when it closes; any other result
        // leaves this screen open.
        if (resultCode == 401) {
            setResult(401);
            finish();
        }
    }


}
