/*
 * Shows product sort options and hands the chosen one back to the calling screen as a result code
 * before closing; the back area closes without setting one.
 */
package com.brisatix.android.view.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.brisatix.android.R;
import com.brisatix.android.utils.UpdateUI;

public class SortProductActivity extends AppCompatActivity {

    private LinearLayout ll_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sort_product);

        UpdateUI.setMiuiStatusBarDarkMode(this, true);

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
    }

    private void getData() {
    }

    private void initView() {
        ll_back = findViewById(R.id.ll_back);
    }

    /**
     * Public with one View parameter, the shape an XML onClick attribute calls. Codes run 1 to 5:
     * sales volume, discount, newest listing, price high to low, price low to high; any other id
     * still finishes, leaving the result unset.
     */
    public void selectCondition(View view) {
        switch (view.getId()) {
            case R.id.tv_sales_volume:
                //销量
                setResult(1);
                break;
            case R.id.tv_discount:
                //折扣
                setResult(2);
                break;
            case R.id.tv_new_time:
                //上新时间
                setResult(3);
                break;
            case R.id.tv_price_high_low:
                //价格由高到低
                setResult(4);
                break;
            case R.id.tv_price_low_high:
                //价格由低到高
                setResult(5);
                break;
        }

        finish();
    }


}
