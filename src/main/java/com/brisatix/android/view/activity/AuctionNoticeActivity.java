/*
 * Shows an auction notice page in an Html5Webview: the "notice" extra is taken as a URL and loaded
 * once the WebView is configured. Links tapped inside the page load in the same WebView, and the
 * back button finishes the activity.
 */
package com.brisatix.android.view.activity;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.brisatix.android.R;
import com.brisatix.android.custom.Html5Webview;
import com.brisatix.android.utils.UpdateUI;

public class AuctionNoticeActivity extends AppCompatActivity {
    /**
     * URL string from the "notice" extra, loaded unchanged by initData.
     */
    private String notice;
    private LinearLayout ll_back;
    private Html5Webview webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auction_notice);
        UpdateUI.setMiuiStatusBarDarkMode(this, true);
        getData();
        initView();
        initData();
        initListener();
    }

    private void getData() {
        notice = getIntent().getStringExtra("notice");
    }

    private void initListener() {
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void initData() {
        // Runs after initView, so the client and settings are in place before the first load.
        webView.loadUrl(notice);
    }

    private void initView() {
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        webView = (Html5Webview) findViewById(R.id.webView);
        webView.setWebViewClient(new WebViewClient() {
            //覆盖shouldOverrideUrlLoading 方法，在当前WebView中打开链接
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the url here and returning true keeps navigation inside this WebView
                // instead of handing it to another app.
                view.loadUrl(url);
                return true;
            }
        });
        WebSettings webSettings = webView.getSettings();
        // 支持javascript
        webSettings.setJavaScriptEnabled(true);
        // 支持文件
        webSettings.setAllowFileAccess(true);
        // 支持多窗口
        webSettings.setSupportMultipleWindows(true);
        // 开启DomStorage缓存 如果不做设置，H5的本地存储localStorage则无法使用
        webSettings.setDomStorageEnabled(true);

        //增加获取焦点，否则输入框无法获取焦点
        webView.requestFocus(View.FOCUS_DOWN);

        //禁止混合内容
        if (Build.VERSION.SDK_INT >= 21) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

    }
}
