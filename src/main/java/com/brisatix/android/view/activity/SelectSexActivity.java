/*
 * Offers sex options and returns the tapped one as the result code, 0 for the women row and 2 for
 * the men row. It attaches no intent and finishes right away. RESULT_OK is set first, so backing
 * out reports that.
 */
package com.brisatix.android.view.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.brisatix.android.R;
import com.brisatix.android.utils.UpdateUI;

public class SelectSexActivity extends AppCompatActivity {

    private LinearLayout ll_back,ll_women,ll_neutral,ll_man;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_sex);
        UpdateUI.setMiuiStatusBarDarkMode(this,true);

        // Default result until a row with a listener is tapped.
        setResult(RESULT_OK);

        // Listeners use the fields initView fills, so the order of these two calls matters.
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

        ll_women.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the result code carries the choice; the caller receives no data intent.
                setResult(0);
                finish();
            }
        });

        ll_man.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(2);
                finish();
            }
        });
    }

    private void initView() {
        ll_back = findViewById(R.id.ll_back);
        ll_women = findViewById(R.id.ll_women);
        ll_neutral = findViewById(R.id.ll_neutral);
        ll_man = findViewById(R.id.ll_man);
    }
}
