/*
 * Shows auction sort options; tapping one hands a numeric result code back to the calling screen
 * and closes, while the back area closes without setting a result.
 */
package com.brisatix.android.view.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.brisatix.android.R;
import com.brisatix.android.utils.UpdateUI;

public class SortAuctionProductActivity extends AppCompatActivity {

    private LinearLayout ll_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sort_auction_product);

        UpdateUI.setMiuiStatusBarDarkMode(this, true);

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

    private void initView() {
        ll_back = findViewById(R.id.ll_back);
    }

    /**
     * Public with a single View parameter, the shape an XML onClick attribute calls. Codes: 1 and
     * 3 for current price ascending and descending, 2 and 4 for starting price ascending and
     * descending; an unmatched id still finishes, leaving the result unset.
     */
    public void selectCondition(View view) {
        switch (view.getId()) {
            case R.id.tv_current_price_low_to_high:
                //当前价格由低到高
                setResult(1);
                break;
            case R.id.tv_start_price_low_to_high:
                //起拍价格由低到高
                setResult(2);
                break;
            case R.id.tv_current_price_high_to_low:
                //当前价格由高到低
                setResult(3);
                break;
            case R.id.tv_start_price_high_to_low:
                //起拍价格由高到低
                setResult(4);
                break;
        }
        finish();
    }


}
