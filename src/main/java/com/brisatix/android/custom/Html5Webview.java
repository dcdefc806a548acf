/*
 * Each of the three constructors calls init(). init() installs a WebChromeClient whose
 * onCreateWindow hands the framework a throwaway WebView as the new window, then waits for that
 * view's first navigation. Because the client is set here, a later setWebChromeClient call
 * replaces this handling.
 */
package com.brisatix.android.custom;

import android.content.Context;
import android.os.Message;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 用于 H5 页面的 WebView。页面开启多窗口后，target="_blank" 链接和 window.open()
 * 打开的新窗口在本 WebView 里加载，而不是被丢弃。
 */
public class Html5Webview extends WebView {

    public Html5Webview(Context context) {
        super(context);
        init();
    }

    public Html5Webview(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public Html5Webview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
                // 新窗口先交给一个临时 WebView 拿到地址，再在当前页面打开
                WebView newWebView = new WebView(view.getContext());
                newWebView.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView newView, String url) {
                        // WebViewClient has no loadUrl method, so this unqualified call resolves
                        // to the enclosing Html5Webview and the URL opens in the original view.
                        // Returning true stops the throwaway view from loading it.
                        loadUrl(url);
                        newView.destroy();
                        return true;
                    }
                });
                WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
                transport.setWebView(newWebView);
                resultMsg.sendToTarget();
                return true;
            }
        });
    }
}
