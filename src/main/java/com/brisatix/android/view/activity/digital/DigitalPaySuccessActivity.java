/*
 * Shows the screen reached after a digital payment and lets the user leave it or open their
 * collection. onCreate finds the views first and then attaches the listeners. The on-screen back
 * row and the hardware back key both finish with result code 2. The bottom button starts
 * MyDigitalCollectionActivity on top of this screen.
 */
package com.brisatix.android.view.activity.digital;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.brisatix.android.R;
import com.brisatix.android.custom.WaitDialog;
import com.brisatix.android.utils.UpdateUI;
import com.umeng.analytics.MobclickAgent;

public class DigitalPaySuccessActivity extends AppCompatActivity {

    private LinearLayout ll_back;
    private WaitDialog waitDialog;
    private TextView tv_consignee;
    private TextView tv_receiving_address;
    private TextView tv_total;
    private TextView tv_buy_bottom;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_digital_pay_success);
        UpdateUI.setMiuiStatusBarDarkMode(this, true);
        getData();
        // Views must be looked up before initListener runs, because the listeners are set on the
        // fields assigned there.
        initView();
        initData();
        initListener();
    }

    private void initListener() {
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the same result code as the back-key path in onKeyDown, so a caller gets 2
                // however the user leaves.
                setResult(2);
                finish();
            }
        });

        tv_buy_bottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This screen is not finished here, so backing out of the collection returns to
                // it.
                Intent intent = new Intent(DigitalPaySuccessActivity.this, MyDigitalCollectionActivity.class);
                startActivity(intent);
            }
        });

    }

    private void getData() {

    }

    private void initData() {

    }

    private void initView() {
        ll_back = findViewById(R.id.ll_back);
        tv_consignee = findViewById(R.id.tv_consignee);
        tv_receiving_address = findViewById(R.id.tv_receiving_address);
        tv_total = findViewById(R.id.tv_total);
        tv_buy_bottom = findViewById(R.id.tv_buy_bottom);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event is consumed. Held-key repeats and all other keys return false
        // without reaching super.onKeyDown.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            setResult(2);
            finish();
            return true;
        }
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 统计时长
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // 统计时长
        MobclickAgent.onPause(this);
    }

}
