/*
 * Reads the "title" and "url" extras, shows the title if there is one and loads the url in a
 * WebView with JavaScript and DOM storage turned on. The WebView is destroyed together with the
 * screen.
 */
package com.brisatix.android.view.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.brisatix.android.R;
import com.brisatix.android.utils.UpdateUI;

/**
 * Opens a link (a collectible's transaction page, an attribute's page) in the app, under the
 * "title" extra when there is one. Links are followed inside this WebView.
 */
public class WebLinkActivity extends AppCompatActivity {

    private LinearLayout ll_back;
    private TextView tv_title;
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_link);
        UpdateUI.setMiuiStatusBarDarkMode(this, true);
        ll_back = findViewById(R.id.ll_back);
        tv_title = findViewById(R.id.tv_title);
        webView = findViewById(R.id.webView);
        String title = getIntent().getStringExtra("title");
        // Without a title extra, the title view keeps the text from its layout.
        if (title != null) {
            tv_title.setText(title);
        }
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // Setting a plain WebViewClient keeps clicked links loading inside this WebView instead of
        // sending them to another app.
        webView.setWebViewClient(new WebViewClient());
        String url = getIntent().getStringExtra("url");
        // Without a url extra the page stays blank.
        if (url != null) {
            webView.loadUrl(url);
        }
    }

    @Override
    protected void onDestroy() {
        // The WebView is released before super.onDestroy, while the view still belongs to this
        // screen.
        webView.destroy();
        super.onDestroy();
    }
}
