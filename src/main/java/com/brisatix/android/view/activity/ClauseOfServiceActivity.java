/*
 * Shows the terms-of-service page in a WebView, with a back row that closes the screen. onCreate
 * finds the views first because loading the page and wiring the listener both need them.
 */
package com.brisatix.android.view.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.brisatix.android.R;
import com.brisatix.android.api.API;
import com.brisatix.android.utils.UpdateUI;

public class ClauseOfServiceActivity extends AppCompatActivity {
    private LinearLayout ll_back;
    private WebView webView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clause_of_service_activity);
        UpdateUI.setMiuiStatusBarDarkMode(this, true);
        initView();
        initData();
        initListener();
    }

    private void initListener() {
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initData() {
        // The page address comes from API.Web_Page with the "toc/" path.
        webView.loadUrl(API.Web_Page("toc/"));
    }

    private void initView() {
        ll_back = findViewById(R.id.ll_back);
        webView = findViewById(R.id.webView);
    }
}
