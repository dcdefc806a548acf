/*
 * A static page: it sets dark status-bar text, fills the version label from the build and makes
 * the back row finish the activity.
 */
package com.brisatix.android.view.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.brisatix.android.BuildConfig;
import com.brisatix.android.R;
import com.brisatix.android.utils.UpdateUI;

/**
 * 关于我们: the app's icon, name and version. The back row is the only control.
 */
public class AboutUsActivity extends AppCompatActivity {

    private LinearLayout ll_back;
    private TextView tv_version;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        UpdateUI.setMiuiStatusBarDarkMode(this, true);
        ll_back = findViewById(R.id.ll_back);
        tv_version = findViewById(R.id.tv_version);
        // VERSION_NAME comes from the build configuration, so a version name of 2.5.4 shows as
        // 当前版本 V2.5.4 with no change to this code.
        tv_version.setText("当前版本 V" + BuildConfig.VERSION_NAME);
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
