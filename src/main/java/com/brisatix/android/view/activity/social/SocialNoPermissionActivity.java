/*
 * Shows the no-permission layout, whose back control closes the screen.
 */
package com.brisatix.android.view.activity.social;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brisatix.android.R;
import com.brisatix.android.utils.UpdateUI;

public class SocialNoPermissionActivity extends AppCompatActivity {

    /**
     * Filled by ButterKnife.bind from R.id.ll_back; null until then.
     */
    @BindView(R.id.ll_back)
    LinearLayout llBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_social_no_permission);
        // Binding fills llBack, so it must come before initListener attaches the back handler.
        ButterKnife.bind(this);
        UpdateUI.setMiuiStatusBarDarkMode(this,true);
        getData();
        initView();
        initData();
        initListener();
    }

    private void initListener() {
        llBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initData() {

    }

    private void initView() {

    }

    private void getData() {
    }
}
