/*
 * Shows six price rows and returns the tapped row's index, 0 to 5, as the activity result code,
 * finishing at once. No intent data is attached, so the caller gets only that code. onCreate sets
 * RESULT_OK first, so the back button, or any exit without a tap, reports RESULT_OK.
 */
package com.brisatix.android.view.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.brisatix.android.R;
import com.brisatix.android.utils.UpdateUI;

public class SelectPriceActivity extends AppCompatActivity {

    private LinearLayout ll_back;
    private RelativeLayout rl_price_0,rl_price_1,rl_price_2,rl_price_3,rl_price_4,rl_price_5;
    private TextView tv_select_0,tv_select_1,tv_select_2,tv_select_3,tv_select_4,tv_select_5;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_price);
        UpdateUI.setMiuiStatusBarDarkMode(this,true);

        // Default result kept when no price row is tapped; each row listener overwrites it before
        // finishing.
        setResult(RESULT_OK);

        // initView must come first, because every listener is attached to a field it fills, and
        // those fields are null before it runs.
        initView();
        initListener();
    }

    private void initListener() {
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        rl_price_0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The result code itself is the choice, here the first row, and no intent is
                // passed with it.
                setResult(0);
                finish();
            }
        });

        rl_price_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(1);
                finish();
            }
        });

        rl_price_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(2);
                finish();
            }
        });

        rl_price_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(3);
                finish();
            }
        });

        rl_price_4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(4);
                finish();
            }
        });

        rl_price_5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(5);
                finish();
            }
        });
    }

    /**
     * Looks up the back button and the six rows that initListener attaches listeners to.
     */
    private void initView() {
        ll_back = findViewById(R.id.ll_back);
        rl_price_0 = findViewById(R.id.rl_price_0);
        rl_price_1 = findViewById(R.id.rl_price_1);
        rl_price_2 = findViewById(R.id.rl_price_2);
        rl_price_3 = findViewById(R.id.rl_price_3);
        rl_price_4 = findViewById(R.id.rl_price_4);
        rl_price_5 = findViewById(R.id.rl_price_5);

    }
}
